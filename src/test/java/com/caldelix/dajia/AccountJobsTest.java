/*
 * Drives the app's account screens under Robolectric the way a user would. Each test starts at the
 * welcome screen and goes through the side menu to log in, use QQ, register with an SMS code,
 * reset a password, complete or edit a profile, or change settings. Each started activity is built
 * by next and kept in the shown list, and back pops it, so lifecycle steps follow a task stack.
 * Checks read toasts, views and dialogs on the device side and the records in BackendServer on the
 * server side. Direct HTTP posts act as a second client, and fresh phone numbers and QQ ids give
 * each run its own backend rows.
 */
package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.dajia.model.User;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.MainActivity;
import com.caldelix.dajia.ui.MyUserInfoActivity;
import com.caldelix.dajia.ui.PerfectInforActivity;
import com.caldelix.dajia.ui.RegisteSMSCodeActivity;
import com.caldelix.dajia.ui.RegisterActivity;
import com.caldelix.dajia.ui.ResetPassWordActivity;
import com.caldelix.dajia.ui.SettingActivity;
import com.caldelix.dajia.ui.SettingNewPwActivity;
import com.caldelix.dajia.ui.WelcomeActivity;
import com.caldelix.dajia.widget.CountEditText;
import com.caldelix.dajia.widget.wheelview.WheelView;
import com.dordero.core.utils.PreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubs.server.BackendServer;

/** Account jobs: log in, QQ, register, reset password, profile, settings, run as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The Robolectric application, whose shadow records the activities the app starts; next and
	 * the checks read them from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The task stack in start order: next pushes a controller and back pops the top one.
	 */
	private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
	/**
	 * Controllers already paused and stopped, so no screen is stopped twice; back takes out the
	 * one it restarts.
	 */
	private final Set<ActivityController<?>> stopped = new HashSet<>();
	/**
	 * The zone in force before the test, put back in tearDown.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// formatDate and the birthday checks use the default zone; 712627200 seconds, for example,
		// is 1992-08-01 there.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the users' phones
		// Written before any screen starts, so every test begins with the same my_pref value.
		app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
	}

	@After
	public void tearDown() throws Exception {
		// These live in static fields, which would otherwise carry one test's QQ login or device
		// id into the next.
		UMSocialService.sAuthValues = null;
		UMSocialService.sPlatformInfo = null;
		UmengRegistrar.sRegistrationId = "";
		TimeZone.setDefault(zone);
	}

	@Test
	public void loginWithPhoneAndPassword() {
		LoginActivity login = openLogin(mainScreen());
		// Bad input is rejected with a toast on the tap itself: "12345" fails the phone check, and
		// passwords of 5 or 13 characters fall outside 6 to 12.
		assertEquals(str(R.string.name_or_pwd_can_not_be_empty), tapLogin(login, "", "123456"));
		assertEquals("请输入手机号", tapLogin(login, "12345", "123456"));
		assertEquals("请输入6-12位密码", tapLogin(login, "13800000001", "12345"));
		assertEquals("请输入6-12位密码", tapLogin(login, "13800000001", "1234567890123"));
		// A well-formed but wrong password goes to the backend, and its rejection toast arrives
		// later, so it is polled; the login screen stays open.
		tapLogin(login, "13800000001", "654321");
		Host.until(() -> str(R.string.account_and_pw_not_exist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		// Set before the good login so that the device token the app registers afterwards can be
		// found on the backend.
		UmengRegistrar.sRegistrationId = "device-a1";
		tapLogin(login, "13800000001", "123456");
		Host.until(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The login screen only returns RESULT_OK to its caller and starts nothing else.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, Controller.getInstance(app).getUser().getUid());
		assertEquals("13800000001", app.getSharedPreferences("user_pref", 0).getString("username", null));
		// The device row is written after login completes, so it is polled for before its user_id
		// is read.
		Host.until(() -> find("devices", "device_token", "device-a1") != null);
		assertEquals("1", find("devices", "device_token", "device-a1").get("user_id").getAsString());
	}

	@Test
	public void qqLogin() {
		LoginActivity login = openLogin(mainScreen());
		View qq = login.findViewById(R.id.qqLogin);
		// The QQ button is hidden, but performClick still runs its listener, which is how the flow
		// is reached here.
		assertFalse(qq.isShown());
		qq.performClick();
		// With no auth values set, as tearDown leaves them, the authorization ends as canceled.
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast()); // the stand-in: not signed in

		// A new openid each run, so the backend creates a fresh user rather than finding an old
		// one.
		String openid = "qq" + System.nanoTime();
		Bundle auth = new Bundle();
		auth.putString("openid", openid);
		auth.putString("access_token", "token");
		// These static fields supply the authorization result and the platform profile that the QQ
		// login reads.
		UMSocialService.sAuthValues = auth;
		Map<String, Object> info = new HashMap<>();
		info.put("screen_name", "QQ网友");
		info.put("profile_image_url", "");
		info.put("gender", "女");
		UMSocialService.sPlatformInfo = info;
		qq.performClick();
		// QQ login goes on to profile completion and finishes the login screen.
		PerfectInforActivity p = next(PerfectInforActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(openid, app.getSharedPreferences("user_pref", 0).getString("qq_open_id", null));
		// The nick is filled in from the QQ profile after the screen opens, so it is polled.
		Host.until(() -> "QQ网友".equals(text(p, R.id.nickEt)));
		JsonObject u = find("users", "openid", openid);
		// The gender given above is stored as sex 0, the same value the girls' radio button saves
		// in completeProfile.
		assertEquals(0, u.get("sex").getAsInt());
		assertEquals(Controller.getInstance(app).getUser().getUid(), u.get("uid").getAsInt());
	}

	@Test
	public void registerWithSmsCode() {
		LoginActivity login = openLogin(mainScreen());
		login.findViewById(R.id.registerTv).performClick();
		RegisterActivity reg = next(RegisterActivity.class);
		// Each call breaks one rule, in the order checked: empty phone, malformed phone, empty
		// password, too short, containing a space, agreement unchecked.
		assertEquals(str(R.string.phone_not_empty), tapRegister(reg, "", "abcdef", true));
		assertEquals(str(R.string.phone_error), tapRegister(reg, "2380000000", "abcdef", true));
		assertEquals(str(R.string.pw_not_empty), tapRegister(reg, "13912345678", "", true));
		assertEquals(str(R.string.pw_length_err), tapRegister(reg, "13912345678", "abc12", true));
		assertEquals(str(R.string.pw_length_err), tapRegister(reg, "13912345678", "abc 123", true));
		assertEquals(str(R.string.agree_youshixiu_protocol), tapRegister(reg, "13912345678", "abcdef", false));
		// 13800000002 already has an account, so the app sends the user to password reset instead;
		// that screen is closed, and back returns to registration.
		tapRegister(reg, "13800000002", "abcdef", true); // registered: reset instead
		next(ResetPassWordActivity.class).finish();
		back();

		String phone = newPhone();
		tapRegister(reg, phone, "abcdef", true);
		RegisteSMSCodeActivity sms = next(RegisteSMSCodeActivity.class);
		TextView resend = sms.findViewById(R.id.re_get_code);
		// While the countdown runs, the resend label ends with the two tip strings and ignores
		// taps.
		assertTrue(resend.getText().toString().endsWith(str(R.string.reg_code_resend_right_tip) + str(R.string.reg_code_resend_left_tip)));
		assertFalse(resend.isClickable());
		// After 61 seconds the label reads as a send button again.
		Host.pass(61000);
		assertEquals(str(R.string.reg_code_send), resend.getText().toString());
		String first = BackendServer.smsCode(phone);
		resend.performClick();
		Host.pass(0);
		assertFalse(resend.isClickable());
		// The backend may draw the same code twice, so the test waits at most two seconds for a
		// change instead of asserting one.
		long end = System.currentTimeMillis() + 2000; // a new code, unless it happens to be the same
		Host.until(() -> !first.equals(BackendServer.smsCode(phone)) || System.currentTimeMillis() > end);
		assertEquals(str(R.string.reg_code_isempty_tips), tapCode(sms, ""));
		assertEquals(str(R.string.reg_code_format_tips), tapCode(sms, "123"));
		String code = BackendServer.smsCode(phone);
		// Any code but the real one: "1111" if the real one is "0000", otherwise "0000".
		tapCode(sms, code.equals("0000") ? "1111" : "0000");
		// A wrong code is reported in a dialog, not a toast, so the dialog's texts are searched.
		Host.until(() -> ShadowDialog.getLatestDialog() != null && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(str(R.string.reg_code_error_tips)));

		tapCode(sms, code);
		PerfectInforActivity p = next(PerfectInforActivity.class);
		// The profile screen learns from the is_reg extra that it follows a registration.
		assertEquals(PerfectInforActivity.IS_REG, p.getIntent().getIntExtra("is_reg", 0));
		// Another half second lets any second start show up before checking that there is none.
		Host.pass(500);
		assertNull(shadowOf(app).getNextStartedActivity()); // one profile screen, not two
		assertTrue(sms.isFinishing());
		JsonObject u = find("users", "mobile", phone);
		// The backend keeps the password as it was typed.
		assertEquals("abcdef", u.get("userpwd").getAsString());
		assertEquals(u.get("uid").getAsInt(), Controller.getInstance(app).getUser().getUid());
	}

	@Test
	public void resetPassword() throws Exception {
		String phone = newPhone();
		// The account exists before the app starts, so the reset has a real user to find.
		registerAsAnotherClient(phone, "abcdef");
		LoginActivity login = openLogin(mainScreen());
		login.findViewById(R.id.forgetPassWordTv).performClick();
		ResetPassWordActivity reset = next(ResetPassWordActivity.class);
		assertEquals(str(R.string.number_not_empty), tapGetCode(reset, ""));
		assertEquals(str(R.string.correct_phone_number), tapGetCode(reset, "123"));
		tapGetCode(reset, newPhone());
		// A number without an account gets a toast from the backend.
		Host.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		tapGetCode(reset, phone);
		// The get-code button stops taking taps once the code request succeeds.
		Host.until(() -> !reset.findViewById(R.id.getCheckCodeBt).isClickable());
		String code = BackendServer.smsCode(phone);
		assertEquals(str(R.string.verification_code_not_empty), tapNext(reset, ""));
		assertEquals(str(R.string.verification_code), tapNext(reset, "12"));
		tapNext(reset, code.equals("0000") ? "1111" : "0000");
		Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		tapNext(reset, code);
		SettingNewPwActivity pw = next(SettingNewPwActivity.class);
		// The phone number goes to the new-password screen as the mobile extra.
		assertEquals(phone, pw.getIntent().getStringExtra("mobile"));

		// Checks in order: empty password, too short, confirmation missing, confirmation
		// different.
		assertEquals(str(R.string.fill_password), tapNewPw(pw, "", ""));
		assertEquals(str(R.string.pw_length_err), tapNewPw(pw, "abc", ""));
		assertEquals(str(R.string.ure_password), tapNewPw(pw, "newpw123", ""));
		assertEquals(str(R.string.passwords_must_match), tapNewPw(pw, "newpw123", "newpw124"));
		tapNewPw(pw, "newpw123", "newpw123");
		LoginActivity again = next(LoginActivity.class);
		assertEquals(str(R.string.reset_password_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The new password now logs in and finishes the reopened login screen.
		tapLogin(again, phone, "newpw123");
		Host.until(again::isFinishing);
		assertEquals(phone, Controller.getInstance(app).getUser().getUsername());
	}

	@Test
	public void completeProfile() throws Exception {
		String phone = newPhone();
		int uid = registerAsAnotherClient(phone, "abcdef");
		LoginActivity login = openLogin(mainScreen());
		tapLogin(login, phone, "abcdef");
		// A fresh account has need_update_info "1", so login leads to profile completion.
		PerfectInforActivity p = next(PerfectInforActivity.class); // need_update_info "1"
		// The backend gives a new account the default nick "用户" followed by its uid.
		Host.until(() -> ("用户" + uid).equals(text(p, R.id.nickEt)));
		assertEquals("1990-01-01", text(p, R.id.birthEt));
		assertEquals("新手", text(p, R.id.spinner));
		// no city chosen yet: a good nick alone does not save
		assertEquals(str(R.string.active_choose_city_isempty), tapSave(p, "新朋友abc"));
		assertEquals("北京-北京市-东城区", ((TextView) p.findViewById(R.id.industry_spinner)).getHint().toString());

		// Nick rules in order: not empty, long enough, only allowed characters, so "ab c!" fails
		// on the space and the mark.
		assertEquals(str(R.string.nick_not_empty), tapSave(p, ""));
		assertEquals(str(R.string.nick_length_check_err), tapSave(p, "ab"));
		assertEquals(str(R.string.nick_wrongful), tapSave(p, "ab c!"));

		p.findViewById(R.id.pullBtn).performClick();
		ListView levels = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// The third entry in the list (index 2) is chosen, and it is saved below as nature 3.
		levels.performItemClick(levels.getChildAt(2), 2, 2);
		assertEquals("专家", text(p, R.id.spinner));
		p.findViewById(R.id.birthEt).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1990, date.getDatePicker().getYear());
		// DatePicker months count from 0, so month 4 is May and the field shows 1995-05-20.
		date.updateDate(1995, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		assertEquals("1995-05-20", text(p, R.id.birthEt));
		p.findViewById(R.id.rb_grils).performClick();
		p.findViewById(R.id.industry_spinner).performClick();
		AlertDialog city = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) city.findViewById(R.id.id_province)).setCurrentItem(1);
		city.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.pass(0);
		// The field then holds province-city-district, and place[2], the district, is later
		// matched against the saved area_id.
		String[] place = text(p, R.id.industry_spinner).split("-");
		((CountEditText) p.findViewById(R.id.signatureEt)).setText("周末爬山");

		p.findViewById(R.id.head_img).performClick();
		// Tapping the avatar asks to pick an image. Its result leads to a crop request, and the
		// crop result carries a 150 by 150 bitmap as the data extra.
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		tapSave(p, "新朋友abc");
		// A successful save goes on to the main screen.
		next(MainActivity.class);
		JsonObject u = find("users", "uid", String.valueOf(uid));
		assertEquals("新朋友abc", u.get("nick").getAsString());
		assertEquals(3, u.get("nature").getAsInt());
		assertEquals(0, u.get("sex").getAsInt());
		assertEquals("周末爬山", u.get("signature").getAsString());
		// The birthday is stored in unix seconds and read back in the test's fixed zone.
		assertEquals("1995-05-20", com.dordero.core.utils.DateUtil.formatDate(u.get("birthday").getAsLong(), "yyyy-MM-dd"));
		// area_id is looked up in the backend's area tree, down to the district name shown on
		// screen.
		assertEquals(place[2], areaName(u.get("area_id").getAsInt()));
		// The cropped avatar was uploaded under a name that carries the uid.
		assertTrue(u.get("head_image_url").getAsString().contains("/files/head_" + uid));
		// Saving clears the flag that sent this user to profile completion.
		assertEquals("0", u.get("need_update_info").getAsString());
		assertEquals("新朋友abc", Controller.getInstance(app).getUser().getNick());
	}

	@Test
	public void viewAndEditOwnProfile() throws Exception {
		String phone = newPhone();
		int uid = registerAsAnotherClient(phone, "abcdef");
		// The profile is set through the API first. 712627200 seconds is 1992-08-01 in the test's
		// zone, and nature 2 and area 110105 are checked on screen below.
		post("/user/save_user_info", "uid", "" + uid, "nick", "看资料的人", "nature", "2", "sex", "1", "birthday", "712627200",
				"signature", "你好", "area_id", "110105", "interests", "1");
		Activity main = mainScreen();
		LoginActivity login = openLogin(main);
		tapLogin(login, phone, "abcdef");
		Host.until(login::isFinishing);
		// Login finished itself, so the main screen comes back.
		back();
		// Once logged in, the first menu entry opens the user's own profile instead of login.
		menu(main).getChildAt(0).performClick();
		MyUserInfoActivity my = next(MyUserInfoActivity.class);
		assertEquals("看资料的人", text(my, R.id.nickTv));
		assertEquals("1992-08-01", text(my, R.id.birthTv));
		// This matches DateUtil's table for 1 August: 1 is below the edge 23, which gives
		// STARS[7].
		assertEquals("狮子座", text(my, R.id.starTv));
		assertEquals("你好", text(my, R.id.signTv));
		// The interest saved as 1 is shown by its name.
		assertEquals("王者荣耀", text(my, R.id.industryTv));

		my.findViewById(R.id.modifyBt).performClick();
		PerfectInforActivity p = next(PerfectInforActivity.class);
		// The city row is hidden when an existing profile is edited.
		assertEquals(View.GONE, p.findViewById(R.id.ll_city_view).getVisibility());
		Host.until(() -> "看资料的人".equals(text(p, R.id.nickEt)));
		((CountEditText) p.findViewById(R.id.signatureEt)).setText("改过的签名");
		tapSave(p, "看资料的人");
		Host.until(p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// Each screen here is built on its own controller, so the result is handed to the profile
		// view by hand.
		shadowOf(my).receiveResult(p.getIntent(), Activity.RESULT_OK, null);
		back();
		assertEquals("改过的签名", text(my, R.id.signTv));
		// Nature 2 from the seed still shows by its label, since the edit kept it.
		assertEquals("达人", text(my, R.id.natureTv));
		assertEquals("王者荣耀", text(my, R.id.industryTv));
		// With the city row hidden, area_id stays as seeded.
		assertEquals(110105, find("users", "uid", "" + uid).get("area_id").getAsInt());
	}

	@Test
	public void settings() {
		Activity main = mainScreen();
		ViewGroup menu = menu(main);
		// The last side-menu entry opens settings.
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		SettingActivity s = next(SettingActivity.class);
		assertEquals(str(R.string.current_version) + ":1.0", text(s, R.id.tv_version_name));

		s.findViewById(R.id.three_rb).performClick();
		// Each read passes the opposite default, so a missing key would fail the check.
		assertTrue(PreferencesUtils.getBoolean(s, "3gcanplayvideo", false));
		s.findViewById(R.id.wifi_rb).performClick();
		assertFalse(PreferencesUtils.getBoolean(s, "3gcanplayvideo", true));
		// The switch turns on uploading over networks other than Wi-Fi.
		s.findViewById(R.id.mNotWifiUoloadSwitch).performClick();
		assertTrue(PreferencesUtils.isNotWifiCanUpload(s));

		File junk = new File(s.getCacheDir(), "junk.tmp");
		// The non-short-circuit | runs both calls and passes whether the folder was just made or
		// already existed.
		assertTrue(junk.getParentFile().mkdirs() | junk.getParentFile().isDirectory());
		try {
			assertTrue(junk.createNewFile());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		s.findViewById(R.id.clear_data).performClick();
		// Clearing data deletes files in the cache directory.
		assertFalse(junk.exists());
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.Feedback).performClick();
		// The feedback entry answers with a toast.
		assertEquals("反馈服务暂不可用", ShadowToast.getTextOfLatestToast()); // the stand-in: no feedback host
		s.findViewById(R.id.invitefirends).performClick();
		// Inviting friends opens a dialog with the invitation text.
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("快来一起玩吧"));
		s.findViewById(R.id.about_us).performClick();
		// About us starts an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		s.findViewById(R.id.switch_user).performClick();
		// Switching user reopens login.
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		s.findViewById(R.id.check_update).performClick();
		// The update dialog is added as a fragment tagged tipDialog after the version check
		// returns.
		Host.until(() -> s.getFragmentManager().findFragmentByTag("tipDialog") != null);
		Dialog d = ((DialogFragment) s.getFragmentManager().findFragmentByTag("tipDialog")).getDialog();
		View root = d.getWindow().getDecorView();
		assertTrue(Host.texts(root).contains("1. 活动筛选更快\n2. 修复若干问题"));
		// The update button enqueues a DownloadManager request, and the latest one must point at
		// the apk on the backend.
		byText(root, str(R.string.update_now)).performClick();
		DownloadManager dm = (DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE);
		assertTrue(shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString().endsWith("/files/dajia.apk"));

		// the system makes the screen again (rotation) while the dialog shows: its copy, without its listeners, closes
		s.findViewById(R.id.check_update).performClick();
		Host.until(() -> s.getFragmentManager().findFragmentByTag("tipDialog") instanceof DialogFragment
				&& ((DialogFragment) s.getFragmentManager().findFragmentByTag("tipDialog")).getDialog() != null);
		s.recreate();
		// Recreation builds a new instance, and the shadow's controller field, read through
		// ReflectionHelpers, gives that instance.
		Activity again = ((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(s), "controller")).get();
		Host.pass(100);
		// After a short pause, the recreated screen has no update dialog fragment.
		assertNull(again.getFragmentManager().findFragmentByTag("tipDialog"));
	}

	// ---- the user's steps ----

	private Activity mainScreen() {
		// The welcome screen is built directly, and within 3 seconds it has started the main
		// screen.
		shown.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
		Host.pass(3000);
		Activity main = next(MainActivity.class);
		Host.pass(1000); // the user looks at the home screen while its lists load
		// The home screen is ready once Controller holds an address.
		Host.until(() -> Controller.getInstance(app).getAddress() != null);
		return main;
	}

	private static ViewGroup menu(Activity main) {
		// The side menu's first child holds the menu entries in order.
		return (ViewGroup) ((MainActivity) main).getResideMenu().getChildAt(0);
	}

	private LoginActivity openLogin(Activity main) {
		menu(main).getChildAt(0).performClick();
		return next(LoginActivity.class);
	}

	private String tapLogin(LoginActivity a, String phone, String pw) {
		// Login fields: account, then password.
		return tap(a, R.id.loginBt, R.id.accountTv, phone, R.id.passwordTv, pw);
	}

	private String tapRegister(RegisterActivity a, String phone, String pw, boolean agree) {
		((android.widget.CheckBox) a.findViewById(R.id.checkbox)).setChecked(agree);
		return tap(a, R.id.sureBt, R.id.phoneEt, phone, R.id.pwEt, pw);
	}

	private String tapCode(Activity a, String code) {
		return tap(a, R.id.sureBt, R.id.codeEt, code);
	}

	private String tapGetCode(Activity a, String phone) {
		return tap(a, R.id.getCheckCodeBt, R.id.phoneEt, phone);
	}

	private String tapNext(Activity a, String code) {
		return tap(a, R.id.nextBt, R.id.check_code_et, code);
	}

	private String tapNewPw(Activity a, String pw, String again) {
		return tap(a, R.id.confirmBt, R.id.new_pw_edit, pw, R.id.again_input_new_pw_edit, again);
	}

	private String tapSave(Activity a, String nick) {
		return tap(a, R.id.saveBt, R.id.nickEt, nick);
	}

	/** Types into the fields (id, text pairs), taps the button, and returns the toast it gave at once. */
	private static String tap(Activity a, int button, Object... fields) {
		// fields alternate view id and text, so an odd count fails on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2)
			((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		// Reset first so that a toast from an earlier step is not mistaken for this tap's; null
		// comes back when the tap shows none.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Builds the activity the app started, as Android would: the ones below stop, finished ones are destroyed. */
	private <T extends Activity> T next(Class<T> cls) {
		// Starts can come from background callbacks, so the next one is polled for.
		Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		for (ActivityController<?> c : shown) {
			// stopped.add is true only the first time, so each screen is paused and stopped once.
			if (stopped.add(c))
				c.pause().stop();
			// Finished screens are destroyed once covered, as Android would do.
			if (c.get().isFinishing() && !c.get().isDestroyed())
				c.destroy();
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		shown.add(c);
		return c.get();
	}

	/** The top activity has finished: it goes, and the one below comes back. */
	private void back() {
		ActivityController<?> top = shown.remove(shown.size() - 1);
		if (stopped.add(top))
			top.pause().stop();
		top.destroy();
		ActivityController<?> below = shown.get(shown.size() - 1);
		// The screen below becomes active again: it leaves stopped, then restarts and resumes.
		stopped.remove(below);
		below.restart().resume();
	}

	// ---- reading what shows and what the backend holds ----

	private String str(int id) {
		return app.getString(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view of the class, or null.
	 */
	private static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), cls);
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the string, or null.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = byText(((ViewGroup) v).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	private static JsonObject find(String table, String key, String value) {
		for (JsonElement e : BackendServer.data().getAsJsonArray(table)) {
			JsonElement v = e.getAsJsonObject().get(key);
			// Values are compared as strings, so numeric fields match their digits, e.g. uid 5
			// matches "5". The first matching row wins, and null comes back if none matches.
			if (v != null && value.equals(v.getAsString()))
				return e.getAsJsonObject();
		}
		return null;
	}

	private static String areaName(int id) {
		return areaName(BackendServer.data().getAsJsonArray("areas"), id);
	}

	private static String areaName(com.google.gson.JsonArray l, int id) {
		for (JsonElement e : l) {
			JsonObject o = e.getAsJsonObject();
			// Areas nest through childs lists: a row with the matching id gives its name,
			// otherwise its children are searched.
			String n = o.get("area_id").getAsInt() == id ? o.get("area_name").getAsString() : areaName(o.getAsJsonArray("childs"), id);
			if (n != null)
				return n;
		}
		return null;
	}

	private static String newPhone() {
		// Microseconds modulo 10^8, zero-padded to eight digits after 137, e.g. 123456789012 µs
		// gives "13756789012", eleven digits.
		return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/** Another phone registers through the backend, as a second client would. Returns the new uid. */
	private static int registerAsAnotherClient(String phone, String pw) throws Exception {
		post("/send_sms/send", "send_no", phone, "is_reg", "1");
		// The code is read straight from BackendServer, and the check call with is_reg 1 creates
		// the account; result_data holds the new uid as a string.
		String r = post("/send_sms/check_code", "send_no", phone, "code", BackendServer.smsCode(phone), "userpwd", pw, "is_reg", "1");
		return Integer.parseInt(com.google.gson.JsonParser.parseString(r).getAsJsonObject().get("result_data").getAsString());
	}

	private static String post(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(com.dordero.core.Constants.API_HOST + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request and returns the whole reply body.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
