/*
 * Robolectric tests open video, forward, game, category, ranking and hot-video screens against
 * BackendServer, log in through Controller, and check the rows, toasts, started intents and stored
 * backend data that result. Screens are started either by their own static active() helper, whose
 * intent Host.next or getNextStartedActivity picks up, or built directly. Lists are read by asking
 * the adapter for each row view, not by reading the views on screen, so the rows() indexes, the
 * header offset used by tapRow and the text checks all rest on the adapter. Waiting is done with
 * await, which advances device time in 50 ms steps until a condition holds.
 */
package com.caldelix.dajia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.dajia.model.User;
import com.dordero.core.utils.PreferencesUtils;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.ui.ActiveEditActivity;
import com.caldelix.dajia.ui.ForwordInfoActivity;
import com.caldelix.dajia.ui.GamesActivity;
import com.caldelix.dajia.ui.HotGameActivity;
import com.caldelix.dajia.ui.HotVideoActivity;
import com.caldelix.dajia.ui.MyGamesActivity;
import com.caldelix.dajia.ui.RankingActivity;
import com.caldelix.dajia.ui.SelectGameActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.ui.RepeatActivity;
import com.caldelix.dajia.ui.ReportActivity;
import com.caldelix.dajia.ui.VideoInforActivity;
import com.caldelix.dajia.widget.CountEditText;
import com.caldelix.dajia.widget.FixedHeaderListView;
import com.umeng.socialize.controller.UMSocialService;
import com.youshixiu.VPlayerLib.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** Videos and games, run through the screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
	/**
	 * The application context, used for Controller, system services and preferences.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs a new viewer in as the app's QQ login does (the backend makes the account). */
	private User login(String nick) {
		User u = new User();
		u.setType("qq");
		// The nanoTime suffix makes each openid new, so every call creates a separate account on
		// the backend instead of reusing one.
		u.setOpenid(nick + System.nanoTime());
		u.setNick(nick);
		u.setUsername("");
		u.setUserpwd("");
		final Controller c = Controller.getInstance(app);
		c.login(u);
		// Waits until Controller holds a user with this nick, which is the user the backend
		// returned for the new openid.
		Host.until(() -> c.getUser() != null && nick.equals(c.getUser().getNick()));
		return c.getUser();
	}

	/** Waits while time passes on the device (delayed pull-downs) and Volley answers. */
	private static void await(Callable<Boolean> done) {
		Host.until(() -> {
			Host.pass(50);
			return done.call();
		});
		// After the condition holds, Host.settle runs once more so that work queued by the final
		// answer is done before the assertions.
		Host.settle();
	}

	private static <T extends View> T find(View v, Class<T> c) {
		// A match must itself be VISIBLE; the search is depth-first, so the first visible match in
		// child order is the one returned.
		if (c.isInstance(v) && v.getVisibility() == View.VISIBLE)
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	private static ListView list(Activity a) {
		return find(a.getWindow().getDecorView(), ListView.class);
	}

	/** The rows of the list below its headers, as the user sees them when scrolling. */
	private static List<View> rows(ListView lv) {
		List<View> out = new ArrayList<>();
		// Rows are made fresh with getView(i, null, lv), so rows off screen count too; for
		// example, with 2 headers, 1 footer and an adapter count of 13, i runs from 2 to 11 and 10
		// rows result.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(lv.getAdapter().getView(i, null, lv));
		return out;
	}

	private static String text(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (View r : rows(lv))
			texts(r, b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		// A hidden view drops its whole subtree, so texts in gone parts of a row are not
		// collected.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** Index among rows() of the row that shows the text. */
	private static int row(ListView lv, String contains) {
		List<View> r = rows(lv);
		for (int i = 0; i < r.size(); i++) {
			StringBuilder b = new StringBuilder();
			texts(r.get(i), b);
			if (b.toString().contains(contains))
				return i;
		}
		// The failure message carries the whole list text, which shows what the list held instead.
		throw new AssertionError("no row with " + contains + ": " + text(lv));
	}

	private static void tapRow(ListView lv, String contains) {
		// rows() indexes start below the headers, so the header count is added back to get the
		// adapter position that performItemClick expects.
		int pos = row(lv, contains) + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	private static String shown(Activity a) {
		return String.join("|", Host.texts(a.getWindow().getDecorView()));
	}

	private Activity start(Runnable r) {
		r.run();
		Activity a = Host.next();
		assertNotNull(a);
		return a;
	}

	/** The shown dialog that holds the view id (e.g. the comment box behind a bottom dialog). */
	private static Dialog dialogWith(int id) {
		// Picks the first dialog that is still showing and holds the id, since a bottom dialog may
		// be the latest one while the comment box sits in an earlier dialog.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				return d;
		throw new AssertionError("no dialog with that view");
	}

	private static void send(String text) {
		Dialog d = dialogWith(R.id.comment_edit);
		((EditText) d.findViewById(R.id.comment_edit)).setText(text);
		d.findViewById(R.id.comment_commit).performClick();
	}

	@Test
	public void videoDetail() {
		login("看客");
		// Loading the welcome image is what brings the download setting, so the test waits for
		// isShowDownloadBtn before opening the video.
		Controller.getInstance(app).loadWelcomeImage();
		await(() -> Controller.getInstance(app).isShowDownloadBtn());
		VideoInforActivity.active(from(), 1);
		// active() only starts an intent; the activity is built from that intent so that it gets
		// the video id.
		ActivityController<VideoInforActivity> c = Robolectric.buildActivity(VideoInforActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		VideoInforActivity v = c.get();
		// The screen is given 1500 ms of device time before any lookup.
		Host.pass(1500);
		ListView lv = list(v);
		await(() -> shown(v).contains("王者五杀集锦") && text(lv).contains("操作很秀！"));
		assertTrue(shown(v).contains("阿杰"));
		// downloads are on and the video's game has an apk: a tap queues it and the backend counts it
		v.findViewById(R.id.download_iv).performClick();
		assertEquals(1, shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		await(() -> BackendServer.data().get("downloads").toString().contains("\"cid\":\"1\""));
		// on mobile data the tip asks first; ticked "don't ask again" and continue plays and remembers it
		Dialog tip = ((DialogFragment) v.getFragmentManager().findFragmentByTag("tipsDialog")).getDialog();
		tip.findViewById(R.id.check_box).performClick();
		tip.findViewById(R.id.sure_bt).performClick();
		assertTrue(find(v.getWindow().getDecorView(), VideoView.class).isPlaying());
		// The tick is stored under "3gcanplayvideo", which is what lets the later restart play
		// without the tip.
		assertTrue(PreferencesUtils.getBoolean(v, "3gcanplayvideo"));
		// leaving and coming back on mobile data plays again without asking
		c.pause().stop().restart().start().resume();
		Host.pass(100);
		assertTrue(find(v.getWindow().getDecorView(), VideoView.class).isPlaying());
		// like
		TextView up = v.findViewById(R.id.up_tv);
		int likes = Integer.parseInt(up.getText().toString());
		v.findViewById(R.id.up_linear).performClick();
		// The like count is read before the tap, so the check waits for exactly one more like.
		await(() -> String.valueOf(likes + 1).equals(up.getText().toString()));
		// comment, then reply to 小明's comment through the row's bottom dialog
		v.findViewById(R.id.comment_linear).performClick();
		send("看了三遍");
		await(() -> text(lv).contains("看了三遍"));
		tapRow(lv, "操作很秀！");
		// The row's bottom dialog offers a reply action; after it, send() writes into the comment
		// box, and the posted row reads "回复小明:" followed by the text.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_with_fous).performClick();
		send("同意");
		await(() -> text(lv).contains("回复小明:同意"));
		// share, with a signed-in platform account
		TextView shares = v.findViewById(R.id.shareCountTv);
		// The count reads "N次分享": for "5次分享" the prefix is cut, 5 + 1 gives 6, and the expected
		// text is "6次分享".
		String more = (Integer.parseInt(shares.getText().toString().replace("次分享", "")) + 1) + "次分享";
		// A non-null sAuthValues makes the share platform count as signed in; it is set back to
		// null right after the tap so later tests start signed out.
		UMSocialService.sAuthValues = new Bundle();
		v.findViewById(R.id.shareBt).performClick();
		// The share dialog is a list, and item 0 is the first platform offered.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		UMSocialService.sAuthValues = null;
		await(() -> more.equals(shares.getText().toString()));
		// report and forward open their screens for this video
		v.findViewById(R.id.header_right_Tv).performClick();
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		v.findViewById(R.id.transmit_linear).performClick();
		assertEquals(RepeatActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// full screen and back
		v.findViewById(R.id.max).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
		// A landscape request alone does not rotate anything, so the qualifiers and the
		// configuration change stand in for the rotation.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertEquals(View.GONE, v.findViewById(R.id.header).getVisibility());
		// In full screen, back returns to portrait instead of closing the screen.
		v.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		assertEquals(View.VISIBLE, v.findViewById(R.id.header).getVisibility());
		// same-game tab: a row opens that video
		v.findViewById(R.id.navigation_bar_2).performClick();
		await(() -> text(lv).contains("王者五杀集锦"));
		tapRow(lv, "王者五杀集锦");
		// The row tap finishes this screen and starts the chosen video, checked after 1000 ms of
		// device time.
		Host.pass(1000);
		assertTrue(v.isFinishing());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("id", 0));
	}

	private VideoInforActivity openVideo(int vid) {
		// Starts through active(), then gives the screen 1500 ms of device time before returning
		// it.
		VideoInforActivity v = (VideoInforActivity) start(() -> VideoInforActivity.active(from(), vid));
		Host.pass(1500);
		return v;
	}

	private static String repeat(String s, int n) {
		// A char array of n zero chars becomes a string of n '\0', and each one is replaced by s;
		// for s "好" and n 3 this gives "好好好".
		return new String(new char[n]).replace("\0", s);
	}

	@Test
	public void forwardDetail() {
		login("转发读者");
		Activity f = start(() -> ForwordInfoActivity.active(from(), 1));
		ListView lv = list(f);
		await(() -> text(lv).contains("同感") && shown(f).contains("太厉害了，转发一下"));
		((EditText) f.findViewById(R.id.comment_edit)).setText("跟着转");
		f.findViewById(R.id.comment_commit).performClick();
		await(() -> text(lv).contains("跟着转"));
		// the reload replaces the rows instead of adding them again
		assertEquals(1, text(lv).split("同感", -1).length - 1);
		tapRow(lv, "同感");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_with_fous).performClick();
		((EditText) f.findViewById(R.id.comment_edit)).setText("我也是");
		f.findViewById(R.id.comment_commit).performClick();
		// Replying to the row by 莉莉 gives the new comment the "回复莉莉:" prefix.
		await(() -> text(lv).contains("回复莉莉:我也是"));
	}

	@Test
	public void forwardComposer() {
		login("转发者");
		VideoInforActivity v = openVideo(3);
		TextView count = v.findViewById(R.id.transmit_count_tv);
		// The forward count is read only once it holds digits, so the parse below cannot meet an
		// empty text.
		await(() -> count.getText().toString().matches("\\d+"));
		int before = Integer.parseInt(count.getText().toString());
		v.findViewById(R.id.transmit_linear).performClick();
		Activity r = Host.next();
		// The composer shows the video's uploader as @莉莉 and its title.
		assertTrue(shown(r).contains("@莉莉") && shown(r).contains("吉他弹唱"));
		CountEditText box = r.findViewById(R.id.repeatEt);
		// 141 Chinese characters weigh 282: refused without a request
		box.setText(repeat("好", 141));
		r.findViewById(R.id.header_right_send_tv).performClick();
		assertEquals(r.getString(R.string.comment_more_then_280_char), ShadowToast.getTextOfLatestToast());
		// 140 characters weigh 280, the limit, so this one is sent.
		box.setText(repeat("好", 140));
		r.findViewById(R.id.header_right_send_tv).performClick();
		await(() -> r.isFinishing());
		assertEquals(r.getString(R.string.forward_success), ShadowToast.getTextOfLatestToast());
		VideoInforActivity again = openVideo(3);
		TextView after = again.findViewById(R.id.transmit_count_tv);
		// A fresh screen for the same video must show the count one higher, which proves the
		// forward was stored on the backend.
		await(() -> String.valueOf(before + 1).equals(after.getText().toString()));
	}

	private static Activity from() {
		// A plain activity with no app content, used only as the context that active() starts
		// from.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String startedClass() {
		// Consumes the newest started intent, so each call sees only the start just caused.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gameDownload() {
		// the welcome screen learns that downloads are on; the game page then offers its apk
		Robolectric.buildActivity(com.caldelix.dajia.ui.WelcomeActivity.class).setup();
		await(() -> Controller.getInstance(app).isShowDownloadBtn());
		Activity g = start(() -> GamesActivity.active(from(), 1));
		View down = g.findViewById(R.id.download_iv);
		await(() -> down.isShown() && shown(g).contains("王者荣耀"));
		down.performClick();
		android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// One request in the shadow DownloadManager means the tap queued exactly one download.
		assertEquals(1, shadowOf(dm).getRequestCount());
		await(() -> BackendServer.data().get("downloads").toString().contains("\"cid\":\"1\""));
	}

	@Test
	public void gamePage() {
		User me = login("玩家");
		Activity g = start(() -> GamesActivity.active(from(), 1));
		ListView lv = list(g);
		TextView fans = g.findViewById(R.id.with_fous_count_tv);
		// The fans count is waited for too, since the parse below needs a number.
		await(() -> shown(g).contains("王者荣耀") && text(lv).contains("王者五杀集锦") && fans.getText().length() > 0);
		// follow the game
		int before = Integer.parseInt(fans.getText().toString());
		g.findViewById(R.id.with_fous_bt).performClick();
		await(() -> String.valueOf(before + 1).equals(fans.getText().toString()));
		// a video row opens the video
		tapRow(lv, "王者五杀集锦");
		assertEquals(VideoInforActivity.class.getName(), startedClass());
		// players: the followers and uploaders of the game; a row opens the profile
		g.findViewById(R.id.navigation_bar_3).performClick();
		await(() -> text(lv).contains("阿杰") && text(lv).contains("玩家"));
		tapRow(lv, "阿杰");
		assertEquals(PlayerInfoActivity.class.getName(), startedClass());
		// comments: the liked one is hot and also in all; post one
		g.findViewById(R.id.navigation_bar_4).performClick();
		// Three parts from split mean two occurrences: the liked comment is listed both under hot
		// and under all.
		await(() -> text(lv).split("这个比赛什么时候结束？", -1).length == 3);
		((EditText) g.findViewById(R.id.comment_edit)).setText("组队吗");
		g.findViewById(R.id.comment_commit).performClick();
		await(() -> text(lv).contains("组队吗"));
		// Still two occurrences after the reload, so posting did not add the old rows twice.
		assertEquals(3, text(lv).split("这个比赛什么时候结束？", -1).length);
		// sign up: the form joins the game's activity; the page, and a later visit, show it joined
		g.findViewById(R.id.activeBt).performClick();
		Intent form = shadowOf(g).getNextStartedActivityForResult().intent;
		Activity f = Robolectric.buildActivity(ActiveEditActivity.class, form).setup().get();
		((EditText) f.findViewById(R.id.nameEt)).setText("张三");
		((EditText) f.findViewById(R.id.phoneEt)).setText("13900000009");
		f.findViewById(R.id.commitBt).performClick();
		await(f::isFinishing);
		assertEquals(f.getString(R.string.join_active_success), ShadowToast.getTextOfLatestToast());
		// The form's result code is passed back by hand with no data intent, which is enough for
		// the page to relabel the button.
		shadowOf(g).receiveResult(form, shadowOf(f).getResultCode(), null);
		String joined = g.getString(R.string.join_active_end);
		assertEquals(joined, ((TextView) g.findViewById(R.id.activeBt)).getText().toString());
		// The stored join carries the game's cid, the logged-in uid and the name typed into the
		// form.
		assertTrue(BackendServer.data().get("activity_joins").toString().contains("{\"cid\":1,\"uid\":" + me.getUid() + ",\"real_name\":\"张三\""));
		Activity again = start(() -> GamesActivity.active(from(), 1));
		await(() -> joined.equals(((TextView) again.findViewById(R.id.activeBt)).getText().toString()));
		// the eight-tab page has the jury: of twelve, a page of ten, and a pull up adds the other two
		com.google.gson.JsonObject db = BackendServer.data();
		// Adds ten copies of users[2] with uids 100 to 109 and nicks 评委0 to 评委9 to the jury of
		// game 1; with its existing two members the jury has twelve.
		for (int k = 0; k < 10; k++) {
			com.google.gson.JsonObject u = db.getAsJsonArray("users").get(2).getAsJsonObject().deepCopy();
			u.addProperty("uid", 100 + k);
			u.addProperty("nick", "评委" + k);
			db.getAsJsonArray("users").add(u);
			db.getAsJsonObject("jury").getAsJsonArray("1").add(100 + k);
		}
		Game game = new Game();
		game.setCid(1);
		Activity a = start(() -> GamesActivity.active(from(), game, true));
		a.findViewById(R.id.navigation_bar_6).performClick();
		ListView jury = list(a);
		await(() -> text(jury).contains("阿杰") && text(jury).contains("莉莉") && rows(jury).size() == 10);
		// Scrolling by the list height 40 times reaches the end; the idle scroll state sent
		// afterwards is what makes FixedHeaderListView ask for the next page.
		for (int i = 0; i < 40; i++)
			jury.scrollListBy(jury.getHeight());
		Host.find(a.getWindow().getDecorView(), FixedHeaderListView.class).onScrollStateChanged(jury, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> rows(jury).size() > 10);
		// Exactly twelve: the second page added only the remaining two.
		assertEquals(12, rows(jury).size());
		assertTrue(text(jury).contains("评委9"));
	}

	/** Taps the view with that id inside the list row that shows the text. */
	private static void tapInRow(ListView lv, String contains, int id) {
		// row() gives an index among rows(), which is also what get() needs here, so no header
		// offset is added.
		rows(lv).get(row(lv, contains)).findViewById(id).performClick();
	}

	@Test
	public void categories() {
		login("分类控");
		// my categories: none yet
		ActivityController<MyGamesActivity> my = Robolectric.buildActivity(MyGamesActivity.class).setup();
		ListView ml = list(my.get());
		// With nothing followed the list shows a single no-data row.
		await(() -> !text(ml).contains("王者荣耀") && rows(ml).size() == 1);
		// Paused now so that resume() later reloads the list with the followed game.
		my.pause();
		// hot games: follow one from its row; a row opens the game page
		Activity hot = Robolectric.buildActivity(HotGameActivity.class).setup().get();
		ListView hl = list(hot);
		await(() -> text(hl).contains("王者荣耀") && text(hl).contains("音乐"));
		tapInRow(hl, "王者荣耀", R.id.attentionBt);
		tapRow(hl, "音乐");
		// The game page receives the whole Game as the "game" extra, not just an id.
		assertEquals("音乐", ((Game) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("game")).getCat_name());
		// back in my categories the followed one shows (the list leaves the no-data row)
		my.resume();
		await(() -> text(ml).contains("王者荣耀"));
		tapRow(ml, "王者荣耀");
		assertEquals(GamesActivity.class.getName(), startedClass());
		// ranking: activities, great videos, category experts
		Activity rk = Robolectric.buildActivity(RankingActivity.class).setup().get();
		ListView rl = list(rk);
		await(() -> text(rl).contains("王者荣耀"));
		tapRow(rl, "王者荣耀");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("gameId", 0));
		rk.findViewById(R.id.navigation_bar_2).performClick();
		await(() -> text(rl).contains("吉他弹唱"));
		tapRow(rl, "吉他弹唱");
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("id", 0));
		rk.findViewById(R.id.navigation_bar_3).performClick();
		await(() -> text(rl).contains("音乐"));
		tapRow(rl, "音乐");
		Activity sp = Host.next();
		assertTrue(shown(sp).contains("音乐"));
		ListView pl = list(sp);
		await(() -> text(pl).contains("莉莉") && text(pl).contains("小红"));
		tapRow(pl, "莉莉");
		assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("uid", 0));
		// pick a category: an empty query is refused (and leaves no wait dialog), an unknown one finds nothing
		Activity sg = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
		EditText q = sg.findViewById(R.id.searchEt);
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(sg.getString(R.string.search_keyword), ShadowToast.getTextOfLatestToast());
		// An empty query shows a toast, and any wait dialog that was shown is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		q.setText("没有这个");
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> shown(sg).contains(sg.getString(R.string.search_no_game_result)));
		q.setText("王者");
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView sl = list(sg);
		await(() -> text(sl).contains("王者荣耀"));
		tapRow(sl, "王者荣耀");
		// Picking a row ends the screen with RESULT_OK and returns the game's name and id.
		assertEquals(Activity.RESULT_OK, shadowOf(sg).getResultCode());
		assertEquals("王者荣耀", shadowOf(sg).getResultIntent().getStringExtra("name"));
		assertEquals(1, shadowOf(sg).getResultIntent().getIntExtra("id", 0));
	}

	@Test
	public void hotVideos() {
		Activity h = Robolectric.buildActivity(HotVideoActivity.class).setup().get();
		ListView lv = list(h);
		await(() -> text(lv).contains("王者五杀集锦") && text(lv).contains("吉他弹唱"));
		// "我的世界城堡建造" is a known video that the hot list must leave out.
		assertFalse(text(lv).contains("我的世界城堡建造"));
		tapRow(lv, "吉他弹唱");
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void reviewMissingAndWifi() {
		login("路人");
		// under review: the dialog says so and closing it closes the screen
		VideoInforActivity r = openVideo(5);
		// Video 5 is under review, so the dialog comes up once the details load.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(String.join("|", Host.texts(d.getWindow().getDecorView())).contains(r.getString(R.string.video_audit)));
		d.findViewById(R.id.sure_bt).performClick();
		// Closing the review dialog finishes the screen.
		assertTrue(r.isFinishing());
		// a video that is gone: the server's message
		openVideo(999);
		// For an unknown id the toast shows the backend's message text as is.
		await(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
		// on wifi the video plays at once, without the mobile-data tip
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected wifi network becomes the active one, so the mobile-data check does not
		// apply.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		VideoInforActivity v = openVideo(2);
		await(() -> shown(v).contains("香山徒步路线"));
		assertTrue(find(v.getWindow().getDecorView(), VideoView.class).isPlaying());
		// No tipsDialog fragment was ever added, so the video played without asking.
		assertNull(v.getFragmentManager().findFragmentByTag("tipsDialog"));
	}
}
