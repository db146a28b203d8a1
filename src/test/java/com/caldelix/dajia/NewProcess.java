package com.caldelix.dajia;

import com.android.volley.RequestQueue;

import java.io.Closeable;
import java.lang.reflect.Field;

/**
 * The app as a new process starts it, for every test (robolectric.properties): none of the app's singletons (Controller
 * and its queue, the image loader, the shared HTTP client, the recorder core) left from an earlier test in this JVM,
 * and the backend replacement afresh with its seed data.
 */
public class NewProcess extends GameShowApp {
	public NewProcess() throws Exception {
		Object controller = take("com.caldelix.dajia.Controller.sInstance");
		if (controller != null) {
			Field q = Controller.class.getDeclaredField("mRequestQueue");
			q.setAccessible(true);
			((RequestQueue) q.get(controller)).stop();
		}
		Object client = take("com.dordero.core.utils.HttpUtils.sHttpClient");
		if (client != null)
			((Closeable) client).close();
		for (String c : new String[] { "com.caldelix.dajia.tools.ImageUtils.sImageLoader",
				"com.dordero.core.RecordManager.manager", "com.dordero.core.ShareManager.manager",
				"com.dordero.core.RecorderToolBar.instance", "com.dordero.core.LiveToolBar.instance",
				"com.dordero.core.CameraToolBar.instance" })
			take(c);
		Host.backend();
	}

	/** Empties a static field, giving what it held. */
	private static Object take(String field) throws Exception {
		int dot = field.lastIndexOf('.');
		Field f = Class.forName(field.substring(0, dot)).getDeclaredField(field.substring(dot + 1));
		f.setAccessible(true);
		Object held = f.get(null);
		f.set(null, null);
		return held;
	}
}
