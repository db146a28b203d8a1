/*
 * Hosts a video player with its control overlay, plus the video's play and share counts, its
 * uploader row and share and game-download buttons, all filled in by setData. Player events come
 * in through VideoEventHander, which posts them to mHandler. Most events are debounced with
 * removeMessages and then a 50 ms delayed send, so bursts collapse into one message. handleMessage
 * sends each event code to the matching onVlcEvent method on the handler's thread.
 * setSurfaceLayout stores the stream geometry that changeSurfaceLayout and onConfigurationChanged
 * later read. registerReceiver and unregisterReceiver must be called in pairs around the
 * download-complete listener.
 */
package com.caldelix.dajia.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.VideoDetail;
import com.caldelix.dajia.tools.DownloadUtils;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.MainActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.ui.VideoInforActivity;
import com.caldelix.dajia.widget.RatioFrameLayout;
import com.caldelix.dajia.widget.WithFousButton;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.dordero.core.utils.ToastUtil;
import com.youshixiu.VPlayerLib.interfaces.IVideoViewEventHandler;

/**
 * Acts as the click listener for three views: the download button, the share button and the
 * uploader row.
 */
public class VideoHeaderView extends LinearLayout implements View.OnClickListener {
    public static final int IS_LIVE = 1;
	private static final String TAG = VideoHeaderView.class.getSimpleName();

	/**
	 * Scaling modes for changeSurfaceLayout, chosen by mCurrentSize; within this class
	 * mCurrentSize keeps its initial SURFACE_BEST_FIT.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	/**
	 * SURFACE_SIZE is a handler message code, not a scaling mode; sharing the value 3 with
	 * SURFACE_FILL is harmless because the two are matched in different switches.
	 */
	private static final int SURFACE_SIZE = 3;

	/**
	 * The msg.what codes in mHandler's switch must stay distinct from each other; VLC_EVENT_DELAY
	 * is a delay, so its equal value to VLC_EVENT_SEEK does not clash.
	 */
	private static final int SHOW_CONTROLS = 7;
	private static final int HIDE_CONTROLS = 8;
	public static final int SHOW_PROGRESS = 2;// 显示进度
	private static final int VLC_EVENT_PLAYING = 20;
	private static final int VLC_EVENT_STOPED = 22;
	private static final int VLC_EVENT_POSITION_CHANGED = 23;
	private static final int VLC_EVENT_BUFFERING = 25;
	private static final int VLC_EVENT_END = 26;
	private static final int VLC_EVENT_VIDEOERROR = 27;
	private static final int VLC_EVENT_HWERROR = 28;
	private static final int VLC_EVENT_SYNC_PAUSE = 30;
	private static final int VLC_EVENT_SYNC_PLAY = 31;

	private static final int VLC_EVENT_DELAY = 50;// 消息发送的时延(ms)
	public static final int VLC_EVENT_SEEK = 50;// 定位到某个位置(ms)
	private static final int HIDE_CONTROL_BAR = 5000;// 隐藏播放栏的时延(ms)

	public static final int PLAYMODE_FILE = 1;
	public static final int PLAYMODE_STREAM = 2;
	private com.youshixiu.VPlayerLib.VideoView mVideoView;
	private RatioFrameLayout mSurfaceBgFrame;
	private MediaPlayerContraller mediaPlayerContraller;
	private TextView plerCountTv;
	private TextView shareCountTv;
	private TextView textView;
	private VideoInfoUserItemView infoUserItemView;

	/**
	 * Stream geometry written only by setSurfaceLayout; it stays 0 until the first size event, and
	 * changeSurfaceLayout bails out on zero sizes.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSarNum;
	private int mSarDen;

	private int mCurrentSize = 0;
	/**
	 * Read in onVlcEventPlaying: when true, the next playing event pauses the player and clears
	 * the flag, so it acts once.
	 */
	private boolean mPauseOnLoaded = false;
	public boolean mCanSeek = true;
	public boolean mDragging;
	/**
	 * Playback rate applied again on every startPlayback, including the reload after a hardware
	 * error.
	 */
	private float mRate = 1.0f;
	private TextView mBuffering;
	private ImageView mShareBtn;
	private ImageView mDownBtn;
	private VideoInfoUserItemView user_layout;
	private Callback mCallback;
	private OnStartIntentListner mOnStartIntentListner;
	private LinearLayout layout_share;
	/**
	 * The URL last given to the player; setData compares against it so an unchanged URL does not
	 * restart playback.
	 */
	private String mCurrentPlayUrl;


	private VideoEventHander mVideoEventHandler;
	private Controller mController;

	private VideoDetail mVideoDetail;
	/**
	 * videoId and isComment are saved by stopVideoView and passed to the start-intent listener
	 * once the stop event arrives.
	 */
	private int videoId;
	private int sr_count ;
	private SearchDemandBusinessItemView businessItemView;
	/**
	 * Non-null only when the view is built inside a VideoInforActivity; it supplies mResumeTime
	 * and the bReplay flag that onVlcEventStoped checks.
	 */
	private VideoInforActivity videoInforActivity;
	private Intent mStartNewIntent;
	public boolean isComment;

	/**
	 * mHandler is set by its field initializer before this body runs, and the event handler is
	 * created before initView hands it to the VideoView. Inflating with attachToRoot true must
	 * come before initView's findViewById calls.
	 */
	public VideoHeaderView(Context context) {
		super(context);
		if (context instanceof VideoInforActivity){
			videoInforActivity = (VideoInforActivity) context;
		}
		if (context instanceof MainActivity){
			businessItemView = new SearchDemandBusinessItemView(context);
		}
		mVideoEventHandler = new VideoEventHander();
		mController = Controller.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.video_header, this, true);
		initView();
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	public void setOnStartIntentListner(
			OnStartIntentListner onStartIntentListner) {
		this.mOnStartIntentListner = onStartIntentListner;
	}

	/**
	 * infoUserItemView and user_layout are looked up by the same id, so both refer to the same
	 * row. The closing showControls shows the overlay at once and schedules it to hide after 5000
	 * ms.
	 */
	private void initView() {
	    infoUserItemView = (VideoInfoUserItemView) findViewById(R.id.user_item);
	    textView  = (TextView) infoUserItemView.findViewById(R.id.fans_upvideo_count_Tv);
		mSurfaceBgFrame = (RatioFrameLayout) findViewById(R.id.surfaceBgFrame);
		layout_share = (LinearLayout) findViewById(R.id.ll_share);
		mVideoView = (com.youshixiu.VPlayerLib.VideoView) findViewById(R.id.videoView);
		mediaPlayerContraller = (MediaPlayerContraller) findViewById(R.id.media_player_contraller);
		plerCountTv = (TextView) findViewById(R.id.plerCountTv);
		shareCountTv = (TextView) findViewById(R.id.shareCountTv);

		mBuffering = (TextView) findViewById(R.id.txtBuffering);
		mShareBtn = (ImageView) findViewById(R.id.shareBt);
		user_layout = (VideoInfoUserItemView) findViewById(R.id.user_item);
		user_layout.setOnClickListener(this);

		
		mShareBtn.setOnClickListener(this);
		mDownBtn = (ImageView) findViewById(R.id.download_iv);
		mDownBtn.setOnClickListener(this);
		mVideoView.setVideoEventHandler(mVideoEventHandler);
		mediaPlayerContraller.setVideoView(mVideoView);
		mediaPlayerContraller.setHandler(mHandler);
		mSurfaceBgFrame.setVideoHeaderView(this);
		mediaPlayerContraller.setVideoHeaderView(this);

		showControls();
		mediaPlayerContraller.setOverlayProgress();

	}

	public com.youshixiu.VPlayerLib.VideoView getVideoView() {
		return mVideoView;
	}

	/**
	 * The parent checks make add and remove repeatable: addView throws if the child already has a
	 * parent, and a second remove is skipped.
	 */
	public void removeMediaPlayerContraller() {
		if (mSurfaceBgFrame != null
				&& mediaPlayerContraller.getParent() != null)
			mSurfaceBgFrame.removeView(mediaPlayerContraller);
	}

	public void addMediaPlayerContraller() {
		if (mSurfaceBgFrame != null
				&& mediaPlayerContraller.getParent() == null)
			mSurfaceBgFrame.addView(mediaPlayerContraller);
	}

	public MediaPlayerContraller getMediaPlayerContraller() {
		return mediaPlayerContraller;
	}

	public RatioFrameLayout getRatioFrameLayout() {
		return mSurfaceBgFrame;
	}

	public LinearLayout getLayoutShare() {
		return layout_share;
	}

    public VideoInfoUserItemView getUserItemView(){
        return user_layout;
    }

	public void setRatio(float ratio) {
		mSurfaceBgFrame.setRatio(ratio);
	}

	/**
	 * Only bumps the local counter and label; mVideoDetail's own share count is left as it was.
	 */
	public void addShareCount() {
		sr_count++;
		shareCountTv.setText(sr_count + "次分享");
	}
	/**
	 * A repeat call with the same URL only refreshes the texts and the uploader row. With play
	 * false the URL goes to the controller but nothing is loaded until startPlayback is called.
	 */
	public void setData(VideoDetail videoDetail, boolean play){
		mVideoDetail =videoDetail;
		videoId = videoDetail.getVid();
		sr_count = videoDetail.getSr_count();
		shareCountTv.setText(sr_count + "次分享");
		plerCountTv.setText(videoDetail.getClick_num() + "次播放");
		// The game download shows when the switch is on and the video's game has an apk.
		boolean canDownload = mController.isShowDownloadBtn() && !TextUtils.isEmpty(videoDetail.getAndroid_download_url());
		mDownBtn.setVisibility(canDownload ? View.VISIBLE : View.GONE);
		infoUserItemView.bindValue(videoDetail.getUid(), videoDetail.getHead_image_url(), videoDetail.getNick(), videoDetail.getSex(), videoDetail.getSignature(), videoDetail.getF_count(), videoDetail.getVideo_count());
		String play_url = videoDetail.getVideo_url();
		if (play_url != null && !TextUtils.isEmpty(play_url)
				&& !play_url.equals(mCurrentPlayUrl)) {
			mCurrentPlayUrl = play_url;
			if (mVideoView != null) {
				mediaPlayerContraller.setPlayUrl(mCurrentPlayUrl);
				if (play) {
					startPlayback(mCurrentPlayUrl);
				}
			}
		}
	}


	/**
	 * The parameter shadows the field of the same name. If the hosting VideoInforActivity has a
	 * positive mResumeTime, the player seeks there after loading.
	 */
	public void startPlayback(String mCurrentPlayUrl) {
		mVideoView.loadMedia(mCurrentPlayUrl);
		mVideoView.setRate(mRate);
		if (videoInforActivity != null && videoInforActivity.mResumeTime > 0) {
			mVideoView.seek(videoInforActivity.mResumeTime);
		}
		mediaPlayerContraller.setPlayUrl(mCurrentPlayUrl);
	}

	/**
	 * Must be balanced by unregisterReceiver; Android throws IllegalArgumentException when
	 * unregistering a receiver that is not registered.
	 */
	public void registerReceiver() {
		getContext().registerReceiver(mDownloadReceiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void unregisterReceiver() {
		getContext().unregisterReceiver(mDownloadReceiver);
	}

	/**
	 * Matches the finished download against the id stored under the current video's game cid, or
	 * cid 0 with no detail; on a match it only logs the status.
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long downId = PreferencesUtils.getDownloadID(getContext(),
						mVideoDetail == null ? 0 : mVideoDetail.getCid());

				long refId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);

				if (downId == refId) {
					int status = DownloadUtils.queryDownloadStatus(getContext(),
							downId);
					LogUtils.d("---------- status : " + status);
				}
			}
		}
	};

	public void removeMediaView() {
		mSurfaceBgFrame.removeAllViews();
	}

	/**
	 * On the download branch, a malformed link makes startDownloadApk throw
	 * IllegalArgumentException, which becomes a toast. Disabling the button blocks a second
	 * enqueue of the same apk.
	 */
	@Override
	public void onClick(View v) {
		if (v == mDownBtn) {
			// As on the game page: queue the apk, remember its id for the game, count the download.
			try {
				long downId = DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(
						mVideoDetail.getCat_name(), null, mVideoDetail.getAndroid_download_url()));
				PreferencesUtils.saveDownloadInfo(getContext(), downId, mVideoDetail.getCid());
				mDownBtn.setEnabled(false);
				if (mCallback != null)
					mCallback.downloadGame(mVideoDetail.getCid());
			} catch (IllegalArgumentException e) {
				ToastUtil.showToast(getContext(), getResources().getString(R.string.link_error), 0);
			}
		} else if (v == mShareBtn) {//分享
			if (mVideoDetail!=null) {
				if (mCallback != null)
					mCallback.share(mVideoDetail);
			} else {
				ToastUtil.showToast(getContext(),getResources().getString(R.string.wait_data_return),0);
			}
		} else if (v == user_layout) {//点击用户头像
			// The uploader tap does nothing until setData has supplied a detail.
			if (mVideoDetail!=null){
				PlayerInfoActivity.active(getContext(), mVideoDetail.getUid());
			}
		}
	}

	/**
	 * Toggles following of the video's uploader. Focus states 1 and 4 count as followed, so those
	 * send a cancel and any other state sends a follow. On success the new state comes from the
	 * button, the fan count moves by one and the label is rebuilt. If no one is logged in,
	 * checkUserLogin has already opened the login screen and nothing is sent.
	 */
	private void focus(final WithFousButton v) {
		User loginUser = checkUserLogin();
		if (loginUser !=null) {
			Controller.SimpleCallback<SimpleResult> focusCallback = new Controller.SimpleCallback<SimpleResult>() {
				@Override
				public void onCallback(SimpleResult t) {

					if (t.isSuccess()) {
						int state = v.getNextState();
						
						mVideoDetail.setFocus_user_state(state);
						v.changeState(state);
						
						// states 1 and 4 mean the user is now followed
						if(state == 1 || state == 4){
							mVideoDetail.setF_count(mVideoDetail.getF_count()+1);
						}else{
							mVideoDetail.setF_count(mVideoDetail.getF_count()-1);

						}
						
						textView.setText(mVideoDetail.getF_count()+"  "+getResources().getString(R.string.with_focus)+
								"    "+mVideoDetail.getVideo_count()+"  "+getResources().getString(R.string.upload_video));
						
					}
				}
			};
			int focusState = mVideoDetail.getFocus_user_state();

			if (focusState == 1 || focusState == 4) {
				mController.cancelFocusUser(loginUser.getUid(), mVideoDetail.getUid(),
						focusCallback);
			} else {
				mController.withFocusUser(loginUser.getUid(), mVideoDetail.getUid(), focusCallback);
			}
		}
	}
	/**
	 * The bar is appended after the inflated header content, full width and wrapped in height.
	 */
	public void addNavigationBar(View navigationBar) {
		if (navigationBar != null) {
			LinearLayout.LayoutParams lpNavigationBar = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(navigationBar, lpNavigationBar);
		}
	}
	/**
	 * Returns null after launching LoginActivity and showing a short toast; callers treat null as
	 * "stop here".
	 */
	private User checkUserLogin() {
		Context context = getContext();
		User user = Controller.getInstance(context).getUser();
		if (user == null) {
			LoginActivity.active(context);
			com.caldelix.dajia.tools.ToastUtil.showToast(context, context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}

	public interface Callback {
		void share(VideoDetail infor);

		@Deprecated
		void downloadGame(int gameId);
	}

	public interface OnStartIntentListner {
		void onStartIntent(Context context,int videoId,boolean isComment);
	}
	/**
	 * Each callback moves work onto mHandler. Remove-then-delayed-send keeps only the latest event
	 * of a kind: three buffering callbacks 10 ms apart produce a single handler call with the last
	 * progress.
	 */
	private class VideoEventHander implements IVideoViewEventHandler {
		@Override
		public void setSurfaceSize(int width, int height, int visible_width,
								   int visible_height, int sar_num, int sar_den) {
			VideoHeaderView.this.setSurfaceLayout(width, height, visible_width,
					visible_height, sar_num, sar_den);
		}

		@Override
		public void onMediaPlayerPlaying() {
			mHandler.removeMessages(VLC_EVENT_PLAYING);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_PLAYING, VLC_EVENT_DELAY);
		}

		/**
		 * Pause is the exception: the controller is updated directly, without going through the
		 * handler.
		 */
		@Override
		public void onMediaPlayerPaused() {
			mediaPlayerContraller.updatePausePlay();
		}

		@Override
		public void onMediaPlayerStopped() {
			mHandler.removeMessages(VLC_EVENT_STOPED);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_STOPED, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerTimeChanged(float progress) {
		}

		@Override
		public void onMediaPlayerEndReached() {
			mHandler.removeMessages(VLC_EVENT_END);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_END, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerPositionChanged(float progress) {
			int msec = (int) mVideoView.getCurrentTime();
			Message m = mHandler.obtainMessage(VLC_EVENT_POSITION_CHANGED);
			// Progress is carried in the int arg1 as thousandths and divided back in the handler,
			// so 0.4567 becomes 456 and then 0.456.
			m.arg1 = (int) (progress * 1000);
			mHandler.sendMessage(m);
		}

		@Override
		public void onMediaPlayerBuffering(float progress) {
			// For non-seekable streams, buffering past 99 schedules onSyncPause, which pauses the
			// player and posts onSyncPlay 500 ms later.
			if (!mVideoView.isSeekable() && progress > 99.0) {
				/**
				 * 通过Buffering获得的progress来判断,时延为了两次Buffering事件的合并
				 */
				mHandler.removeMessages(VLC_EVENT_SYNC_PAUSE);
				mHandler.sendEmptyMessageDelayed(VLC_EVENT_SYNC_PAUSE, 2000);
			}
			mHandler.removeMessages(VLC_EVENT_BUFFERING);
			Message m = mHandler.obtainMessage(VLC_EVENT_BUFFERING);
			// The cast truncates, so 99.7 becomes 99 and the buffering label stays visible; only
			// 100 hides it.
			m.arg1 = (int) progress;
			mHandler.sendMessageDelayed(m, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerEncounteredError() {
			mHandler.removeMessages(VLC_EVENT_VIDEOERROR);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_VIDEOERROR,
					VLC_EVENT_DELAY);
		}

		@Override
		public void onHardwareAcceleationError() {
			mHandler.removeMessages(VLC_EVENT_HWERROR);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_HWERROR, VLC_EVENT_DELAY);
		}
	}

	public int setOverlayProgress() {
		return mediaPlayerContraller.setOverlayProgress();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so every
	 * case here runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_CONTROLS:
				showControls(true);
				break;
			case HIDE_CONTROLS:
				showControls(false);
				break;
			case SURFACE_SIZE:
				changeSurfaceLayout();
				break;
			case VLC_EVENT_PLAYING:
				onVlcEventPlaying();
				break;
			case VLC_EVENT_STOPED:
				onVlcEventStoped();
				break;
			case VLC_EVENT_POSITION_CHANGED:
				float progress = msg.arg1 / 1000.f;
				onVlcEventPositionChanged(progress);
				break;
			case VLC_EVENT_END:
				onVlcEventEndReached();
				break;
			case VLC_EVENT_SYNC_PAUSE:
				onSyncPause();
				break;
			case VLC_EVENT_SYNC_PLAY:
				onSyncPlay();
				break;
			case VLC_EVENT_BUFFERING:
				int progressBuffering = msg.arg1;
				onVlcEventBuffering(progressBuffering);
				break;
			case VLC_EVENT_SEEK:
				int msec = msg.arg1;
				mediaPlayerContraller.onSeekVideo(msec);
				break;
			case VLC_EVENT_VIDEOERROR:
				onVlcEventEncountError();
				break;
			case VLC_EVENT_HWERROR:
				onVlcEventHwError();
				break;
			}
		}
	};

	/**
	 * Pushes the last stored geometry back to the player so the surface is re-sized for the new
	 * screen configuration.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null)
			mVideoView.setSurfaceSize(mVideoWidth, mVideoHeight,
					mVideoVisibleWidth, mVideoVisibleHeight, mSarNum, mSarDen);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Worked example: a 1080x1920 frame (dar 0.5625) and a 1280x720 video with SAR 1:1 give ar
	 * 1.778. Best fit has dar below ar, so dh = 1080 / 1.778 = 607.5 and dw stays 1080. That
	 * yields dispW 1080, dispH ceil 608, finalW 1080 and finalH floor 607.
	 */
	private void changeSurfaceLayout() {
		int sw = mSurfaceBgFrame.getWidth();
		int sh = mSurfaceBgFrame.getHeight();
		double dw = sw;
		double dh = sh;
		// sanity check
		if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}

		// compute the aspect ratio
		double ar, vw;
		// Equal numerator and denominator, including 0/0 from a stream with no SAR, means square
		// pixels. Otherwise, for example, 720 visible width with SAR 16:15 widens to vw 768.
		if (mSarDen == mSarNum) {
			/* No indication about the density, assuming 1:1 */
			vw = mVideoVisibleWidth;
			ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
		} else {
			/* Use the specified aspect ratio */
			vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
			ar = vw / mVideoVisibleHeight;
		}

		// compute the display aspect ratio
		double dar = dw / dh;

		switch (mCurrentSize) {
		case SURFACE_BEST_FIT:
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_FIT_HORIZONTAL:
			dh = dw / ar;
			break;
		case SURFACE_FIT_VERTICAL:
			dw = dh * ar;
			break;
		case SURFACE_FILL:
			break;
		case SURFACE_16_9:
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_4_3:
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_ORIGINAL:
			dh = mVideoVisibleHeight;
			dw = vw;
			break;
		}
		// set display size
		int dispW = (int) Math.ceil(mVideoWidth * dw / mVideoVisibleWidth);
		int dispH = (int) Math.ceil(mVideoHeight * dh / mVideoVisibleHeight);
		int finalW = (int) Math.floor(dw);
		int finalH = (int) Math.floor(dh);

		mVideoView.setControlSize(mVideoWidth, mVideoHeight, dispW, dispH,
				finalW, finalH);
	}

	/**
	 * Stores the geometry and then posts SURFACE_SIZE, so the size math runs on the handler's
	 * thread with the frame's current measured size.
	 */
	public void setSurfaceLayout(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * For live videos the play/pause button is swapped for the live button each time playing
	 * starts.
	 */
	private void onVlcEventPlaying() {
		if (mPauseOnLoaded) {
			mPauseOnLoaded = false;
			mVideoView.pause();
		}
		if(mVideoDetail != null && mVideoDetail.getIs_live() == IS_LIVE && mediaPlayerContraller!= null){
			mediaPlayerContraller.getLiveButton().setVisibility(View.VISIBLE);
			mediaPlayerContraller.getPlayPauseButton().setVisibility(View.GONE);
		}
		showOverlay();
	}
	
	/**
	 * Recovers by stopping and reloading the same URL; startPlayback applies the rate and any
	 * resume time again.
	 */
	private void onVlcEventHwError() {
		Log.e(TAG,"VideoEventHander onVlcEventHwError");
		mVideoView.stop();
		if(mCurrentPlayUrl != null){
			startPlayback(mCurrentPlayUrl);

		}
	}
	
	/**
	 * Any position update turns seeking back on and refreshes the overlay progress.
	 */
	private void onVlcEventPositionChanged(float progress) {
		if (!mCanSeek)
			mCanSeek = true;
		mediaPlayerContraller.setOverlayProgress();
	}
	
	private void onVlcEventEncountError() {
		showControls();
	}
	
	/**
	 * Forces portrait only when the device is in landscape, which requires getContext() to be an
	 * Activity for the cast. The overlay is then shown with its progress set to the end.
	 */
	private void onVlcEventEndReached() {
		 Configuration config =
		 getContext().getResources().getConfiguration();
		 if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			 ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showControls();
		mediaPlayerContraller.setProgressForEnd();
		mediaPlayerContraller.updatePausePlay();
	}

	/**
	 * Second half of the replay flow started by stopVideoView: when the host's bReplay is set, the
	 * player is torn down and the listener starts the new video. Outside VideoInforActivity the
	 * flag comes from businessItemView.
	 */
	private void onVlcEventStoped(){
		if(videoInforActivity != null){
			if (videoInforActivity.bReplay) {
				LogUtils.d("tag", "call active");
				mVideoView.callOnActivityDestroyed();
				if (mOnStartIntentListner != null) {
					mOnStartIntentListner.onStartIntent(getContext(),videoId,isComment);
				}

			}
		}else {
			if (businessItemView.bReplay) {
				LogUtils.d("tag", "call active");
				mVideoView.callOnActivityDestroyed();
				if (mOnStartIntentListner != null) {
					mOnStartIntentListner.onStartIntent(getContext(),videoId,isComment);
				}

			}
		}
	}
	/**
	 * Only records the target and stops the player; the actual switch happens later, when the
	 * stopped event reaches onVlcEventStoped about 50 ms on.
	 */
	public void stopVideoView(int videoId,boolean isComment){
		this.videoId = videoId;
		this.isComment = isComment;
		videoInforActivity.bReplay = true;
		mVideoView.stop();
	}
	public void showOverlay() {
		Log.d(TAG, "showOverlay s");
		showControls();
		mediaPlayerContraller.updatePausePlay();
	}

	private void onSyncPause() {
		mVideoView.pause();
		mHandler.sendEmptyMessageDelayed(VLC_EVENT_SYNC_PLAY, 500);
	}

	private void onSyncPlay() {
		mVideoView.play();
	}

	/**
	 * Any value above 99 hides the label; the percentage text is still updated either way.
	 */
	private void onVlcEventBuffering(int progress) {
		if (progress > 99)
			mBuffering.setVisibility(View.INVISIBLE);
		else
			mBuffering.setVisibility(View.VISIBLE);
		mBuffering.setText(String.valueOf(progress) + "%");
	}

	/**
	 * Dropping the pending hide first makes repeated calls extend the window: calls at 0 s and 3 s
	 * hide the overlay at 8 s, not at 5 s.
	 */
	public void showControls() {
		mHandler.removeMessages(HIDE_CONTROLS);
		mHandler.sendEmptyMessage(SHOW_CONTROLS);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_CONTROL_BAR);
	}

	/**
	 * INVISIBLE rather than GONE, so the overlay keeps its space and the layout does not shift.
	 */
	public void showControls(boolean bshow) {
		int visible = bshow ? View.VISIBLE : View.INVISIBLE;

		mediaPlayerContraller.setVisibility(visible);
	}


}
