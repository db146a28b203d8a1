/*
 * Shows one search result for a demand post and opens the dialogs that go with it. bindValue fills
 * the poster header, picture, category, city, person count, price row and counts from a
 * DemandSynchysis, and keeps it for later clicks. A click on the picture opens a full-width image
 * dialog or, for other media types, a video dialog. That dialog binds the shared audio service
 * when shown, starts playback once the service reports back through mHandler, and on dismiss saves
 * a resume position, stops the video and unbinds. The contact row opens the phone dialer, and the
 * content row shows the full text in a dialog.
 */
package com.caldelix.dajia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.R;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.model.DemandSynchysis;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.youshixiu.VPlayerLib.VideoView;
import com.youshixiu.VPlayerLib.audio.AudioServiceController;

/**
 * Must be built with an Activity context, because both full-width dialogs cast mContext to
 * Activity to get the window manager.
 */
public class SearchDemandOrgItemView extends LinearLayout implements
		View.OnClickListener {
	private Context mContext;

	private DemandUserItemView user_view;
	private LinearLayout video_info;
	private LinearLayout transmit_linear, comment_linear,
			up_linear;
	private TextView transmitCountTv, commnentCountTv, upTv;

	/**
	 * Set by bindValue. onClick and the handler read it, so bindValue must run before the user can
	 * tap the view.
	 */
	private DemandSynchysis mDemandSynchysis;

	private NetworkImageView mImageView;

	/**
	 * Holds only the video dialog. The image branch of onClick declares a local of the same name,
	 * so the failure case in mHandler dismisses the video dialog.
	 */
	private AlertDialog mDialog;

	private VideoHeaderView mHeaderView;
	private VideoView mVideoView;
	private MediaPlayerContraller mediaPlayerContraller;
	public Handler mPlayHandler;
	/**
	 * Read once, when the video dialog is built. A later change to the preference does not affect
	 * a dialog that is already open.
	 */
	private boolean isPlayVideoBy3G;
	private TextView tv_active_type, tv_active_place, tv_active_people,
			tv_deman_price, tv_deman_content;
	private LinearLayout ll_demand_price, showDemandContent;

	public boolean mPauseOnLoaded = false;
	/**
	 * Chooses between a 1000 ms delayed bind and an immediate bind when the video dialog is shown.
	 */
	private boolean bDelayOnFirstResume;
	/**
	 * When true, dismissing the video dialog neither records mResumeTime nor stops the video.
	 */
	public boolean bReplay = false;
	/**
	 * Playback position in milliseconds, saved when the video dialog is dismissed.
	 */
	public long mResumeTime;

	public SearchDemandOrgItemView(Context context) {
		super(context);
		mContext = getContext();
		createView();
	}

	/**
	 * Inflates the layout with this view as its root, so findViewById can resolve the children
	 * right after.
	 */
	private void createView() {
		LayoutInflater.from(mContext).inflate(R.layout.search_demand_org_item,
				this, true);

		user_view = (DemandUserItemView) findViewById(R.id.user_item);
		video_info = (LinearLayout) findViewById(R.id.video_info);
		transmit_linear = (LinearLayout) findViewById(R.id.transmit_linear);
		transmitCountTv = (TextView) findViewById(R.id.transmit_count_tv);
		comment_linear = (LinearLayout) findViewById(R.id.comment_linear);
		commnentCountTv = (TextView) findViewById(R.id.commnent_count_tv);
		up_linear = (LinearLayout) findViewById(R.id.up_linear);
		upTv = (TextView) findViewById(R.id.up_tv);

		mImageView = (NetworkImageView) findViewById(R.id.img);
		tv_active_type = (TextView) findViewById(R.id.tv_active_type);
		tv_active_place = (TextView) findViewById(R.id.tv_active_place);
		tv_active_people = (TextView) findViewById(R.id.tv_active_people);
		tv_deman_price = (TextView) findViewById(R.id.tv_deman_price);
		tv_deman_content = (TextView) findViewById(R.id.tv_deman_content);
		ll_demand_price = (LinearLayout) findViewById(R.id.ll_demand_price);
		showDemandContent = (LinearLayout) findViewById(R.id.ll_show_demand_content);

		// Only these four views get this class as listener. The forward and comment rows are made
		// non-clickable so taps on them do nothing.
		video_info.setOnClickListener(this);
		up_linear.setOnClickListener(this);

		transmit_linear.setClickable(false);
		comment_linear.setClickable(false);

		showDemandContent.setOnClickListener(this);
		mImageView.setOnClickListener(this);

	}

	public void bindValue(DemandSynchysis mDemandSynchysis) {
		this.mDemandSynchysis = mDemandSynchysis;
		user_view.bindValue(mDemandSynchysis.getPost_uid(),
				mDemandSynchysis.getHead_image_url(),
				mDemandSynchysis.getNick(), mDemandSynchysis.getSex(),
				mDemandSynchysis.getCreated_gmt());
		mImageView.setDefaultImageResId(R.drawable.default_image_bg);
		mImageView.setImageUrl(mDemandSynchysis.getPic_url(),
				ImageUtils.getImageLoader(mContext));
		tv_active_type.setText(mDemandSynchysis.getCat_name());
		tv_active_place.setText(mDemandSynchysis.getPlace_city());
		tv_deman_content.setText(mDemandSynchysis.getContent());
		tv_active_people.setText(mDemandSynchysis.getHas_person_num() + "");
		// A price of zero or less hides the whole price row. For example, 0 sets it to GONE, while
		// 25 shows the row with "25".
		if (Double.valueOf(mDemandSynchysis.getFavourable_price()) <= 0) {
			ll_demand_price.setVisibility(View.GONE);
		} else {
			ll_demand_price.setVisibility(View.VISIBLE);
			tv_deman_price.setText(mDemandSynchysis.getFavourable_price() + "");
		}
		tv_deman_price.setText(mDemandSynchysis.getFavourable_price() + "");
		transmitCountTv.setText(getResources().getString(R.string.praise_num) + "");
		// A follow count of 0 shows the follow_num string in place of the number 0.
		commnentCountTv.setText(mDemandSynchysis.getF_count() == 0 ? getResources()
				.getString(R.string.follow_num) : mDemandSynchysis.getF_count()
				+ "");
		upTv.setText("联系");
	}

	@Override
	public void onClick(View v) {
		if (v == mImageView) {
			// Media type 1 opens the picture at full screen width in a dialog. Any other value
			// opens the video player dialog.
			if (mDemandSynchysis.getMedia_type() == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setPositiveButton("关闭", null);
				AlertDialog mDialog = builder.create();
				NetworkImageView imageView = new NetworkImageView(mContext);
				imageView.setDefaultImageResId(R.drawable.default_image_bg);
				imageView.setImageUrl(mDemandSynchysis.getPic_url(),
						ImageUtils.getImageLoader(mContext));
				mDialog.setView(imageView, 0, 0, 0, 0);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				// Stretches the shown dialog's window to the width of the default display.
				WindowManager wm = (WindowManager) ((Activity) mContext)
						.getWindowManager();
				Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
				WindowManager.LayoutParams lp = mDialog.getWindow()
						.getAttributes();
				lp.width = d.getWidth(); // 宽度
				mDialog.getWindow().setAttributes(lp);
			} else {
				showVideoPlayDialog();
			}
		} else if (v == user_view) {
			PlayerInfoActivity.active(mContext, mDemandSynchysis.getPost_uid());
		} else if (v == up_linear) {
			// Opens the dialer with the contact info as a tel: URI, so the user confirms before
			// any call is placed.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + mDemandSynchysis.getContact_info()));
			mContext.startActivity(phoneIntent);
		} else if (v == showDemandContent) {
			showDemandContentDialog();
		}

	}

	/**
	 * 显示活动内容
	 */
	private void showDemandContentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("关闭", null);
		AlertDialog mDialog = builder.create();
		TextView demandContent = new TextView(mContext);
		// The minimum height of 200 dp is converted to pixels, so the dialog keeps its size even
		// when the content is short.
		demandContent.setMinimumHeight(AndroidUtils.dip2px(mContext, 200));
		demandContent.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		demandContent.setPadding(10, 15, 10, 10);
		demandContent.setText(mDemandSynchysis.getContent());
		mDialog.setView(demandContent);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

	}

	/**
	 * Builds a new VideoHeaderView each time, so every opening starts with a fresh player and
	 * receiver registration.
	 */
	private void showVideoPlayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("关闭", null);
		mDialog = builder.create();

		mHeaderView = new VideoHeaderView(mContext);// 视频播放控件
		mHeaderView.getLayoutShare().setVisibility(View.GONE);
		isPlayVideoBy3G = PreferencesUtils.getBoolean(mContext,
				Constants.KEY_CAN_PLAY_BY_3G);

		// Saves VOD_NETWORK_CACHE to the default preferences before the video view is set up with
		// the same value.
		setNetWorkCacheValue();
		mVideoView = mHeaderView.getVideoView();
		mVideoView.setHWAcceleration(true);
		mVideoView.setNetworkCaching(VOD_NETWORK_CACHE);
		// The video view's creation callback is called by hand, because no activity lifecycle
		// drives this player.
		mVideoView.callOnActivityCreated();

		mediaPlayerContraller = mHeaderView.getMediaPlayerContraller();
		mediaPlayerContraller.getMaxButton().setVisibility(INVISIBLE);
		mHeaderView.registerReceiver();
		mDialog.setView(mHeaderView);

		mDialog.setCancelable(true);
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				LogUtils.d("tag", "------onShow");
				mPauseOnLoaded = false;
				// Playback waits for the audio service. A bind either succeeds and posts
				// AUDIO_SERVICE_CONNECTION_SUCCESS, or it fails and posts the failure message.
				// loadMedia is called right after the bind request.
				if (bDelayOnFirstResume) {
					bDelayOnFirstResume = false;
					mHandler.sendEmptyMessageDelayed(VLC_RUN_AUDIO_SERVICE,
							1000L);
				} else {
					initAudioService();
				}

				mVideoView.loadMedia(mDemandSynchysis.getVideo_url());
			}

		});
		// Removes any pending delayed bind first, so a dialog closed within the 1000 ms window
		// does not bind the service after it is gone.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtils.d("tag", "------onPause");
				mHandler.removeMessages(VLC_RUN_AUDIO_SERVICE);
				if (!bReplay) {
					if (mVideoView != null) {
						long current_time = mVideoView.getCurrentTime();
						long length = mVideoView.getVideoLength();
						// Steps back one second so playback resumes with a little overlap. A
						// position near the end starts over. For example, length 60000 and
						// position 59500 give 0, while position 30000 gives 29000.
						if (length - current_time < 1000L) {
							current_time = 0;
						} else {
							current_time = current_time - 1000L;
						}
						mResumeTime = current_time;
					}
					mVideoView.stop();
				}

				// Always unbinds, even when bReplay skipped the stop, so every bind made on show
				// is matched.
				AudioServiceController.getInstance().unbindAudioService(
						mContext);
			}
		});
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		WindowManager wm = (WindowManager) ((Activity) mContext)
				.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = d.getWidth(); // 宽度
		mDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 设置网络
	 */
	private void setNetWorkCacheValue() {
		// Written with commit, which stores the value synchronously before the video view is
		// configured.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("network_caching_value", VOD_NETWORK_CACHE);
		editor.commit();
	}

	/**
	 * Created with the looper of the thread that builds the view, so service callbacks posted here
	 * run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUDIO_SERVICE_CONNECTION_SUCCESS:
				if (mDemandSynchysis != null) {
					// On mobile data, meaning connected but not on Wi-Fi, play only if the 3G
					// preference allows it. On Wi-Fi, or when isConnect is false, play straight
					// away.
					if (AndroidUtils.isConnect(mContext)
							&& !AndroidUtils.isWifiConnected(mContext)) {
						if (isPlayVideoBy3G) {
							mHeaderView.startPlayback(mDemandSynchysis
									.getVideo_url());//播放视频
						}
					} else {
						mHeaderView.startPlayback(mDemandSynchysis.getVideo_url());//播放视频
					}
				}

				break;
			// A failed service bind closes the video dialog, which runs the dismiss listener's
			// stop and unbind.
			case AUDIO_SERVICE_CONNECTION_FAILED:
				mDialog.dismiss();
				break;
			case VLC_RUN_AUDIO_SERVICE:
				initAudioService();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Turns the audio service callbacks into handler messages instead of touching views from
	 * inside the callback.
	 */
	AudioServiceController.AudioServiceConnectionListener connectionListerner = new AudioServiceController.AudioServiceConnectionListener() {

		@Override
		public void onConnectionSuccess() {
			mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_SUCCESS);

		}

		@Override
		public void onConnectionFailed() {
			mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_FAILED);

		}
	};
	/**
	 * Message codes for mHandler. They must stay distinct from each other.
	 */
	private static final int AUDIO_SERVICE_CONNECTION_SUCCESS = 5;
	private static final int AUDIO_SERVICE_CONNECTION_FAILED = 6;
	private static final int VLC_RUN_AUDIO_SERVICE = 60;
	// 直播网络缓存
	public static final int LIVE_NETWORK_CACHE = 3000;
	public static final int VOD_NETWORK_CACHE = 15000;

	/**
	 * The controller is shared, and the dismiss listener unbinds with the same context.
	 */
	private void initAudioService() {
		AudioServiceController
				.getInstance()
				.bindAudioService(mContext, connectionListerner);
	}
}
