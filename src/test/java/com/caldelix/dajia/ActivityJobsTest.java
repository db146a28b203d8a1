package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.Led;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.ui.AdvertisementWeBViewActivity;
import com.caldelix.dajia.ui.MainActivity;
import com.caldelix.dajia.ui.RecommendActiveListActivity;
import com.caldelix.dajia.ui.WelcomeActivity;
import com.caldelix.dajia.widget.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs P: activities, search and publishing, run as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	@Before
	public void setUp() {
		Host.backend();
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
	}

	private static Activity main() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.pass(3000);
		Activity a = Host.next();
		assertTrue(a instanceof MainActivity);
		return a;
	}

	private static boolean shows(Activity a, String text) {
		Host.pass(50);
		return Host.texts(a.getWindow().getDecorView()).contains(text);
	}

	private static boolean loading(Activity a) {
		Host.pass(50);
		for (String t : Host.texts(a.getWindow().getDecorView()))
			if (t.startsWith("正在加载"))
				return true;
		return false;
	}

	private static String started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private static <T extends View> void find(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), c, out);
	}

	/** Views of the screen whose tag is of the given class. */
	private static List<View> tagged(Activity a, Class<?> tag) {
		List<View> all = new ArrayList<>(), out = new ArrayList<>();
		find(a.getWindow().getDecorView(), View.class, all);
		for (View v : all)
			if (tag.isInstance(v.getTag()))
				out.add(v);
		return out;
	}

	@Test
	public void p1_homeFeed() {
		Activity main = main();
		Host.until(() -> shows(main, "周末香山徒步") && shows(main, "聚会"));
		for (View v : tagged(main, Led.class)) {
			v.performClick();
			int type = ((Led) v.getTag()).getFocus_type();
			assertEquals(type == 1 ? ActiveDetailsActivity.class.getName() : AdvertisementWeBViewActivity.class.getName(), started());
		}
		View cat = tagged(main, ActivityClassify.class).get(1);
		cat.performClick();
		Activity rec = Host.next();
		assertTrue(rec instanceof RecommendActiveListActivity);
		Host.until(() -> shows(rec, "分享你的作品"));
		assertFalse(shows(rec, "秋日登高"));

		// pull down without a network: the chain fails at each step, one dialog tells it
		int dialogs = ShadowDialog.getShownDialogs().size();
		String host = Constants.HOST;
		Constants.HOST = "http://127.0.0.1:1";
		try {
			List<RefreshableListView> lists = new ArrayList<>();
			find(main.getWindow().getDecorView(), RefreshableListView.class, lists);
			lists.get(0).doPullRefreshing(true, 0);
			Host.pass(10);
			Host.until(() -> !loading(main));
		} finally {
			Constants.HOST = host;
		}
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("似乎已断开与互联网的连接"));
	}
}
