package com.caldelix.dajia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelix.dajia.widget.RefreshableListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** The host's part in tests and the start: the backend replacement, the main looper, and starting the activities the app asks for. */
public final class Host {
	private Host() {
	}

	/** Starts the backend replacement afresh, with its seed data, at the address the build gives the app (dajia.api.host). */
	public static synchronized void backend() {
		Object running = System.getProperties().get("dajia.backend");
		if (running != null)
			((Runnable) running).run();
		try {
			BackendServer s = BackendServer.start(java.net.URI.create(com.dordero.core.Constants.API_HOST).getPort());
			System.getProperties().put("dajia.backend", (Runnable) s::stop);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper, time passing, until the condition holds (Volley delivers through it), at most twenty seconds. */
	public static void until(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!done.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets answers still on their way arrive, as a person looks at the screen before the next tap. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			pass(30);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the app's delayed messages run, as time passes on a device. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds the next activity the app started, with its Intent, as Android would; null if none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		return start(intent).get();
	}

	/** Starts the app from the manifest's launcher entry of this activity (simple name), as the home screen does. */
	public static ActivityController<? extends Activity> launch(String name) {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0))
			if (entry.activityInfo.name.endsWith("." + name))
				return start(new Intent(main).setClassName(app, entry.activityInfo.name));
		throw new AssertionError("no launcher entry " + name);
	}

	/** Builds and shows the activity; the app's own task now has it on top, as a device's ActivityManager tells. */
	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = intent.getComponent();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
			return Robolectric.buildActivity(c, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first view of this type in the tree, shown or not; null if none. */
	public static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Pulls the activity's list down and waits until its 正在加载 row is gone. */
	public static void pullDown(Activity a) {
		View root = a.getWindow().getDecorView();
		find(root, RefreshableListView.class).doPullRefreshing(true, 0);
		until(() -> {
			pass(50);
			return !texts(root).toString().contains("正在加载");
		});
	}

	/** The shown view with this text, or null. */
	public static View find(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The texts a person sees on the screen. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
