/*
 * Robolectric tests that drive the app's screens end to end: recording from the floating bar,
 * editing and running a live room, the recorded-video list, sharing uploads, and the recording
 * settings. setUp gives every test the same fake device: mounted external storage, 512 MB of free
 * memory, an active Wi‑Fi network and the Media provider, which serves the paths the shadow media
 * scanner was handed. Helpers log a user in through Controller, write random video files that get
 * scanned and a 75000 ms duration, click views inside floating windows and dialogs, and POST forms
 * to the backend. Upload tests point Constants.API_HOST at a local HttpServer and put the previous
 * host back in a finally block, so later backend calls reach it again.
 */
package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldelix.dajia.ui.LiveInfoActivity;
import com.caldelix.dajia.ui.LiveQualitySettingActivity;
import com.caldelix.dajia.ui.RecActivity;
import com.caldelix.dajia.ui.RecBitRateSettingActivity;
import com.caldelix.dajia.ui.RecQualitySettingActivity;
import com.caldelix.dajia.ui.RecSettingActivity;
import com.caldelix.dajia.ui.RecordVideoListActivity;
import com.caldelix.dajia.ui.RootToolsActivity;
import com.caldelix.dajia.ui.SelectGameActivity;
import com.caldelix.dajia.ui.ShareActivity;
import com.caldelix.dajia.model.User;
import com.dordero.core.LYCore;
import com.dordero.core.RecordConfig;
import com.dordero.core.utils.ShellUtils;
import com.gameshow.camera.utils.PreferencesCameraUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Recording, live room and upload jobs, through the app's screens, the core recorder and uploader. */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {
	/**
	 * Set in setUp before each test; every helper takes system services and shadows from it.
	 */
	private Application app;

	/** The device's MediaStore: the files the media scanner was given. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection, selection and sort order and returns a single DATA column
		 * with one row per scanned path, so each file passed to MediaScannerConnection.scanFile
		 * shows up as a video to any query.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
			for (String path : ShadowMediaScannerConnection.getSavedPaths())
				c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are ignored: insert gives null, and delete and update report zero rows changed.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The device: mounted storage with room, free memory, Wi-Fi, a MediaStore.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Arguments are total, free and available block counts, so half of the storage reads as
		// free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 512L << 20 is 536,870,912 bytes, far above the 64 MB floor that the recording test later
		// drops below.
		mem.availMem = 512L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		network(ConnectivityManager.TYPE_WIFI);
		// Registered under the "media" authority that MediaStore URIs use, so the app's MediaStore
		// queries reach the Media provider.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/**
	 * Replaces the active network with a connected one of the given type (subtype 0, available);
	 * called with TYPE_MOBILE to leave Wi‑Fi and TYPE_WIFI to return.
	 */
	private void network(int type) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Every user logs in with the same password and empty type and openid; the Host.until
	 * condition holds only once the controller's user carries this phone number, so a second login
	 * for another number also waits for the switch.
	 */
	private Controller login(String phone) {
		Controller c = Controller.getInstance(app);
		User u = new User();
		u.setUsername(phone);
		u.setUserpwd("123456");
		u.setType("");
		u.setOpenid("");
		c.login(u);
		Host.until(() -> c.getUser() != null && phone.equals(c.getUser().getUsername()));
		return c;
	}

	private static String toast() {
		// String.valueOf turns a missing toast into the text "null", so assertEquals fails with a
		// message instead of comparing against null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private String nextClass() {
		// Takes the next started intent off the shadow application's queue; implicit intents such
		// as the home intent have no component and give null.
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	/** Taps the start/stop button of the floating bar over other apps. */
	private void tapFloatBar(String text) {
		// Looks at every view added through the window manager; a match is a ViewGroup whose child
		// at index 1 is a Button with exactly this text, and only the first match is clicked.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews())
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(1) instanceof Button && text.equals(((Button) ((ViewGroup) v).getChildAt(1)).getText().toString())) {
				((ViewGroup) v).getChildAt(1).performClick();
				return;
			}
		throw new AssertionError("no float button " + text);
	}

	private static void confirmDialog() {
		// Clicks sure_bt on the most recent dialog after Host.pass(100); if no dialog or no such
		// button exists this throws instead of passing quietly.
		Host.pass(100);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.sure_bt).performClick();
	}

	private File video(String name, int bytes) throws Exception {
		// Writes to the public Movies folder; the Random is seeded with the size, so two files of
		// equal size hold the same bytes and files of different sizes differ.
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
		f.getParentFile().mkdirs();
		byte[] b = new byte[bytes];
		new Random(bytes).nextBytes(b);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(b);
		}
		// Every video reports 75000 ms, which the list shows as 01:15 (75 s is 1 min 15 s).
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
		// Scanning records the path in ShadowMediaScannerConnection, which is where the Media
		// provider reads it back.
		android.media.MediaScannerConnection.scanFile(app, new String[] { f.getPath() }, null, null);
		return f;
	}

	@Test
	public void recordLandscapeAndPortraitThenList() throws Exception {
		org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Host.launch("RecActivity");
		RecActivity rec = (RecActivity) ctl.get();
		// Compared below with the "current_top_task" preference that the record screen saves when
		// it pauses.
		String task = new android.content.ComponentName(app, RecActivity.class).toString();
		Host.pass(200);
		View openRoot = rec.findViewById(R.id.open_root_btn);
		// A hidden open-root button marks root as present; when it is visible the need_root dialog
		// must be showing, and the button must still lead to RootToolsActivity before the root
		// assertion fails the test.
		boolean root = openRoot.getVisibility() == View.GONE;
		if (!root)
			assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(rec.getString(R.string.need_root)));
		openRoot.performClick();
		assertEquals(RootToolsActivity.class.getName(), nextClass());
		assertTrue("recording needs root (su)", root);
		View liveBt = rec.findViewById(R.id.liveBt);
		// This test logs no user in, and the live button is expected hidden.
		assertEquals(View.GONE, liveBt.getVisibility());

		// Portrait: the app goes home (the record screen pauses, noting its task's top); back after 5 s and stopped:
		// shorter than the minimum, the file is dropped.
		rec.findViewById(R.id.shupingBt).performClick();
		// Choosing portrait sends the user home with a CATEGORY_HOME intent, and pausing the
		// controller plays the screen going to the background.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		ctl.pause();
		assertEquals(task, com.dordero.core.utils.PreferencesUtils.getString(app, "current_top_task", null));
		// Portrait stores rotate 0; the landscape choice below stores 270.
		assertEquals(0, RecordConfig.getConfig(app).rotate);
		Host.pass(1000);
		tapFloatBar("开始录制");
		Host.pass(5000);
		assertTrue(LYCore.Recorder.isRecording());
		ctl.resume();
		assertEquals(View.VISIBLE, rec.findViewById(R.id.stopBt).getVisibility());
		rec.findViewById(R.id.stopBt).performClick();
		Host.pass(100);
		assertFalse(LYCore.Recorder.isRecording());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.shupingBt).getVisibility());
		File dir = new File(LYCore.getDefaultDir());
		// Five seconds of recording leaves no .mp4 in the default directory.
		assertEquals(0, dir.list((d, n) -> n.endsWith(".mp4")).length);

		// Landscape, 12 s, back in the app and stopped from the floating bar: saved, scanned, "recorded" dialog -> list.
		Thread.sleep(1000);
		rec.findViewById(R.id.hengpingBt).performClick();
		ctl.pause();
		assertEquals(270, RecordConfig.getConfig(app).rotate);
		Host.pass(1000);
		tapFloatBar("开始录制");
		Host.pass(12000);
		ctl.resume();
		// While recording, the landscape button stays hidden on the record screen.
		assertEquals(View.GONE, rec.findViewById(R.id.hengpingBt).getVisibility());
		tapFloatBar("停止录制");
		Host.pass(100);
		String[] saved = dir.list((d, n) -> n.endsWith(".mp4"));
		assertEquals(1, saved.length);
		// The kept file must also have been handed to the media scanner under its absolute path.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(dir, saved[0]).getAbsolutePath()));
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(rec.getString(R.string.recording_success)));
		// Empties the started-activity queue so Host.next sees what the dialog's confirm starts
		// and not the earlier home intents.
		shadowOf(app).clearNextStartedActivities();
		confirmDialog();
		RecordVideoListActivity list = (RecordVideoListActivity) Host.next();
		ListView lv = list.findViewById(R.id.video_list);
		Host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// The list adapter holds File objects; the one just saved comes first.
		assertEquals(saved[0], ((File) lv.getAdapter().getItem(0)).getName());

		// Free memory below 64 MB: the recorder refuses to start and says why.
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 32L << 20 is 32 MB, below the 64 MB named in the expected toast.
		mem.availMem = 32L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		rec.findViewById(R.id.shupingBt).performClick();
		Host.pass(1000);
		tapFloatBar("开始录制");
		assertEquals("AVAILABLE_MEMORY_TOO_LOW [64M]", toast());
		assertFalse(LYCore.Recorder.isRecording());
	}

	@Test
	public void liveRoomEditStartStop() throws Exception {
		login("13800000001");
		RecActivity rec = Robolectric.buildActivity(RecActivity.class).setup().get();
		// Checked after the record screen is built, so the test fails here when the device has no
		// su.
		assertTrue("going live needs root (su)", ShellUtils.checkRootPermission());
		rec.findViewById(R.id.liveBt).performClick();
		LiveInfoActivity live = (LiveInfoActivity) Host.next();
		EditText title = live.findViewById(R.id.fangjian_title_edit);
		EditText desc = live.findViewById(R.id.zhibo_title_edit);
		EditText game = live.findViewById(R.id.choose_play_edit);
		// The form is filled in asynchronously from the logged-in user's room, so the test waits
		// for a non-empty title before reading the three fields.
		Host.until(() -> title.getText().length() > 0);
		assertEquals("小明的直播间", title.getText().toString());
		assertEquals("每晚八点王者开黑", desc.getText().toString());
		assertEquals("王者荣耀", game.getText().toString());

		// A 17-character title is rejected: the field keeps the previous title and a live_name_tip
		// toast appears.
		title.setText("一二三四五六七八九十一二三四五六七");
		assertEquals("小明的直播间", title.getText().toString());
		assertEquals(live.getString(R.string.live_name_tip), toast());
		title.setText("");
		live.findViewById(R.id.liveBt).performClick();
		assertEquals(live.getString(R.string.live_name_isempty_tip), toast());
		title.setText("周末开黑");
		desc.setText("一起来玩");
		game.performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(SelectGameActivity.class.getName(), pick.getComponent().getClassName());
		// Plays SelectGameActivity returning name and id 4; the id comes back from the backend as
		// cid 4.
		shadowOf(live).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "我的世界").putExtra("id", 4));
		assertEquals("我的世界", game.getText().toString());
		// Landscape for the room shows up on the backend as orientation 3 and locally as rotate
		// 270.
		live.findViewById(R.id.hengping_bt).performClick();
		live.findViewById(R.id.liveBt).performClick();
		Host.until(live::isFinishing);
		// Reads the room back straight from the backend with the test's own POST helper, so the
		// checks cover what the screen sent.
		JsonObject room = post("/anchor/get_anchor_house", "anchor_id=101").getAsJsonObject("result_data");
		assertEquals("周末开黑", room.get("name").getAsString());
		assertEquals("一起来玩", room.get("description").getAsString());
		assertEquals(4, room.get("cid").getAsInt());
		assertEquals(3, room.get("orientation").getAsInt());
		assertEquals(270, RecordConfig.getConfig(app).rotate);

		// The floating live bar and the camera preview show; the anchor starts, time runs, then stops.
		Host.pass(1000);
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// Going live adds a CameraPreview to the window manager's views; the same search after
		// stopping must find none.
		assertTrue(wm.getViews().stream().anyMatch(v -> v instanceof com.dordero.core.capture.CameraPreview));
		tapFloatBar("开始直播");
		assertTrue(LYCore.Recorder.isRecording());
		assertEquals(1, LYCore.Recorder.getType());
		// A second LiveInfoActivity built during the broadcast shows the running state with the
		// elapsed time on its stop button.
		LiveInfoActivity again = Robolectric.buildActivity(LiveInfoActivity.class).setup().get();
		Host.pass(65500);
		Button stop = again.findViewById(R.id.stop_liveBt);
		assertEquals(View.VISIBLE, stop.getVisibility());
		// 65.5 s after starting, the label reads 01:04 or 01:05; the pattern accepts either
		// second.
		assertTrue(stop.getText().toString().matches("01:0[45]\n" + live.getString(R.string.stop_live)));
		stop.performClick();
		Host.pass(100);
		assertFalse(LYCore.Recorder.isRecording());
		assertTrue(ShadowToast.showedToast(live.getString(R.string.live_end)));
		assertFalse(wm.getViews().stream().anyMatch(v -> v instanceof com.dordero.core.capture.CameraPreview));

		// A user without a live room: the server refuses, the screen says so and closes.
		login("13800000002");
		LiveInfoActivity none = Robolectric.buildActivity(LiveInfoActivity.class).setup().get();
		Host.until(none::isFinishing);
		assertEquals("直播间不存在", toast());
	}

	private static JsonObject post(String path, String form) throws Exception {
		// API_HOST is read on each call, so while an upload test swaps it this helper talks to the
		// local server.
		HttpURLConnection c = (HttpURLConnection) new URL(com.dordero.core.Constants.API_HOST + path).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST; the form is written as UTF-8 and
		// the response body is parsed as one JSON object.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A slow or failing network to the upload host: nothing stored yet, each chunk held until the gate opens, then answered with code. */
	private static HttpServer uploadHost(CountDownLatch gate, int code) throws Exception {
		// Port 0 lets the system choose a free port, which is then read back into API_HOST.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each request its own thread, so a request held at the gate does not
		// stop get_chunk calls from being answered.
		s.setExecutor(Executors.newCachedThreadPool());
		s.createContext("/", ex -> {
			// The request body is read in full before any answer is sent.
			ex.getRequestBody().readAllBytes();
			String body = "{\"result_code\":1,\"msg\":\"\",\"result_data\":{\"chunks\":[],\"image_url\":\"x\",\"qiniu_switch\":0}}";
			// Only get_chunk is answered at once, with an empty chunk list; every other path waits
			// for the gate and then gets result_code set to code.
			if (!ex.getRequestURI().getPath().endsWith("get_chunk")) {
				// An interrupt ends the wait early and the coded answer is still sent.
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
				body = "{\"result_code\":" + code + ",\"msg\":\"\",\"result_data\":\"\"}";
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		s.start();
		// Global change: every caller must save the old host first and restore it after stopping
		// the server.
		com.dordero.core.Constants.API_HOST = "http://127.0.0.1:" + s.getAddress().getPort();
		return s;
	}

	private static void dialogInput(String text) {
		Host.pass(100);
		// Fills the first EditText found in the latest dialog and confirms it with sure_bt.
		Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
		confirmDialog();
	}

	@Test
	public void videoListPlayRenameDelete() throws Exception {
		login("13800000001");
		File a = video("r4a.mp4", 1000);
		// Making r4a one minute older puts r4b in the first row.
		a.setLastModified(System.currentTimeMillis() - 60000);
		File b = video("r4b.mp4", 2000);
		org.robolectric.android.controller.ActivityController<RecordVideoListActivity> ctl = Robolectric.buildActivity(RecordVideoListActivity.class).setup();
		RecordVideoListActivity list = ctl.get();
		ListView lv = list.findViewById(R.id.video_list);
		Host.until(() -> lv.getChildCount() == 2);
		View row = lv.getChildAt(0);
		assertEquals("r4b.mp4", ((TextView) row.findViewById(R.id.video_name)).getText().toString());
		// The duration is filled in after the row appears, so the check polls, calling Host.pass
		// between tries, until 01:15 shows.
		Host.until(() -> {
			Host.pass(100);
			return "01:15".equals(((TextView) lv.getChildAt(0).findViewById(R.id.video_duration)).getText().toString());
		});
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.video_image)).getDrawable());
		row.findViewById(R.id.play_btn).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// Play opens the file itself through ACTION_VIEW with type video/mp4.
		assertEquals(Uri.fromFile(b), play.getData());
		assertEquals("video/mp4", play.getType());

		row.findViewById(R.id.rename_btn).performClick();
		// Renaming r4b to a name already taken shows the name with rename_tips and leaves r4b in
		// place.
		dialogInput("r4a");
		assertEquals("r4a" + list.getString(R.string.rename_tips), toast());
		assertTrue(b.exists());
		row.findViewById(R.id.rename_btn).performClick();
		dialogInput("r4c");
		File c = new File(b.getParent(), "r4c.mp4");
		assertTrue(c.exists() && !b.exists());
		// After the rename the first adapter item is the new File, so the list was refreshed.
		assertEquals(c, lv.getAdapter().getItem(0));

		// Share r4c: while it uploads it cannot be deleted; afterwards the list shows it done.
		CountDownLatch gate = new CountDownLatch(1);
		String api = com.dordero.core.Constants.API_HOST;
		HttpServer slow = uploadHost(gate, 1);
		try {
			// Pausing and resuming the list refreshes its rows before the share button is found.
			ctl.pause().resume();
			Host.pass(100);
			lv.getChildAt(0).findViewById(R.id.share_btn).performClick();
			ShareActivity share = (ShareActivity) Host.next();
			((CheckBox) share.findViewById(R.id.share_protocol)).setChecked(true);
			share.findViewById(R.id.ysx_update).performClick();
			// The file's MD5 is the key the share manager uses to report upload state and status.
			String md5 = com.dordero.core.utils.MD5Utils.getFileMd5(c);
			Host.until(() -> LYCore.getShareManager().isUploading(md5) && share.findViewById(R.id.progressbar_updown) != null);
			ctl.pause().resume();
			Host.pass(100);
			// While r4c uploads its row shows list_share_text, and delete is refused with
			// upload_check_tip.
			assertEquals(list.getString(R.string.list_share_text), ((Button) lv.getChildAt(0).findViewById(R.id.share_btn)).getText().toString());
			lv.getChildAt(0).findViewById(R.id.delete_btn).performClick();
			assertEquals(list.getString(R.string.upload_check_tip), toast());
			assertTrue(c.exists());
			// Releases the held requests, which are then answered with result_code 1, and the test
			// waits for the FINISH status.
			gate.countDown();
			Host.until(() -> LYCore.getShareManager().getVideoStatus(md5) == com.dordero.core.ShareType.FINISH.value());
		} finally {
			slow.stop(0);
			com.dordero.core.Constants.API_HOST = api;
		}
		ctl.pause().resume();
		Host.pass(100);
		assertEquals(list.getString(R.string.item_share_success), ((Button) lv.getChildAt(0).findViewById(R.id.share_btn)).getText().toString());

		// Row 1 is the older r4a; after the delete is confirmed the file is gone and one item is
		// left.
		lv.getChildAt(1).findViewById(R.id.delete_btn).performClick();
		confirmDialog();
		assertFalse(a.exists());
		assertEquals(1, lv.getAdapter().getCount());

		// No storage mounted: the list says so.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// A fresh list screen with storage unmounted shows not_sdcard; the getString call only
		// uses the earlier activity's resources.
		Robolectric.buildActivity(RecordVideoListActivity.class).setup();
		Host.until(() -> list.getString(R.string.not_sdcard).equals(toast()));
	}

	private static Intent shareIntent(File f) {
		// party_id is passed as -1 with the video's path, the two extras ShareActivity is started
		// with here.
		return new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("videopath", f.getPath()).putExtra("party_id", -1);
	}

	/** The user's video on the backend with this title, or null. */
	private static JsonObject backendVideo(String title) throws Exception {
		// Lists the videos for uid 1 and oid 1 and returns the first one whose title matches
		// exactly.
		for (com.google.gson.JsonElement v : post("/video/get_user_video", "uid=1&oid=1&limit=0").getAsJsonObject("result_data").getAsJsonArray("result"))
			if (title.equals(v.getAsJsonObject().get("title").getAsString()))
				return v.getAsJsonObject();
		return null;
	}

	@Test
	public void uploadWithCoverThenFailureAndRetry() throws Exception {
		login("13800000001");
		// The size is random between 100000 and 100999 bytes, and the title embeds it, giving each
		// run its own title to find with backendVideo.
		File f = video("r5.mp4", 100000 + new Random().nextInt(1000));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent(f)).setup().get();
		EditText title = share.findViewById(R.id.vadio_title_edit);
		// The default title is the file name without its .mp4 extension.
		assertEquals("r5", title.getText().toString());
		String name = "上传" + f.length();
		title.setText(name);
		((EditText) share.findViewById(R.id.vadio_description_edit)).setText("周末录的");
		// A 120x90 JPEG at quality 80 is returned as the picked cover through receiveResult.
		File jpg = new File(app.getCacheDir(), "cover.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		share.findViewById(R.id.choose_picture).performClick();
		shadowOf(share).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		CheckBox agree = share.findViewById(R.id.share_protocol);
		// With the agreement unchecked, share only shows check_share_agreement.
		agree.setChecked(false);
		share.findViewById(R.id.ysx_update).performClick();
		assertEquals(share.getString(R.string.check_share_agreement), toast());
		agree.setChecked(true);
		// a quick double tap starts one upload
		java.util.concurrent.atomic.AtomicInteger starts = new java.util.concurrent.atomic.AtomicInteger();
		LYCore.getShareManager().addShareListener((LYCore.Sharer.SharerListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { LYCore.Sharer.SharerListener.class }, (p, m, args) -> {
					if (m.getName().equals("onUploadPreparing"))
						starts.incrementAndGet();
					return m.getName().equals("equals") ? p == args[0] : null;
				}));
		share.findViewById(R.id.ysx_update).performClick();
		share.findViewById(R.id.ysx_update).performClick();
		// Two taps in a row must start exactly one upload.
		assertEquals(1, starts.get());
		Button ysx = share.findViewById(R.id.ysx_update);
		// Waits until the upload button switches to the label compared here, then reads the
		// private progressBar field, which must be at 100.
		Host.until(() -> "继续上传".equals(ysx.getText().toString()));
		assertEquals(100, ((android.widget.ProgressBar) org.robolectric.util.ReflectionHelpers.getField(share, "progressBar")).getProgress());
		assertTrue(ShadowToast.showedToast(share.getString(R.string.image_upload_suessed)));
		JsonObject v = backendVideo(name);
		assertNotNull(v);
		assertEquals("周末录的", v.get("content").getAsString());
		assertFalse(v.get("image_url").getAsString().isEmpty());
		// The stored video is fetched from its video_url and compared byte for byte with the local
		// file.
		try (InputStream in = new URL(v.get("video_url").getAsString()).openStream()) {
			assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(f.toPath()), in.readAllBytes()));
		}

		// Not on Wi-Fi (no permission for other networks): the user is warned and nothing is sent.
		File g = video("r5b.mp4", 70000 + new Random().nextInt(1000));
		network(ConnectivityManager.TYPE_MOBILE);
		ShareActivity mobile = Robolectric.buildActivity(ShareActivity.class, shareIntent(g)).setup().get();
		mobile.findViewById(R.id.ysx_update).performClick();
		// Confirming the non-Wi‑Fi warning leads to network_not_wifi, and the share manager
		// reports -1 for the file's hash.
		confirmDialog();
		assertEquals(mobile.getString(R.string.network_not_wifi), toast());
		assertEquals(-1, LYCore.getShareManager().getVideoStatus(com.dordero.core.utils.MD5Utils.getFileMd5(g)));
		// sharing again warns again rather than closing the screen
		mobile.findViewById(R.id.ysx_update).performClick();
		assertFalse(mobile.isFinishing());

		// On Wi-Fi, the chunks are refused: the failure shows; "continue" uploads it to the backend.
		network(ConnectivityManager.TYPE_WIFI);
		ShareActivity retry = Robolectric.buildActivity(ShareActivity.class, shareIntent(g)).setup().get();
		((EditText) retry.findViewById(R.id.vadio_title_edit)).setText("重传" + g.length());
		String api = com.dordero.core.Constants.API_HOST;
		HttpServer refusing = uploadHost(new CountDownLatch(0), 0);
		try {
			retry.findViewById(R.id.ysx_update).performClick();
			// A refused upload must show the continue button and a network_unusual toast.
			Host.until(() -> retry.findViewById(R.id.continue_btn) != null && retry.findViewById(R.id.continue_btn).isShown());
			assertEquals(retry.getString(R.string.network_unusual), toast());
		} finally {
			// The real host is restored before continue is tapped, so the retry reaches the
			// backend and must not show image_upload_failure.
			refusing.stop(0);
			com.dordero.core.Constants.API_HOST = api;
		}
		retry.findViewById(R.id.continue_btn).performClick();
		Host.until(() -> backendVideo("重传" + g.length()) != null);
		assertFalse(ShadowToast.showedToast(retry.getString(R.string.image_upload_failure)));
	}

	@Test
	public void recordSettingsSavedInConfig() {
		login("13800000001");
		org.robolectric.android.controller.ActivityController<RecSettingActivity> ctl = Robolectric.buildActivity(RecSettingActivity.class).setup();
		RecSettingActivity set = ctl.get();
		assertEquals(View.VISIBLE, set.findViewById(R.id.live_quality).getVisibility());
		((CheckBox) set.findViewById(R.id.hardware_rec)).setChecked(false);
		((CheckBox) set.findViewById(R.id.color_repair)).setChecked(true);
		((CheckBox) set.findViewById(R.id.audio_switch)).setChecked(false);
		((CheckBox) set.findViewById(R.id.not_wifi_allow_upload)).setChecked(true);
		((CheckBox) set.findViewById(R.id.front_camera_checkbox)).setChecked(false);
		// Each checkbox change is read back from RecordConfig and the preferences without leaving
		// the screen: hardware recording off gives recMethod "mem", and color repair gives
		// colorInverse.
		RecordConfig c = RecordConfig.getConfig(app);
		assertEquals("mem", c.recMethod);
		assertTrue(c.colorInverse);
		assertFalse(c.audioEnable);
		assertTrue(com.dordero.core.utils.PreferencesUtils.isNotWifiCanUpload(app));
		assertFalse(PreferencesCameraUtils.getBoolean(app, "isFront"));
		// Turning the front camera off must store false for both "isFront" and "default", and the
		// check on "default" uses true as the fallback.
		assertFalse(PreferencesCameraUtils.getBoolean(app, "default", true));

		set.findViewById(R.id.quality).performClick();
		Activity q = Host.next();
		assertTrue(q instanceof RecQualitySettingActivity);
		((RadioButton) q.findViewById(R.id.rec_hd)).performClick();
		assertTrue(q.isFinishing());
		set.findViewById(R.id.bit_rate).performClick();
		Activity b = Host.next();
		assertTrue(b instanceof RecBitRateSettingActivity);
		((RadioButton) b.findViewById(R.id.rec_rate_3m)).performClick();
		set.findViewById(R.id.live_quality).performClick();
		Activity l = Host.next();
		assertTrue(l instanceof LiveQualitySettingActivity);
		// HD is hidden on the live-quality screen, so full definition is picked there.
		assertEquals(View.GONE, l.findViewById(R.id.rec_hd).getVisibility());
		((RadioButton) l.findViewById(R.id.rec_fd)).performClick();
		// The config is read again after the three picks: hd, 3000000 bits per second and fd.
		c = RecordConfig.getConfig(app);
		assertEquals("hd", c.videoQuality);
		assertEquals(3000000, c.bitRate);
		assertEquals("fd", c.liveQuality);
		// Pause and resume make the settings screen show the new quality labels.
		ctl.pause().resume();
		assertEquals(set.getString(R.string.rec_hd), ((TextView) set.findViewById(R.id.quality_arrow_value)).getText().toString());
		assertEquals(set.getString(R.string.rec_fd), ((TextView) set.findViewById(R.id.live_quality_arrow_value)).getText().toString());
	}
}
