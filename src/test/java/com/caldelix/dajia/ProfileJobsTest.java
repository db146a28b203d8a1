package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Spanned;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.ui.MyVideoActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.ui.RootToolsActivity;
import com.caldelix.dajia.ui.VideoInforActivity;
import com.caldelix.dajia.ui.WelcomeActivity;
import com.caldelix.dajia.ui.WobbleActivity;
import com.caldelix.dajia.view.AtClickSpan;
import com.caldelix.dajia.view.CommentTextView;
import com.caldelix.dajia.view.CommentTextView2;
import com.caldelix.dajia.widget.RefreshableListView;
import com.caldelix.dajia.widget.WithFousButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Profiles, the My tab, my dynamics, shake, root tools and the list rows' links to people. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	private Application app;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Controller c() {
		return Controller.getInstance(app);
	}

	/** Logs in with a seeded phone and password, as the app's auto-login does. */
	private void login(int uid) {
		User u = new User();
		u.setUsername("1380000000" + uid);
		u.setUserpwd("123456");
		c().login(u);
		Host.until(() -> c().getUser() != null && c().getUser().getUid() == uid);
	}

	/** The user the backend now gives viewer oid for uid. */
	private User info(int uid, int oid) {
		AtomicReference<UserResult> r = new AtomicReference<>();
		c().loadUserInfo(uid, oid, r::set);
		Host.until(() -> r.get() != null);
		return r.get().getUser();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView list(View root) {
		return root.findViewById(android.R.id.list) != null ? (ListView) root.findViewById(android.R.id.list)
				: Host.find(root, RefreshableListView.class).getRefreshableView();
	}

	/** The rows the list's adapter makes below its headers, as the list would show them. */
	private static List<View> rows(ListView lv) {
		List<View> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++)
			out.add(a.getView(i, null, lv));
		return out;
	}

	private static String rowTexts(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (View r : rows(lv))
			collect(r, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), b);
	}

	/** Lets time pass (the pull-down starts after a delay) until a row shows the text. */
	private static void waitRows(ListView lv, String text) {
		Host.until(() -> {
			Host.pass(50);
			return rowTexts(lv).contains(text);
		});
	}

	/** Taps follow (confirming an unfollow) and waits for the button's next state. */
	private static int toggle(WithFousButton bt) {
		int s = bt.getCurrentState(), want = bt.getNextState();
		bt.performClick();
		if (s == 1 || s == 4)
			ShadowDialog.getLatestDialog().findViewById(R.id.sure_bt).performClick();
		Host.until(() -> bt.getCurrentState() == want);
		return want;
	}

	@Test
	public void profileFollowTabsAndAvatar() {
		login(3);
		PlayerInfoActivity.active(host, 4);
		Activity p = Host.next();
		View root = p.getWindow().getDecorView();
		Host.until(() -> "莉莉".equals(text(root, R.id.nickNameTv)));
		WithFousButton bt = root.findViewById(R.id.with_fous_bt);
		int before = bt.getCurrentState(), fans = info(4, 3).getF_count();
		assertEquals(before, info(4, 3).getFocus_user_state());
		boolean followed = before == 1 || before == 4;
		// follow (or unfollow), then back again; the button, fan count and backend follow each step
		for (int step = 0; step < 2; step++) {
			int want = toggle(bt);
			followed = !followed;
			assertEquals(want, info(4, 3).getFocus_user_state());
			fans += followed ? 1 : -1;
			assertTrue(text(root, R.id.fans_video_count_tv).startsWith(fans + " "));
		}
		// big avatar
		root.findViewById(R.id.user_default_head_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// activity tab, "applied": 莉莉 joined party 3
		ListView lv = list(root);
		waitRows(lv, "从零开始做主播");
		// homepage tab: dynamics, then the people she follows
		root.findViewById(R.id.navigation_bar_6).performClick();
		waitRows(lv, "吉他弹唱");
		root.findViewById(R.id.navigation_bar_3).performClick();
		waitRows(lv, "小明");
		View row = rows(lv).get(0);
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("uid", 0));
		// fans: after the "no data" row, following her and pulling down shows the new fan
		if (followed)
			toggle(bt);
		root.findViewById(R.id.navigation_bar_4).performClick();
		waitRows(lv, p.getString(R.string.no_data_empty));
		toggle(bt);
		Host.find(root, RefreshableListView.class).openHeader();
		waitRows(lv, "阿杰");
		toggle(bt);
	}

	@Test
	public void myTab() {
		login(1);
		app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.pass(3000);
		Activity main = Host.next();
		Host.pass(500);
		main.findViewById(R.id.my_img).performClick();
		Host.pass(100);
		View root = main.getWindow().getDecorView();
		Host.until(() -> "小明".equals(text(root, R.id.nickNameTv)));
		// one's own page has no follow button
		assertEquals(View.GONE, root.findViewById(R.id.with_fous_bt).getVisibility());
		ListView lv = list(root.findViewById(R.id.content));
		// activity tab: "published" lists his own party
		root.findViewById(R.id.navigation_bar_4).performClick();
		waitRows(lv, "秋日登高");
		// homepage: fans 小红 and 莉莉; a fan's row opens that fan's profile
		root.findViewById(R.id.navigation_bar_6).performClick();
		waitRows(lv, "香山徒步路线");
		root.findViewById(R.id.navigation_bar_4).performClick();
		waitRows(lv, "莉莉");
		assertTrue(rowTexts(lv).contains("小红"));
		lv.performItemClick(rows(lv).get(0), lv.getHeaderViewsCount(), 0);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayerInfoActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void myDynamics() {
		// opened logged out: one login screen comes first (a few seconds pass on it), then the list fills, its rows open and a pull reloads
		Activity a = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		Host.pass(3000);
		assertFalse(a.isFinishing());
		PeopleJobsTest.loginOn(a, 2);
		assertNull(shadowOf(app).getNextStartedActivity());
		ListView lv = list(a.getWindow().getDecorView());
		waitRows(lv, "城市夜景延时");
		assertEquals(2, rows(lv).size());
		// the reprint row opens the forward detail, the plain video its detail
		for (int i = 0; i < 2; i++) {
			View row = rows(lv).get(i);
			Video v = (Video) row.getTag();
			lv.performItemClick(row, lv.getHeaderViewsCount() + i, lv.getAdapter().getItemId(lv.getHeaderViewsCount() + i));
			String target = shadowOf(app).getNextStartedActivity().getComponent().getShortClassName();
			assertEquals(v.getRid() > 0 ? ".ui.ForwordInfoActivity" : ".ui.VideoInforActivity", target);
		}
		Host.pullDown(a);
		assertEquals(2, rows(lv).size());
	}

	@Test
	public void shake() throws Exception {
		login(1);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		WobbleActivity.active(host, 0);
		Activity w = Host.next();
		View content = w.findViewById(R.id.content_layout);
		java.lang.reflect.Field f = WobbleActivity.class.getDeclaredField("mSoundManager");
		f.setAccessible(true);
		Object sounds = f.get(w);
		f = sounds.getClass().getDeclaredField("mSoundPool");
		f.setAccessible(true);
		android.media.SoundPool pool = (android.media.SoundPool) f.get(sounds);
		for (int tab = 0; tab < 2; tab++) {
			for (float a : new float[] { 0, 30 }) {
				Host.pass(100);
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { a, a, a }).build());
			}
			Host.pass(1000);
			assertEquals(w.getString(R.string.yao_ing_text), text(w.getWindow().getDecorView(), R.id.bt_yao_befor));
			Host.until(() -> content.getVisibility() == View.VISIBLE);
			assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shake_sound_male));
			assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shake_match));
			if (tab == 0) {
				// a girl other than oneself
				String nick = text(content, R.id.nickNameTv);
				assertTrue(nick, nick.equals("小红") || nick.equals("莉莉"));
				w.findViewById(R.id.rb_video).performClick();
				assertEquals(View.GONE, content.getVisibility());
				shadowOf(pool).clearPlayed();
			} else {
				assertTrue(text(content, R.id.play_tv).length() > 0);
			}
		}
	}

	@Test
	public void rootTools() {
		Activity a = Robolectric.buildActivity(RootToolsActivity.class).setup().get();
		ListView lv = list(a.getWindow().getDecorView());
		waitRows(lv, "Root大师");
		rows(lv).get(0).findViewById(R.id.download_btn).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString().endsWith("/files/root1.apk"));
	}

	@Test
	public void rowsFollowLikeCommentAndNick() {
		login(4);
		PlayerInfoActivity.active(host, 2);
		Activity p = Host.next();
		View root = p.getWindow().getDecorView();
		root.findViewById(R.id.navigation_bar_6).performClick();
		ListView lv = list(root);
		waitRows(lv, "@阿杰");
		View reprint = null;
		for (View r : rows(lv))
			if (((Video) r.getTag()).getRid() > 0)
				reprint = r;
		Video v = (Video) reprint.getTag();
		// like the reprint: the count rises and the backend holds it
		int ups = v.getUp_count();
		reprint.findViewById(R.id.up_linear).performClick();
		Host.until(() -> v.getPraised() == 1);
		assertEquals(String.valueOf(ups + 1), text(reprint, R.id.up_tv));
		AtomicReference<VideoResultList> feed = new AtomicReference<>();
		c().loadDataByUid(2, 4, 1, 0, (Controller.SimpleCallback<VideoResultList>) feed::set);
		Host.until(() -> feed.get() != null);
		for (Video x : feed.get().getList())
			if (x.getRid() == v.getRid())
				assertEquals(1, x.getPraised());
		// comment opens the forward detail with its comment box asked for
		reprint.findViewById(R.id.comment_linear).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("is_comment", false));
		// the poster's avatar and the @nick both open a profile
		reprint.findViewById(R.id.headImg).performClick();
		assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("uid", 0));
		CommentTextView t = reprint.findViewById(R.id.contentTv);
		((Spanned) t.getText()).getSpans(0, t.length(), AtClickSpan.class)[0].onClick(t);
		Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("uid", 0));
		// follow a fan of hers from his row, and back; the backend follows each step
		root.findViewById(R.id.navigation_bar_4).performClick();
		waitRows(lv, "小明");
		WithFousButton bt = rows(lv).get(0).findViewById(R.id.with_fous_bt);
		int state = bt.getCurrentState();
		for (int step = 0; step < 2; step++) {
			int want = toggle(bt);
			assertEquals(want, info(1, 4).getFocus_user_state());
		}
		assertEquals(state, bt.getCurrentState());
	}

	@Test
	public void noSuchUserAndNick() {
		login(1);
		PlayerInfoActivity.active(host, 9999);
		View root = Host.next().getWindow().getDecorView();
		Host.until(() -> root.findViewById(R.id.user_not_exsit_tv).isShown());
		CommentTextView t = new CommentTextView(host);
		AtomicReference<Boolean> clicked = new AtomicReference<>(false);
		t.setOnClickListener(x -> clicked.set(true));
		t.setCommentText("看 @没有这人 的视频");
		((Spanned) t.getText()).getSpans(0, t.length(), AtClickSpan.class)[0].onClick(t);
		Host.until(() -> "用户不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// after the failed lookup a plain tap reaches the row again
		t.performClick();
		assertTrue(clicked.get());

		// the same on the video screen's comment: after the toast a plain tap opens the reply sheet
		c().comment(2, 1, 1, "问问 @没有这人", 0);
		Host.until(() -> BackendServer.data().get("comments").toString().contains("没有这人"));
		VideoInforActivity.active(host, 1);
		View v = Host.next().getWindow().getDecorView();
		ListView lv = Host.find(v, ListView.class);
		waitRows(lv, "@没有这人");
		CommentTextView2 c2 = null;
		for (View r : rows(lv))
			if (r.findViewById(R.id.contentTv) instanceof CommentTextView2 && ((TextView) r.findViewById(R.id.contentTv)).getText().toString().contains("@没有这人"))
				c2 = r.findViewById(R.id.contentTv);
		ShadowToast.reset();
		((Spanned) c2.getText()).getSpans(0, c2.length(), AtClickSpan.class)[0].onClick(c2);
		Host.until(() -> "用户不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		c2.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_with_fous) != null);
	}
}
