/*
 * Drives the people and activity screens end to end under Robolectric, against the seeded backend
 * replacement. Tests log in either through Controller (login) or through the login screen a screen
 * opens (loginOn). They start screens from a plain host activity, build each started activity with
 * Host.next, then find views by the text they show and tap them. Results are checked through
 * toasts, started intents and BackendServer.data(). Every wait goes through Host.until or
 * Host.pass, which advance the main looper so Volley answers arrive.
 */
package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.ui.CardActivity;
import com.caldelix.dajia.ui.ChooseActiveActivity;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.MoreActiveActivity;
import com.caldelix.dajia.ui.MultiSelectIndustryActivity;
import com.caldelix.dajia.ui.MyActiveActivity;
import com.caldelix.dajia.ui.MyFriendsActivity;
import com.caldelix.dajia.ui.MyNewsActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.ui.RadioIndustryActivity;
import com.caldelix.dajia.ui.ReportActivity;
import com.caldelix.dajia.ui.SearchUserActivity;
import com.caldelix.dajia.ui.VideoInforActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.BackendServer;

/** Invites, my activities, card, report, industry pickers, more settings, user search, friends, messages. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
	/**
	 * Plain activity used as the context for startActivity and for the screens' static active(...)
	 * helpers.
	 */
	private Activity host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Lets answers still on their way arrive, so no request stays in flight for the next test. */
	@After
	public void tearDown() throws InterruptedException {
		// Ten rounds of 50 ms of looper time plus a 30 ms sleep give answers still in flight time
		// to arrive.
		for (int i = 0; i < 10; i++) {
			Host.pass(50);
			Thread.sleep(30);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Controller c() {
		return Controller.getInstance(app());
	}

	/** Logs in seeded user n as the app's auto-login does. */
	private static void login(int n) {
		User u = new User();
		// The phone is "1380000000" followed by n, so n must be one digit; for example n = 3 gives
		// "13800000003".
		u.setUsername("1380000000" + n);
		u.setUserpwd("123456");
		boolean[] done = { false };
		// A callback is added and then removed after the login answer, so callbacks do not pile up
		// on the shared Controller across logins.
		Controller.ResultCallback cb = new Controller.ResultCallback() {
			@Override
			public void onLogin(UserResult r) {
				done[0] = true;
			}
		};
		c().addResultCallback(cb);
		c().login(u);
		Host.until(() -> done[0]);
		c().removeResultCallback(cb);
		// The seeded phone ending in n belongs to uid n, which this checks.
		assertEquals(n, c().getUser().getUid());
	}

	/** Builds the activity the app started and lets its list's delayed refresh start. */
	private static Activity next() {
		Activity a = Host.next();
		// 300 ms of looper time lets the screen's delayed list refresh start.
		Host.pass(300);
		return a;
	}

	private Activity open(Class<? extends Activity> c) {
		// The shadow application records this intent, and next() builds the activity from it.
		host.startActivity(new Intent(host, c));
		return next();
	}

	/** Waits until the screen shows the text (lists lay out as time passes), and gives the view showing it. */
	private static View shown(Activity a, String text) {
		View[] v = new View[1];
		Host.until(() -> {
			Host.pass(20);
			// Host.find matches only shown views with exactly this text, so the wait lasts until
			// the list has laid the row out.
			return (v[0] = Host.find(a.getWindow().getDecorView(), text)) != null;
		});
		// Settling after the text appears lets later answers finish, so taps act on the final
		// rows.
		Host.settle();
		return v[0];
	}

	/** The list row that shows the text. */
	private static View row(Activity a, String text) {
		View row = shown(a, text);
		// Climbs until the parent is the ListView itself; this relies on the text sitting inside a
		// ListView row.
		while (!(row.getParent() instanceof ListView))
			row = (View) row.getParent();
		return row;
	}

	/** Taps the list row that shows the text. */
	private static void tapRow(Activity a, String text) {
		View row = row(a, text);
		ListView lv = (ListView) row.getParent();
		// getPositionForView counts header rows, so the position and id passed on match what a
		// real tap reports.
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The user logs in on the login screen the app opened for a result, which goes back to the screen. */
	static void loginOn(Activity screen, int n) {
		// Takes the login screen the given screen started; assertTrue fails if anything else was
		// started.
		Activity l = Host.next();
		assertTrue(l instanceof LoginActivity);
		((EditText) l.findViewById(R.id.accountTv)).setText("1380000000" + n);
		((EditText) l.findViewById(R.id.passwordTv)).setText("123456");
		l.findViewById(R.id.loginBt).performClick();
		// The login screen finishes only after the backend's login answer, so the wait covers that
		// request.
		Host.until(l::isFinishing);
		// Hands the login screen's result code to the waiting screen as onActivityResult, and the
		// screen then reloads.
		shadowOf(screen).receiveResult(new Intent(screen, LoginActivity.class), shadowOf(l).getResultCode(), null);
		Host.pass(300);
	}

	@Test
	public void inviteUserToMyPublishedActivities() {
		login(1);
		// The uid 3 given here appears as from_uid of the invite and as to_uid of the message
		// checked below, while the logged-in user 1 is the other party.
		ChooseActiveActivity.active(host, 3);
		Activity a = next();
		// With no activity chosen, sure only shows the choose_active toast and the screen stays.
		a.findViewById(R.id.sure).performClick();
		assertEquals(a.getString(R.string.choose_active), toast());
		shown(a, "周末香山徒步").performClick();
		a.findViewById(R.id.sure).performClick();
		Host.until(a::isFinishing);
		assertEquals("邀请成功", toast());
		// These substring checks depend on the field order in the backend's stored JSON.
		assertTrue(BackendServer.data().get("invites").toString().contains("\"from_uid\":3,\"to_uid\":1,\"party_id\":1,"));
		assertTrue(BackendServer.data().get("messages").toString().contains("\"to_uid\":3,\"act_uid\":1,\"act_type\":6,\"act_id\":1,\"act_msg\":\"邀请你参加活动\""));
	}

	@Test
	public void myActivitiesTabs() {
		login(1);
		Activity a = open(MyActiveActivity.class);
		shown(a, "从零开始做主播");
		// Each tab shows one seeded activity; the fourth tab's row opens the details screen for
		// party 1.
		a.findViewById(R.id.navigation_bar_2).performClick();
		shown(a, "分享你的作品");
		a.findViewById(R.id.navigation_bar_3).performClick();
		shown(a, "草地音乐会");
		a.findViewById(R.id.navigation_bar_4).performClick();
		tapRow(a, "秋日登高");
		Intent i = started();
		assertEquals(ActiveDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("pId", 0));
	}

	@Test
	public void loggedOutLogsInThenLoads() {
		// With no user, the screen starts the login screen first, and loginOn completes it.
		c().setUser(null);
		Activity a = open(MyActiveActivity.class);
		loginOn(a, 1);
		shown(a, "从零开始做主播");
	}

	@Test
	public void businessCard() {
		login(3);
		Activity a = open(CardActivity.class);
		View commit = a.findViewById(R.id.commitBt);
		commit.performClick();
		assertEquals(a.getString(R.string.active_name_isempty), toast());
		((EditText) a.findViewById(R.id.nameEt)).setText("王杰");
		((EditText) a.findViewById(R.id.phoneEt)).setText("12345");
		commit.performClick();
		assertEquals(a.getString(R.string.phone_error), toast());
		((EditText) a.findViewById(R.id.phoneEt)).setText("13900000003");
		((EditText) a.findViewById(R.id.companyEt)).setText("大家科技");
		((EditText) a.findViewById(R.id.jobEt)).setText("工程师");
		((EditText) a.findViewById(R.id.hobbiesEt)).setText("广州天河");
		commit.performClick();
		Host.until(a::isFinishing);
		assertEquals("创建成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// A successful create also sets has_bussiness_card to 1 on the Controller's current user.
		assertEquals(1, c().getUser().getHas_bussiness_card());
		assertTrue(BackendServer.data().get("cards").toString().contains("\"user_id\":3,\"real_name\":\"王杰\",\"contact_phone\":\"13900000003\","
				+ "\"job_title\":\"工程师\",\"company_name\":\"大家科技\",\"company_address\":\"广州天河\""));

		// When logged out, opening the card screen starts the login screen.
		c().setUser(null);
		open(CardActivity.class);
		assertTrue(Host.next() instanceof LoginActivity);
	}

	@Test
	public void reportAnActivity() {
		login(2);
		ActiveDetailsActivity.active(host, 3);
		Activity d = next();
		shown(d, "举报").performClick();
		Activity a = next();
		View send = a.findViewById(R.id.btn_report);
		send.performClick();
		assertEquals("请填写更多信息", toast());
		EditText text = a.findViewById(R.id.et_report);
		// 71 characters is too long and gives 内容过多; the six-character text later is accepted.
		char[] many = new char[71];
		Arrays.fill(many, '长');
		text.setText(new String(many));
		send.performClick();
		assertEquals("内容过多", toast());
		// A report type is chosen before the valid text, so the final send has both.
		a.findViewById(R.id.rb_false_info).performClick();
		text.setText("活动信息不实");
		send.performClick();
		// The send button is disabled once the report succeeds, and its text becomes 已举报.
		Host.until(() -> !send.isEnabled());
		assertEquals(a.getString(R.string.report_success), toast());
		assertEquals("已举报", ((TextView) send).getText().toString());
		JsonArray all = JsonParser.parseString(BackendServer.data().get("reports").toString()).getAsJsonArray();
		JsonObject r = all.get(all.size() - 1).getAsJsonObject();
		assertEquals("活动信息不实", r.get("report_text").getAsString());
		// The last stored report is read as "type target_id target_type user_id": type 5, target
		// 3, target type 1, reported by user 2.
		assertEquals("5 3 1 2", r.get("report_type").getAsString() + " " + r.get("target_id").getAsString() + " "
				+ r.get("target_type").getAsString() + " " + r.get("user_id").getAsString());
	}

	@Test
	public void industryPickers() {
		login(1);
		Activity r = open(RadioIndustryActivity.class);
		// The single picker returns the tapped industry at once; 户外运动 is cid 2.
		tapRow(r, "户外运动");
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals(2, ((Game) shadowOf(r).getResultIntent().getSerializableExtra("data")).getCid());

		Game first = new Game();
		first.setCid(1);
		// The multi picker opens with cid 1 already chosen; tapping 户外运动 adds cid 2, and the
		// result keeps that order.
		MultiSelectIndustryActivity.active(host, 1, new ArrayList<>(Arrays.asList(first)));
		Activity m = next();
		shown(m, "户外运动").performClick();
		m.findViewById(R.id.header_right_Tv).performClick();
		ArrayList<?> got = (ArrayList<?>) shadowOf(m).getResultIntent().getSerializableExtra("data");
		assertEquals(2, got.size());
		assertEquals(1, ((Game) got.get(0)).getCid());
		assertEquals(2, ((Game) got.get(1)).getCid());
	}

	@Test
	public void moreActivitySettingsLabels() {
		// No login is done here; the test only waits for each label to show.
		Activity a = open(MoreActiveActivity.class);
		for (String label : new String[] { "姓名", "身高", "工资", "地址", "身份证", "行业", "保存" })
			shown(a, label);
	}

	@Test
	public void searchUsersRowOpensProfile() {
		c().setUser(null);
		Activity a = open(SearchUserActivity.class);
		loginOn(a, 1);
		((EditText) a.findViewById(R.id.searchEt)).setText("没有这个人");
		// cancelTv runs the search with the text typed so far; a search with no match shows
		// no_data_empty.
		a.findViewById(R.id.cancelTv).performClick();
		Host.pass(300);
		shown(a, a.getString(R.string.no_data_empty));
		((EditText) a.findViewById(R.id.searchEt)).setText("小");
		a.findViewById(R.id.cancelTv).performClick();
		Host.pass(300);
		shown(a, "小明");
		tapRow(a, "小红");
		Intent i = started();
		assertEquals(PlayerInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("uid", 0));
	}

	@Test
	public void myFriendsFollowingAndFans() {
		int[] n = { 0 };
		// Seeds follows before logging in: 4 follows 3 and 2 follows 4. Each callback counts once,
		// so the wait ends when both answers have arrived.
		c().withFocusUser(4, 3, r -> n[0]++);
		c().withFocusUser(2, 4, r -> n[0]++);
		Host.until(() -> n[0] == 2);
		login(4);
		Activity a = open(MyFriendsActivity.class);
		shown(a, "小明");
		// Unfollowing from the row asks for confirmation in a dialog; the row then leaves the list
		// and the backend drops the 4→3 follow.
		row(a, "阿杰").findViewById(R.id.with_fous_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_bt).performClick();
		Host.until(() -> Host.find(a.getWindow().getDecorView(), "阿杰") == null);
		assertFalse(BackendServer.data().get("follows").toString().contains("\"from\":4,\"to\":3,"));
		// The second tab lists fans, where 小红 (uid 2) follows user 4.
		a.findViewById(R.id.navigation_bar_2).performClick();
		Host.pass(300);
		tapRow(a, "小红");
		assertEquals(2, started().getIntExtra("uid", 0));
	}

	@Test
	public void emptyFollowingThenRefreshShowsRows() {
		login(3);
		Activity a = open(MyFriendsActivity.class);
		shown(a, a.getString(R.string.no_data_empty));
		boolean[] done = { false };
		// The follow 3→2 is made only after the empty list loaded, so only a pull refresh can show
		// 小红.
		c().withFocusUser(3, 2, r -> done[0] = true);
		Host.until(() -> done[0]);
		((com.lee.pullrefresh.ui.PullToRefreshBase<?>) a.findViewById(R.id.listview)).doPullRefreshing(true, 0);
		shown(a, "小红");
		// Undoes the follow; done turning false marks that the answer has come.
		c().cancelFocusUser(3, 2, r -> done[0] = false);
		Host.until(() -> !done[0]);
	}

	@Test
	public void myMessagesRowsOpenTargets() {
		// opened logged out: one login screen, the screen stays; logged in, its rows come and a pull reloads them
		Activity out = open(MyNewsActivity.class);
		// 3000 ms pass with the login screen open, and the messages screen must still not be
		// finishing.
		Host.pass(3000);
		assertFalse(out.isFinishing());
		loginOn(out, 1);
		// Null here means the screen started no second login screen after the first.
		assertNull(started());
		shown(out, "周末香山徒步");
		Host.pullDown(out);
		login(1);
		Activity a = open(MyNewsActivity.class);
		// The click listener is on the info_content_layout container, so the shown text view is
		// walked up to it.
		up(shown(a, "周末香山徒步"), R.id.info_content_layout).performClick();
		Intent i = started();
		assertEquals(ActiveDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("pId", 0));
		up(shown(a, "香山徒步路线"), R.id.info_content_layout).performClick();
		i = started();
		assertEquals(VideoInforActivity.class.getName(), i.getComponent().getClassName());
	}

	private static View up(View v, int id) {
		// Walks up the parents with no stop, so the id must be on an ancestor of v.
		while (v.getId() != id)
			v = (View) v.getParent();
		return v;
	}
}
