/*
 * Robolectric tests drive the app from WelcomeActivity through the guide, auto-login,
 * MainActivity's tabs and side menu, the update dialog and the double-back exit. Screens are built
 * by hand from the intents the previous screen started, and Host supplies device time, waiting and
 * view lookup by text. Most tests call guideSeen() or startMain() first so the splash goes
 * straight to MainActivity. Controller.getInstance(app) is the shared object that holds the user
 * and the login results across screens, and app.isLogin is polled as the sign that a login round
 * trip has finished.
 */
package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.UpdateService;
import com.caldelix.dajia.ui.GuideActivity;
import com.caldelix.dajia.ui.HomeFragment;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.MainActivity;
import com.caldelix.dajia.ui.MyFragment;
import com.caldelix.dajia.ui.MyFriendsActivity;
import com.caldelix.dajia.ui.MyNewsActivity;
import com.caldelix.dajia.ui.MyUserInfoActivity;
import com.caldelix.dajia.ui.MyVideoActivity;
import com.caldelix.dajia.ui.PublishFragment;
import com.caldelix.dajia.ui.SearchFragment;
import com.caldelix.dajia.ui.SearchUserActivity;
import com.caldelix.dajia.ui.SettingActivity;
import com.caldelix.dajia.ui.WelcomeActivity;
import com.dordero.core.RecorderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The app's start, auto-login, tabs, side menu, version check and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * Typed as GameShowApp rather than Context because the tests use its setUser and isLogin
	 * members.
	 */
	private GameShowApp app;

	@Before
	public void setUp() {
		app = (GameShowApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits in steps of 50 ms of device time and checks after each step, so delayed posts and
	 * network answers both get a chance to land.
	 */
	private static void waitFor(Callable<Boolean> done) {
		Host.until(() -> {
			Host.pass(50);
			return done.call();
		});
	}

	private void guideSeen() {
		// Writes the same "false" value the guide stores when it is finished (checked in
		// firstRunShowsGuideThenMainWithHome), so the splash treats the guide as already seen and
		// opens MainActivity.
		app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
	}

	/** Launcher, splash delay, then the activity the splash started. */
	private Activity start() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.pass(3000);
		return Host.next();
	}

	private ActivityController<MainActivity> startMain() {
		guideSeen();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.pass(3000);
		// The splash only starts an intent; building MainActivity from that exact intent gives it
		// the extras the splash put there.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	private static void tap(View root, String text) {
		// The text usually sits in a TextView inside a clickable row or button, so the loop climbs
		// parents until it reaches the nearest clickable one and clicks that.
		View v = Host.find(root, text);
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private String started() {
		// getNextStartedActivity removes the intent from the queue, so each call checks only the
		// most recent start and leaves nothing behind for the next one; it returns null when
		// nothing was started.
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static Object tab(Activity main) {
		Host.pass(0);
		// Reads whichever fragment currently fills R.id.flContent, which is how MainActivity shows
		// the active tab.
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.flContent);
	}

	/** User from (on another device) follows user to now, so to has a new fan. */
	private void newFan(int from, int to) {
		// One reference serves both calls; it is cleared between them so the second wait cannot
		// pass on the first call's answer.
		AtomicReference<Object> r = new AtomicReference<>();
		Controller c = Controller.getInstance(app);
		// Unfollowing first means the follow that comes next is a new relation even if an earlier
		// test already left one, so the backend counts a fresh fan.
		c.cancelFocusUser(from, to, r::set);
		Host.until(() -> r.get() != null);
		r.set(null);
		c.withFocusUser(from, to, r::set);
		Host.until(() -> r.get() != null);
	}

	@Test
	public void firstRunShowsGuideThenMainWithHome() {
		// RecorderService is started before any activity exists, so application start-up is what
		// launches it.
		assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ActivityController<WelcomeActivity> w = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The welcome screen registers itself with Controller as soon as it is created.
		assertSame(w.get(), Controller.getInstance(app).getActivity());
		Host.pass(2900);
		// peek leaves the queue untouched; at 2900 ms nothing has started yet, and the further 100
		// ms reaches the 3000 ms the splash waits.
		assertNull(shadowOf(app).peekNextStartedActivity());
		Host.pass(100);
		Activity guide = Host.next();
		assertTrue(guide instanceof GuideActivity && w.get().isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.mainpage_recommend_test);
		assertEquals(5, pager.getAdapter().getCount());
		// On the first of the five pages the "立即体验" button is not present; it appears only on the
		// last page, index 4.
		assertNull(Host.find(pager, "立即体验"));
		pager.setCurrentItem(4, false);
		tap(pager, "立即体验");
		assertEquals("false", app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getString("guide_activity", ""));
		Activity main = Host.next();
		assertTrue(main instanceof MainActivity && guide.isFinishing());
		View root = main.getWindow().getDecorView();
		// Home content comes from the backend, so the test waits until both a listed item and a
		// category label are drawn.
		waitFor(() -> Host.find(root, "周末香山徒步") != null && Host.find(root, "户外") != null);
		assertTrue(tab(main) instanceof HomeFragment);

		// With the preference now written, a second start skips the guide and opens MainActivity
		// directly.
		assertTrue(start() instanceof MainActivity);
		// left before the delay ends: nothing opens after it
		Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
		Host.pass(3000);
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void autoLoginFromSavedUser() {
		User saved = new User();
		saved.setUid(2);
		saved.setUsername("13800000002");
		saved.setUserpwd("123456");
		app.setUser(saved);
		guideSeen();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Controller c = Controller.getInstance(app);
		// The saved user is in Controller at once, before the login round trip; nick and signature
		// only arrive after it.
		assertEquals(2, c.getUser().getUid());
		waitFor(() -> app.isLogin);
		assertEquals("小红", c.getUser().getNick());
		// The signature from the login answer is copied into the "user_pref" preferences file.
		assertEquals("摄影爱好者", app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("signature", ""));
		Host.pass(3000);
		Activity main = Host.next();
		tap(main, R.id.header_my_center_img);
		// The side menu header shows the nick that the auto-login fetched.
		assertNotNull(Host.find(((MainActivity) main).getResideMenu(), "小红"));
	}

	@Test
	public void autoLoginAnswers() {
		AtomicReference<UserResult> got = new AtomicReference<>();
		Controller.getInstance(app).addResultCallback(new Controller.ResultCallback() {
			@Override
			public void onLogin(UserResult result) {
				got.set(result);
			}
		});
		User saved = new User();
		saved.setUid(3);
		saved.setUsername("13800000003");
		saved.setUserpwd("wrong1");
		app.setUser(saved);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.until(() -> got.get() != null);
		// The saved password is wrong: the backend answers 1029, Controller keeps the saved user
		// (uid 3) and the app stays logged out.
		assertEquals(1029, got.get().getResult_code());
		assertEquals(3, Controller.getInstance(app).getUser().getUid());
		assertFalse(app.isLogin);

		got.set(null);
		// The same user with an openid logs in by that id, and succeeds even though the password
		// is still wrong.
		saved.setOpenid("qq-openid-s2");
		app.setUser(saved);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.until(() -> got.get() != null);
		assertTrue(got.get().isSuccess());
		assertEquals("qq-openid-s2", Controller.getInstance(app).getUser().getOpenid());
	}

	@Test
	public void tabsHeaderAndMyNeedsLogin() {
		// Gives the account logged in below a new fan, which later makes the user_tip_img badge on
		// the home tab appear.
		newFan(3, 4);
		ActivityController<MainActivity> mc = startMain();
		MainActivity main = mc.get();
		tap(main, R.id.search_img);
		assertTrue(tab(main) instanceof SearchFragment);
		tap(main, R.id.publish_img);
		assertTrue(tab(main) instanceof PublishFragment);
		tap(main, R.id.header_right_img);
		// The header's right icon opens MyNewsActivity directly, without a login.
		assertEquals(MyNewsActivity.class.getName(), started());

		tap(main, R.id.my_img);
		// Without a login, the My tab starts LoginActivity for a result instead of switching tabs.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		// The lifecycle is stepped by hand: main pauses while login runs, then gets the login's
		// result and resumes, which is when it switches to the My tab.
		mc.pause();
		ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, req.intent).setup();
		LoginActivity login = lc.get();
		((EditText) login.findViewById(R.id.accountTv)).setText("13800000004");
		((EditText) login.findViewById(R.id.passwordTv)).setText("123456");
		tap(login, R.id.loginBt);
		waitFor(login::isFinishing);
		lc.pause();
		shadowOf(main).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		mc.resume();
		lc.stop().destroy();
		assertTrue(tab(main) instanceof MyFragment);
		tap(main.getWindow().getDecorView(), "搜索用户");
		assertEquals(SearchUserActivity.class.getName(), started());

		tap(main, R.id.home_img);
		assertTrue(tab(main) instanceof HomeFragment);
		// The badge only shows once the logged-in user's new-fan count has loaded.
		waitFor(() -> main.findViewById(R.id.user_tip_img).isShown());

		// the system makes the screen again (rotation) while the search tab shows: it comes back
		tap(main, R.id.search_img);
		assertTrue(tab(main) instanceof SearchFragment);
		mc.recreate();
		// Only checks that some fragment is restored in flContent after the recreate; which one is
		// not asserted.
		assertTrue(tab(mc.get()) instanceof Fragment);
	}

	@Test
	public void sideMenu() {
		ActivityController<MainActivity> mc = startMain();
		MainActivity main = mc.get();
		View menu = main.getResideMenu();
		tap(main, R.id.header_my_center_img);
		// Logged out, the menu header reads "点击登录" and opens LoginActivity.
		tap(menu, "点击登录");
		assertEquals(LoginActivity.class.getName(), started());
		tap(menu, "设置");
		assertEquals(SettingActivity.class.getName(), started());
		tap(menu, main.getString(R.string.my_dynamics));
		assertEquals(MyVideoActivity.class.getName(), started());
		tap(menu, main.getString(R.string.my_friends));
		assertEquals(MyFriendsActivity.class.getName(), started());
		tap(menu, main.getString(R.string.my_yaoqing));
		// The invite item opens an alert dialog instead of a screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		tap(menu, main.getString(R.string.my_guider));
		Activity guide = Host.next();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.mainpage_recommend_test);
		pager.setCurrentItem(4, false);
		// Opened from the menu, the guide's last page has no "立即体验" button, unlike on the first
		// run.
		assertNull(Host.find(pager, "立即体验"));

		// User 4 follows user 3, so the 13800000003 login below has a new fan to count.
		newFan(4, 3);
		User u = new User();
		u.setUsername("13800000003");
		u.setUserpwd("123456");
		// Main is paused during the login so that resume() afterwards is what refreshes the menu
		// with the new user.
		mc.pause();
		Controller.getInstance(app).login(u);
		waitFor(() -> app.isLogin);
		mc.resume();
		waitFor(() -> Host.find(menu, "阿杰") != null && Controller.getInstance(app).getNewFocusUserCount() > 0);
		// The menu shows the new-fan count as a number among its texts.
		assertNotNull(Host.find(menu, String.valueOf(Controller.getInstance(app).getNewFocusUserCount())));
		tap(menu, "阿杰");
		assertEquals(MyUserInfoActivity.class.getName(), started());
	}

	@Test
	public void versionCheckAtStart() throws Exception {
		startMain();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.sure_bt).performClick();
		Intent s;
		// Skips other services started earlier, such as RecorderService, until the UpdateService
		// start; the empty loop body is intended.
		while ((s = shadowOf(app).getNextStartedService()) != null && !s.getComponent().getClassName().equals(UpdateService.class.getName()))
			;
		assertEquals("大家", s.getStringExtra("app_name"));
		assertTrue(s.getStringExtra("apk_url").endsWith("/files/dajia.apk"));

		// Raising the installed versionCode and starting again must not produce another update
		// dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		start();
		// 40 rounds give 2000 ms of device time and about 1000 ms of real time for any network
		// answer to arrive.
		for (int i = 0; i < 40; i++) {
			Host.pass(50);
			Thread.sleep(25);
		}
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceExits() {
		Activity main = startMain().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first back press only shows the exit tip toast and keeps the activity open.
		assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// A SecurityManager whose checkExit throws turns System.exit into an exception the test
		// can catch; checkPermission is left empty so every other check, including restoring the
		// old manager, passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			// The second press calls System.exit(0), whose status appears in the exception
			// message.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring the old manager in finally keeps later tests from having exit blocked.
			System.setSecurityManager(before);
		}
		// The activity is finished before exit is called.
		assertTrue(main.isFinishing());
	}
}
