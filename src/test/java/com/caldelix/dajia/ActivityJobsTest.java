/*
 * Robolectric tests drive the app the way a user does, from the welcome screen into the main
 * screen and on through the home feed, search tabs, activity list, detail screen, sign-up and
 * publishing. Test data is created by posting forms straight to the backend at Constants.HOST
 * through ask, publish and detail, and the results are then checked on screen and at the backend.
 * Recursive view-tree helpers find rows, texts and tagged views. The static field shown holds the
 * main screen from the latest main() call, and detailScreen starts from it, so a test must call
 * main() before it opens a detail screen.
 */
package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldelix.dajia.adapter.ActiveListAdapter;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.Led;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.ui.ActiveListActivity;
import com.caldelix.dajia.ui.ActiveEditActivity;
import com.caldelix.dajia.ui.PoiSearchMapActivity;
import com.caldelix.dajia.ui.PublishActiveActivity;
import com.caldelix.dajia.ui.PublishActiveSuccessActivity;
import com.caldelix.dajia.ui.RecordVideoListActivity;
import com.caldelix.dajia.ui.ReportActivity;
import com.caldelix.dajia.ui.AdvertisementWeBViewActivity;
import com.caldelix.dajia.ui.MainActivity;
import com.caldelix.dajia.ui.RecommendActiveListActivity;
import com.caldelix.dajia.ui.WelcomeActivity;
import com.caldelix.dajia.widget.ExpandTabView;
import com.caldelix.dajia.widget.RefreshableListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.server.BackendServer;

/** Activities, search and publishing, run as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	@Before
	public void setUp() {
		// Runs before every test; commit writes the flag synchronously, so the stored value is in
		// place before any activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
	}

	/**
	 * The main activity returned by the latest main(); detailScreen uses it as the context for
	 * starting the detail screen.
	 */
	private static Activity shown;

	/**
	 * Builds the welcome screen and lets 3000 pass on Host; the next activity started after that
	 * must be MainActivity, or the assertion fails.
	 */
	private static Activity main() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.pass(3000);
		Activity a = Host.next();
		assertTrue(a instanceof MainActivity);
		return shown = a;
	}

	/**
	 * Matches a whole text among the screen's texts, so a text that only contains the wanted one
	 * does not count.
	 */
	private static boolean shows(Activity a, String text) {
		Host.pass(50);
		return Host.texts(a.getWindow().getDecorView()).contains(text);
	}

	/**
	 * True if any visible text starts with the loading prefix, so variants with trailing
	 * characters also count as loading.
	 */
	private static boolean loading(Activity a) {
		Host.pass(50);
		for (String t : Host.texts(a.getWindow().getDecorView()))
			if (t.startsWith("正在加载"))
				return true;
		return false;
	}

	/**
	 * Takes the next started intent off the shadow application's queue; each call consumes one, so
	 * calls must follow the order the activities were started.
	 */
	private static String started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Depth-first pre-order walk that includes the root, so matches come out in tree order;
	 * callers rely on this when they take get(0) or the last element.
	 */
	private static <T extends View> void find(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), c, out);
	}

	/** Views of the screen whose tag is of the given class. */
	private static List<View> tagged(Activity a, Class<?> tag) {
		// Collects every view, then keeps those whose tag is an instance of the class; a null tag
		// never matches because isInstance(null) is false.
		List<View> all = new ArrayList<>(), out = new ArrayList<>();
		find(a.getWindow().getDecorView(), View.class, all);
		for (View v : all)
			if (tag.isInstance(v.getTag()))
				out.add(v);
		return out;
	}

	@Test
	public void homeFeed() throws Exception {
		Activity main = main();
		Host.until(() -> shows(main, "周末香山徒步") && shows(main, "聚会"));
		// Each banner view carries a Led tag: a focus_type of 1 must open the detail screen and
		// any other value the web view, and started() consumes one intent per click.
		for (View v : tagged(main, Led.class)) {
			v.performClick();
			int type = ((Led) v.getTag()).getFocus_type();
			assertEquals(type == 1 ? ActiveDetailsActivity.class.getName() : AdvertisementWeBViewActivity.class.getName(), started());
		}
		// The second category view in tree order.
		View cat = tagged(main, ActivityClassify.class).get(1);
		cat.performClick();
		Activity rec = Host.next();
		assertTrue(rec instanceof RecommendActiveListActivity);
		Host.until(() -> shows(rec, "分享你的作品"));
		// The recommended list for that category shows its own party but not 秋日登高.
		assertFalse(shows(rec, "秋日登高"));

		// 户外 holding twelve: a page of ten, a pull up adds the other two, the next finds no more, the last row opens its detail
		for (int i = 0; i < 11; i++)
			publish(1, "推荐测试" + i, 1, 0, 0);
		// Selects the category by its cat_id rather than its position, so a change in category
		// order does not break the test.
		tagged(main, ActivityClassify.class).stream().filter(v -> ((ActivityClassify) v.getTag()).getCat_id() == 1).findFirst().get().performClick();
		Activity outdoor = Host.next();
		RefreshableListView rl = outdoor.findViewById(R.id.listview);
		// Eleven parties are published into cat_id 1; with the one row already there the list
		// holds twelve, and the first page is expected to stop at ten.
		Host.until(() -> !loading(outdoor) && subs(rl).size() == 10);
		Host.settle();
		scrollDown(rl);
		Host.until(() -> !loading(outdoor) && subs(rl).size() > 10);
		// Twelve distinct subtitles show that the second page added the two remaining rows without
		// repeating any; publish uses each title as the subtitle, so the subtitles differ.
		assertEquals(12, new java.util.HashSet<>(subs(rl)).size());
		Host.settle();
		scrollDown(rl);
		Host.settle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, subs(rl).size());
		ListView rv = rl.getRefreshableView();
		// The adapter returned by getAdapter counts header rows, so the twelfth data row sits at
		// the header count plus 11; with one header that is position 12.
		int last = rv.getHeaderViewsCount() + 11;
		rv.performItemClick(rv.getAdapter().getView(last, null, rv), last, 0);
		assertTrue(Host.next() instanceof ActiveDetailsActivity);

		// pull down without a network: the chain fails at each step, one dialog tells it
		int dialogs = ShadowDialog.getShownDialogs().size();
		String host = Constants.HOST;
		// Port 1 on loopback has nothing listening, so every request in the refresh chain fails;
		// the finally block restores the host so that ask and later tests reach the backend again.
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
		// Unwraps a HeaderViewListAdapter; the loop condition re-checks the adapter type, so any
		// other adapter gives an empty list.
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
		// Clicks every child whose tag equals the Integer type; a tag of another boxed type or a
		// String would never match.
		for (int i = 0; i < e.getChildCount(); i++)
			if (Integer.valueOf(type).equals(e.getChildAt(i).getTag()))
				e.getChildAt(i).performClick();
		// Choices are read from the left-hand panel's grid; AssertionError is thrown when no
		// choice text matches.
		GridView g = (GridView) e.getViewLeft().findViewById(R.id.gridView);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// getView builds a fresh cell with null as the recycled view, and the click works only
			// through the listener the adapter sets on it.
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
		// Forty scrolls of one list height each reach the end of lists this long; the idle
		// callback is then called directly so the list runs its end-of-list handling.
		for (int i = 0; i < 40; i++)
			v.scrollListBy(v.getHeight());
		l.onScrollStateChanged(l.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Asks the backend as a client would; the answer's result_data. */
	static JsonElement ask(String path, String body) throws Exception {
		// Writing to the output stream makes HttpURLConnection send a POST with the form string as
		// the body; a non-2xx answer makes getInputStream throw.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.HOST + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			// JsonObject.get returns null when the answer has no result_data member.
			return JsonParser.parseReader(r).getAsJsonObject().get("result_data");
		}
	}

	/** A party that the user uid publishes straight at the backend, as test data; its id. */
	static int publish(int uid, String title, int catType, int checkPhone, int limit) throws Exception {
		// Times are Unix seconds: joining closes 80000 s from now, before the party begins at now
		// plus one day (86400) and ends at 90000; cat_id and area_id are fixed.
		long now = System.currentTimeMillis() / 1000;
		String t = URLEncoder.encode(title, "UTF-8");
		// The title doubles as sub_title, which is why subs finds published parties by their
		// titles.
		return ask("/party/publish", "cat_id=1&cat_type=" + catType + "&post_uid=" + uid + "&title=" + t + "&sub_title=" + t
				+ "&total_fee=0&area_id=110108&check_phone=" + checkPhone + "&person_limit=" + limit + "&party_begin_gmt="
				+ (now + 86400) + "&party_end_gmt=" + (now + 90000) + "&join_end_gmt=" + (now + 80000)).getAsJsonObject().get("party_id").getAsInt();
	}

	static JsonObject detail(int pid, int uid) throws Exception {
		JsonElement e = ask("/party/detail", "party_id=" + pid + "&user_id=" + uid);
		// Gives null when result_data is not an object, and the tests use that to confirm a
		// deletion.
		return e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static void login(String phone) {
		Controller c = Controller.getInstance(RuntimeEnvironment.getApplication());
		User u = new User();
		u.setUsername(phone);
		u.setUserpwd("123456");
		c.login(u);
		// Waits until the controller's current user has that phone as its username; all logins use
		// the same password.
		Host.until(() -> c.getUser() != null && phone.equals(c.getUser().getUsername()));
	}

	static Activity detailScreen(int pid) throws Exception {
		ActiveDetailsActivity.active(shown, pid);
		Activity d = Host.next();
		// The title is read from the backend as user 0, and the wait ends only once loading is
		// over and that title is visible.
		String title = detail(pid, 0).get("title").getAsString();
		Host.until(() -> !loading(d) && shows(d, title));
		return d;
	}

	@Test
	public void searchTab() throws Exception {
		Activity main = main();
		main.findViewById(R.id.search_img).performClick();
		Host.pass(100);
		List<RefreshableListView> ls = new ArrayList<>();
		find(main.findViewById(R.id.navigation_bar_1).getRootView(), RefreshableListView.class, ls);
		// The last list in tree order under the root view is taken as the search results list.
		RefreshableListView list = ls.get(ls.size() - 1);
		Host.until(() -> subs(list).containsAll(Arrays.asList("秋日登高", "分享你的作品")));
		assertFalse(subs(list).contains("从零开始做主播"));
		ExpandTabView filters = (ExpandTabView) main.findViewById(R.id.expandtab_view_active);

		// filters: category, then price on top of it
		pick(filters, 1, "聚会");
		Host.until(() -> subs(list).equals(Arrays.asList("分享你的作品")));
		pick(filters, 3, "免费");
		// 聚会 combined with 免费 is expected to leave no rows at all.
		Host.until(() -> !loading(main) && subs(list).isEmpty());
		// an outside tap closes the open filter and the dim; a tap on its button then leaves it closed
		View price = filters.getToggleButton(3);
		price.performClick();
		// popupWindow is a private field of ExpandTabView, so it is read by reflection.
		PopupWindow open = ReflectionHelpers.getField(filters, "popupWindow");
		assertTrue(open.isShowing());
		open.dismiss();
		// Dismissing the popup must restore the window alpha to exactly 1, which removes the dim.
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
		price.performClick();
		// The field is read again in case the tap replaced the popup window.
		assertFalse(((PopupWindow) ReflectionHelpers.getField(filters, "popupWindow")).isShowing());

		// the other tabs: demands and businesses
		main.findViewById(R.id.navigation_bar_2).performClick();
		Host.until(() -> subs(list).contains("从零开始做主播"));
		main.findViewById(R.id.navigation_bar_3).performClick();
		Host.until(() -> subs(list).equals(Arrays.asList("朝阳区优先")));

		// keyword, and pages of ten
		for (int i = 0; i < 11; i++)
			publish(1, "翻页测试" + i, 1, 0, 0);
		main.findViewById(R.id.navigation_bar_1).performClick();
		Host.pass(250);
		Host.until(() -> !loading(main) && subs(list).toString().contains("翻页测试"));
		Host.settle();
		((EditText) main.findViewById(R.id.searchEt)).setText("翻页测试");
		main.findViewById(R.id.cancelTv).performClick();
		Host.pass(250);
		Host.until(() -> !loading(main) && subs(list).size() == 10);
		Host.settle();
		scrollDown(list);
		Host.until(() -> subs(list).size() == 11);
		scrollDown(list);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		ListView lv = list.getRefreshableView();
		int h = lv.getHeaderViewsCount();
		// The eleventh row is remembered before it is clicked, so the detail screen can be checked
		// for its subtitle.
		String last = subs(list).get(10);
		lv.performItemClick(lv.getAdapter().getView(h + 10, null, lv), h + 10, 0);
		Activity detail = Host.next();
		assertTrue(detail instanceof ActiveDetailsActivity);
		Host.until(() -> shows(detail, last));
	}
	@Test
	public void activityList() throws Exception {
		// Ten new parties plus 秋日登高 make eleven rows: one full page and one row on the next page.
		for (int i = 0; i < 10; i++)
			publish(1, "列表翻页" + i, 1, 0, 0);
		ActiveListActivity.active(main(), 1, "户外", 1);
		Activity a = Host.next();
		List<RefreshableListView> ls = new ArrayList<>();
		find(a.getWindow().getDecorView(), RefreshableListView.class, ls);
		RefreshableListView list = ls.get(0);
		Host.until(() -> subs(list).size() == 10);
		scrollDown(list);
		Host.until(() -> subs(list).size() == 11 && subs(list).contains("秋日登高"));
		scrollDown(list);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		ListView lv = list.getRefreshableView();
		int row = lv.getHeaderViewsCount() + subs(list).indexOf("秋日登高");
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActiveDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The extra pId of 1 shows that 秋日登高 is the party with id 1.
		assertEquals(1, open.getIntExtra("pId", 0));
		// back on the list: the first page again, no row twice
		new Instrumentation().callActivityOnResume(a);
		Host.until(() -> !loading(a) && subs(list).size() == 10);

		// filters: area (nothing left: the empty state), then all areas, which pages again; days; price
		ExpandTabView e = (ExpandTabView) a.findViewById(R.id.active_expandtab_view);
		// The filter tags 2, 4 and 3 select area, days and price in this order.
		pick(e, 2, "上海市");
		Host.until(() -> shows(a, "暂无数据"));
		pick(e, 2, "全国");
		Host.until(() -> subs(list).size() == 10);
		scrollDown(list);
		Host.until(() -> subs(list).size() == 11);
		pick(e, 4, "今天");
		Host.until(() -> subs(list).size() == 10 && !subs(list).contains("秋日登高"));
		pick(e, 3, "收费");
		Host.until(() -> shows(a, "暂无数据"));
	}

	@Test
	public void activityDetail() throws Exception {
		// Logging in with this phone makes user 3 the poster of the party, so the owner's delete
		// button shows and the report button is hidden.
		main();
		login("13800000003");
		int pid = publish(3, "详情测试", 1, 0, 0);
		Activity d = detailScreen(pid);
		assertTrue(shows(d, "详情测试"));
		assertTrue(d.findViewById(R.id.header_right_delet_tv).isShown());
		assertFalse(d.findViewById(R.id.header_right_Tv).isShown());

		// the intro tab shows the activity's page, which the backend renders from its data; no page for no activity
		List<android.webkit.WebView> pages = new ArrayList<>();
		find(d.getWindow().getDecorView(), android.webkit.WebView.class, pages);
		String intro = shadowOf(pages.get(0)).getLastLoadedUrl();
		// The intro web view must load exactly the URL that the detail's description field holds.
		assertEquals(detail(pid, 3).get("description").getAsString(), intro);
		try (java.io.InputStream in = new URL(intro).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>详情测试</h3>"));
		}
		// Without output getResponseCode sends a GET, and a party id that does not exist must give
		// 404.
		assertEquals(404, ((HttpURLConnection) new URL(Constants.HOST + "/html/party/999").openConnection()).getResponseCode());

		// the first comment, where the comments tab said there were none
		d.findViewById(R.id.navigation_bar_3).performClick();
		// The comments tab must show the empty state before the first comment is sent.
		Host.until(() -> !loading(d) && shows(d, "暂无数据"));
		((EditText) d.findViewById(R.id.comment_edit)).setText("不错的活动");
		d.findViewById(R.id.comment_commit).performClick();
		// A cleared input together with the comment being shown marks a successful send.
		Host.until(() -> ((EditText) d.findViewById(R.id.comment_edit)).length() == 0 && shows(d, "不错的活动"));
		assertEquals(1, detail(pid, 3).get("comment_count").getAsInt());

		// follow, unfollow
		View follow = d.findViewById(R.id.active_foucs);
		follow.performClick();
		Host.until(follow::isSelected);
		assertTrue(detail(pid, 3).get("is_followed").getAsBoolean());
		follow.performClick();
		Host.until(() -> !follow.isSelected());
		assertFalse(detail(pid, 3).get("is_followed").getAsBoolean());

		// the poster may upload videos to it
		d.findViewById(R.id.header_right_send_tv).performClick();
		Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecordVideoListActivity.class.getName(), up.getComponent().getClassName());
		// The party id is accepted under either extra name; -1 is the default when neither is set.
		assertEquals(pid, up.getIntExtra("party_id", up.getIntExtra("pid", -1)));

		// someone signs up: deleting is refused
		ask("/party/join", "party_id=" + pid + "&user_id=4&real_name=x&phone=13800000004&sms_code=");
		Activity d2 = detailScreen(pid);
		d2.findViewById(R.id.header_right_delet_tv).performClick();
		assertEquals("该活动已有人报名，不能删除", ShadowToast.getTextOfLatestToast());
		assertTrue(detail(pid, 3) != null);

		// a party nobody joined: deleted
		int other = publish(3, "删除测试", 1, 0, 0);
		Activity d3 = detailScreen(other);
		d3.findViewById(R.id.header_right_delet_tv).performClick();
		Host.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful delete starts MainActivity, and the backend detail then gives null.
		assertEquals(MainActivity.class.getName(), started());
		assertEquals(null, detail(other, 3));

		// someone else's activity: report, and no upload before joining; a pull after that still works
		Activity d4 = detailScreen(1);
		d4.findViewById(R.id.header_right_Tv).performClick();
		assertEquals(ReportActivity.class.getName(), started());
		d4.findViewById(R.id.header_right_send_tv).performClick();
		assertEquals(d4.getString(R.string.active_is_join), ShadowToast.getTextOfLatestToast());
		List<RefreshableListView> ls = new ArrayList<>();
		find(d4.getWindow().getDecorView(), RefreshableListView.class, ls);
		ls.get(0).doPullRefreshing(true, 0);
		Host.until(() -> !loading(d4));
	}

	/** Taps 报名 on the detail screen; the sign-up form it opens. */
	static Activity signUpForm(int pid) throws Exception {
		// Only the name is filled in; the phone and email come prefilled from the form itself.
		Activity d = detailScreen(pid);
		d.findViewById(R.id.active_apply).performClick();
		Activity f = Host.next();
		assertTrue(f instanceof ActiveEditActivity);
		((EditText) f.findViewById(R.id.nameEt)).setText("报名人");
		return f;
	}

	@Test
	public void signUp() throws Exception {
		main();
		login("13800000003");
		// check_phone 1 requires an SMS code, and a person limit of 1 lets one sign-up fill the
		// party.
		int pid = publish(1, "报名测试", 1, 1, 1);
		Activity f = signUpForm(pid);
		assertEquals("13800000003", ((EditText) f.findViewById(R.id.phoneEt)).getText().toString());
		// the email field holds the user's own email, as the detail gave it; the sign-up sends that one
		String email = ((EditText) f.findViewById(R.id.emailEt)).getText().toString();
		assertEquals(f.getIntent().getStringExtra("current_email"), email);
		f.findViewById(R.id.commitBt).performClick();
		// Committing without a code is refused with the empty-code toast.
		assertEquals(f.getString(R.string.active_check_ver_isempty), ShadowToast.getTextOfLatestToast());

		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// The code is read from standard output, which is swapped for a buffer while the send runs
		// and restored in finally even if the wait fails.
		System.setOut(new PrintStream(sms, true));
		try {
			f.findViewById(R.id.verificationBt).performClick();
			Host.until(() -> sms.toString().contains("验证码"));
		} finally {
			System.setOut(out);
		}
		// (?s) lets .* span line breaks; the greedy leading .* means the last code printed wins if
		// there are several.
		String code = sms.toString().replaceAll("(?s).*验证码 (\\d+).*", "$1");
		((EditText) f.findViewById(R.id.verificationEt)).setText(code);
		f.findViewById(R.id.commitBt).performClick();
		Host.until(f::isFinishing);
		assertEquals(f.getString(R.string.join_active_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		assertEquals(1, detail(pid, 3).get("is_joined").getAsInt());
		// The stored join row for this party must carry the email the form showed.
		assertEquals(email, BackendServer.data().getAsJsonArray("party_joins").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(j -> j.get("party_id").getAsInt() == pid).findFirst().get().get("email").getAsString());

		// again: 204, already signed up
		Activity again = signUpForm(pid);
		((EditText) again.findViewById(R.id.verificationEt)).setText(code);
		again.findViewById(R.id.commitBt).performClick();
		Host.until(again::isFinishing);
		// The same user signing up again finishes the form with the already-joined toast.
		assertEquals(f.getString(R.string.joined_active_success), ShadowToast.getTextOfLatestToast());

		// another user: 203, full
		login("13800000004");
		Activity full = signUpForm(pid);
		((EditText) full.findViewById(R.id.verificationEt)).setText("0000");
		full.findViewById(R.id.commitBt).performClick();
		Host.until(full::isFinishing);
		assertEquals(f.getString(R.string.joined_active_texture), ShadowToast.getTextOfLatestToast());
		assertEquals(111, shadowOf(full).getResultCode());

		// an activity that checks no phone: no code is asked or sent
		int open = publish(1, "免验证报名", 1, 0, 0);
		Activity plain = signUpForm(open);
		plain.findViewById(R.id.commitBt).performClick();
		Host.until(plain::isFinishing);
		// With check_phone 0, a commit without any code succeeds for user 4.
		assertEquals(1, detail(open, 4).get("is_joined").getAsInt());
	}
	/** Picks the date and time through the dialogs a tap on the field opens. */
	static void pickTime(Activity a, int id, Calendar c) {
		// The tap opens the date dialog; confirming it opens the time dialog, which is then the
		// latest dialog; minutes are always set to 0.
		a.findViewById(id).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(10);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(c.get(Calendar.HOUR_OF_DAY), 0);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(10);
	}

	static View textView(View root, String text) {
		List<TextView> all = new ArrayList<>();
		find(root, TextView.class, all);
		// Returns the first TextView in tree order whose whole text matches, and throws
		// AssertionError when none does.
		for (TextView t : all)
			if (t.getText().toString().equals(text))
				return t;
		throw new AssertionError("no " + text);
	}

	static Activity publishForm(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.gridView_active);
		Host.until(() -> shows(main, "户外"));
		// Taps the first category cell, once the category names have loaded.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity f = Host.next();
		assertTrue(f instanceof PublishActiveActivity);
		return f;
	}

	@Test
	public void publishWithPlaceAndDraft() throws Exception {
		Activity main = main();
		login("13800000003");
		main.findViewById(R.id.publish_img).performClick();
		Host.pass(100);
		Activity f = publishForm(main);
		((EditText) f.findViewById(R.id.title_et)).setText("发布测试");
		((EditText) f.findViewById(R.id.sub_title_et)).setText("发布副标题");
		f.findViewById(R.id.header_right_send_tv).performClick();
		// Sending without a place is refused with a toast.
		assertEquals("请选择活动地点", ShadowToast.getTextOfLatestToast());

		// the place, searched on the map
		f.findViewById(R.id.place_tv).performClick();
		// Peeking leaves the request on the queue but keeps its intent, which receiveResult needs
		// to route the result back to the form.
		Intent ask = shadowOf(f).peekNextStartedActivityForResult().intent;
		Activity map = Host.next();
		assertTrue(map instanceof PoiSearchMapActivity);
		((EditText) map.findViewById(R.id.searchkey)).setText("鸟巢");
		map.findViewById(R.id.map_bt).performClick();
		View bmap = map.findViewById(R.id.bmapView);
		String marker = "国家体育场(鸟巢)\n北京市朝阳区国家体育场南路1号";
		Host.until(() -> shows(map, marker));
		textView(bmap, marker).performClick();
		Host.until(() -> "国家体育场(鸟巢): 北京市朝阳区国家体育场南路1号".equals(ShadowToast.getTextOfLatestToast()));
		map.findViewById(R.id.header_right_send_tv).performClick();
		assertTrue(map.isFinishing());
		Intent place = shadowOf(map).getResultIntent();
		assertEquals("北京市", place.getStringExtra("city"));
		assertEquals("北京市朝阳区国家体育场南路1号", place.getStringExtra("address"));
		assertTrue(place.getParcelableExtra("location") != null);
		// The map's result intent is handed to the form as a successful result, which fills the
		// place field with city and address.
		shadowOf(f).receiveResult(ask, Activity.RESULT_OK, place);
		assertTrue(shows(f, "北京市 北京市朝阳区国家体育场南路1号"));

		// leave: a draft; come back: the form as left
		f.onBackPressed();
		assertEquals("已保存草稿", ShadowToast.getTextOfLatestToast());
		Activity g = publishForm(main);
		assertEquals("发布测试", ((EditText) g.findViewById(R.id.title_et)).getText().toString());
		assertTrue(shows(g, "北京市 北京市朝阳区国家体育场南路1号"));

		// Join, start and end fall two, three and four days ahead, each at the current hour, so
		// the order join < start < end holds.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 2);
		pickTime(g, R.id.join_time_tv, c);
		c.add(Calendar.DAY_OF_MONTH, 1);
		pickTime(g, R.id.start_time_tv, c);
		c.add(Calendar.DAY_OF_MONTH, 1);
		pickTime(g, R.id.end_time_tv, c);
		g.findViewById(R.id.header_right_send_tv).performClick();
		Host.until(g::isFinishing);
		Activity ok = Host.next();
		assertTrue(ok instanceof PublishActiveSuccessActivity);
		assertTrue(shows(ok, "活动发布成功！"));
		// The new party must be the first keyword match, posted by user 3 at the chosen address.
		JsonObject mine = ask("/party/filter_list", "keyword=" + URLEncoder.encode("发布测试", "UTF-8") + "&cat_type=1")
				.getAsJsonObject().getAsJsonArray("result").get(0).getAsJsonObject();
		assertEquals(3, mine.get("post_uid").getAsInt());
		assertEquals("北京市朝阳区国家体育场南路1号", mine.get("place_address").getAsString());

		// no share: back to publishing
		textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不用了").performClick();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
	}
}
