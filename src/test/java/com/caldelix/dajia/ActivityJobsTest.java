package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.dajia.adapter.ActiveListAdapter;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.Led;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.ui.AdvertisementWeBViewActivity;
import com.caldelix.dajia.ui.MainActivity;
import com.caldelix.dajia.ui.RecommendActiveListActivity;
import com.caldelix.dajia.ui.WelcomeActivity;
import com.caldelix.dajia.widget.ExpandTabView;
import com.caldelix.dajia.widget.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
	/** The subtitles of the activity rows the list holds now, as each row shows it; none when it shows no such rows. */
	private static List<String> subs(RefreshableListView l) {
		Host.pass(50);
		List<String> out = new ArrayList<>();
		ListAdapter a = l.getRefreshableView().getAdapter();
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		for (int i = 0; a instanceof ActiveListAdapter && i < a.getCount(); i++)
			out.add(((ActiveListAdapter) a).getItem(i).getSub_title());
		return out;
	}

	/** Opens the filter button of the given type and taps the choice with that text. */
	private static void pick(ExpandTabView e, int type, String text) {
		for (int i = 0; i < e.getChildCount(); i++)
			if (Integer.valueOf(type).equals(e.getChildAt(i).getTag()))
				e.getChildAt(i).performClick();
		GridView g = (GridView) e.getViewLeft().findViewById(R.id.gridView);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			TextView v = (TextView) g.getAdapter().getView(i, null, g);
			if (v.getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	/** Scrolls the list to its end, which loads the next page. */
	private static void scrollDown(RefreshableListView l) {
		ListView v = l.getRefreshableView();
		for (int i = 0; i < 40; i++)
			v.scrollListBy(v.getHeight());
		l.onScrollStateChanged(l.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A party that the user uid publishes straight at the backend, as test data. */
	static void publish(int uid, String title, int catType) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String body = "cat_id=1&cat_type=" + catType + "&post_uid=" + uid + "&title=" + URLEncoder.encode(title, "UTF-8")
				+ "&sub_title=" + URLEncoder.encode(title, "UTF-8") + "&total_fee=0&person_limit=0&area_id=110108&check_phone=0&party_begin_gmt="
				+ (now + 86400) + "&party_end_gmt=" + (now + 90000) + "&join_end_gmt=" + (now + 80000);
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.HOST + "/party/publish").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void p2_searchTab() throws Exception {
		Activity main = main();
		main.findViewById(R.id.search_img).performClick();
		Host.pass(100);
		List<RefreshableListView> ls = new ArrayList<>();
		find(main.findViewById(R.id.navigation_bar_1).getRootView(), RefreshableListView.class, ls);
		RefreshableListView list = ls.get(ls.size() - 1);
		Host.until(() -> subs(list).containsAll(Arrays.asList("秋日登高", "分享你的作品")));
		assertFalse(subs(list).contains("从零开始做主播"));
		ExpandTabView filters = (ExpandTabView) main.findViewById(R.id.expandtab_view_active);

		// filters: category, then price on top of it
		pick(filters, 1, "聚会");
		Host.until(() -> subs(list).equals(Arrays.asList("分享你的作品")));
		pick(filters, 3, "免费");
		Host.until(() -> !loading(main) && subs(list).isEmpty());

		// the other tabs: demands and businesses
		main.findViewById(R.id.navigation_bar_2).performClick();
		Host.until(() -> subs(list).contains("从零开始做主播"));
		main.findViewById(R.id.navigation_bar_3).performClick();
		Host.until(() -> subs(list).equals(Arrays.asList("朝阳区优先")));

		// keyword, and pages of ten
		for (int i = 0; i < 11; i++)
			publish(1, "翻页测试" + i, 1);
		main.findViewById(R.id.navigation_bar_1).performClick();
		Host.until(() -> subs(list).contains("翻页测试0"));
		((EditText) main.findViewById(R.id.searchEt)).setText("翻页测试");
		main.findViewById(R.id.cancelTv).performClick();
		Host.until(() -> subs(list).size() == 10);
		scrollDown(list);
		Host.until(() -> subs(list).size() == 11);
		scrollDown(list);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		ListView lv = list.getRefreshableView();
		int h = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(h + 10, null, lv), h + 10, 0);
		Activity detail = Host.next();
		assertTrue(detail instanceof ActiveDetailsActivity);
		Host.until(() -> shows(detail, "翻页测试10"));
	}
}
