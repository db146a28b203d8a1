/*
 * Shows one list entry from a DemandSynchysis: a user header, a picture, category, city, text,
 * original price, an optional discounted price and end time, and a contact row. createView
 * inflates the layout once and wires the click targets. bindValue must run before any click,
 * because onClick and the dialogs read mDemandSynchysis. Tapping the picture opens a full-width
 * picture dialog for media type 1 and a video dialog otherwise. In the video dialog, showing it
 * binds the audio service, the service callbacks are passed to mHandler, which starts playback or
 * dismisses the dialog, and dismissing saves a resume position and unbinds.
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
import com.youshixiu.VPlayerLib.audio.AudioServiceController;

/**
 * 大家列表item的view
 */
public class SearchDemandBusinessItemView extends LinearLayout implements
		View.OnClickListener {
	private Context mContext;
	private DemandSynchysis mDemandSynchysis;
	private DemandUserItemView user_view;
	private LinearLayout video_info;
	private LinearLayout transmit_linear;
	private TextView transmitCountTv;
	private LinearLayout comment_linear;
	private TextView commnentCountTv;
	private LinearLayout up_linear;
	private TextView upTv;
	private NetworkImageView mImageView;
	private TextView tv_active_type;
	private TextView tv_active_place;
	private TextView tv_active_business_price;
	private TextView tv_deman_price;
	private LinearLayout ll_tejia;
	private LinearLayout showDemandContent;
	private TextView tv_deman_content;
	private TextView tv_deman_time;
	private LinearLayout ll_tejia_time;
	// 视频dialog

	private boolean isPlayVideoBy3G;

	private com.youshixiu.VPlayerLib.VideoView mVideoView;
	private MediaPlayerContraller mediaPlayerContraller;
	private VideoHeaderView mHeaderView;
	public Handler mPlayHandler;
	/**
	 * When true, the next onShow waits 1000 ms through mHandler before binding the audio service,
	 * then clears the flag.
	 */
	private boolean bDelayOnFirstResume;
	public boolean mPauseOnLoaded = false;
	/**
	 * Position saved on dismiss: one unit of 1000 before the stop point, or 0 near the end.
	 */
	public long mResumeTime;
	/**
	 * When true, dismissing skips saving the position and stopping the video.
	 */
	public boolean bReplay = false;
	/**
	 * The audio service callbacks arrive as these message codes on mHandler.
	 */
	private static final int AUDIO_SERVICE_CONNECTION_SUCCESS = 5;
	private static final int AUDIO_SERVICE_CONNECTION_FAILED = 6;

	/**
	 * Holds only the video dialog, which the failure message dismisses. The picture dialog uses a
	 * local variable of the same name.
	 */
	private AlertDialog mDialog;
	/**
	 * Delayed message that binds the audio service after the first-show wait.
	 */
	private static final int VLC_RUN_AUDIO_SERVICE = 60;
	public static final int LIVE_NETWORK_CACHE = 3000;
	public static final int VOD_NETWORK_CACHE = 15000;

	public SearchDemandBusinessItemView(Context context) {
		super(context);
		// onClick and showVideoPlayDialog cast this context to Activity, so the view must be
		// created with an Activity.
		this.mContext = getContext();
		createView();
	}

	private void createView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.search_demand_business_item, this, true);
		// 用户信息view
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
		tv_deman_content = (TextView) findViewById(R.id.tv_deman_content);
		tv_deman_time = (TextView) findViewById(R.id.tv_deman_time);
		tv_active_business_price = (TextView) findViewById(R.id.tv_active_business_price);
		tv_deman_price = (TextView) findViewById(R.id.tv_deman_price);
		ll_tejia = (LinearLayout) findViewById(R.id.ll_tejia);
		showDemandContent = (LinearLayout) findViewById(R.id.ll_show_demand_content);
		ll_tejia_time = (LinearLayout) findViewById(R.id.ll_tejia_time);

		
		video_info.setOnClickListener(this);
		up_linear.setOnClickListener(this);
		// The forward and comment rows only display counts and take no clicks.
		transmit_linear.setClickable(false);
		comment_linear.setClickable(false);
		mImageView.setOnClickListener(this);
		showDemandContent.setOnClickListener(this);

	}

	/**
	 * Fills every field from the record and stores it for the later click handlers. It needs to
	 * run again when the view is reused for another entry.
	 */
	public void bindValue(DemandSynchysis demandSynchysis) {
		this.mDemandSynchysis = demandSynchysis;
		user_view.bindValue(mDemandSynchysis.getPost_uid(),
				mDemandSynchysis.getHead_image_url(),
				mDemandSynchysis.getNick(), mDemandSynchysis.getSex(),
				mDemandSynchysis.getCreated_gmt());
		mImageView.setDefaultImageResId(R.drawable.default_image_bg);
		mImageView.setImageUrl(demandSynchysis.getPic_url(),
				ImageUtils.getImageLoader(mContext));
		tv_active_type.setText(demandSynchysis.getCat_name());
		tv_active_place.setText(demandSynchysis.getPlace_city());
		tv_deman_content.setText(demandSynchysis.getContent());
		tv_active_business_price.setText(demandSynchysis.getOriginal_price());
		// A discounted price at or below zero hides the discount row. Otherwise the row is shown
		// with that price.
		if (Double.valueOf(demandSynchysis.getFavourable_price()) <= 0) {
			ll_tejia.setVisibility(View.GONE);
		} else {
			ll_tejia.setVisibility(View.VISIBLE);
			tv_deman_price.setText(demandSynchysis.getFavourable_price());
		}
		// An end time of 0 means there is none, and the row is hidden. Any other value is
		// formatted by secondToString.
		if (demandSynchysis.getEnd_gmt() == 0) {
			ll_tejia_time.setVisibility(View.GONE);
		} else {
			ll_tejia_time.setVisibility(View.VISIBLE);
			tv_deman_time.setText(com.caldelix.dajia.tools.AndroidUtils.secondToString(demandSynchysis.getEnd_gmt()));
		}
		transmitCountTv.setText(String.valueOf(getResources().getString(
				R.string.praise_num)));
		// A count of 0 shows the follow_num label instead, so 0 shows that text while 12 shows
		// "12".
		commnentCountTv.setText(String
				.valueOf(mDemandSynchysis.getF_count() == 0 ? getResources()
						.getString(R.string.follow_num) : mDemandSynchysis
						.getF_count()));
		upTv.setText("联系");

	}

	@Override
	public void onClick(View v) {
		// 视频的播放，图片的点击放大
		if (v == mImageView) {
			// Type 1 is a still picture. Every other type is treated as video.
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
				WindowManager windowManager = ((Activity) mContext)
						.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = mDialog.getWindow()
						.getAttributes();
				// The width is set after show() so that it replaces the dialog's default width and
				// fills the display.
				lp.width = display.getWidth();
				mDialog.getWindow().setAttributes(lp);

			} else {
				showVideoPlayDialog();
			}
		} else if (v == user_view) {
			PlayerInfoActivity.active(mContext, mDemandSynchysis.getPost_uid());

		} else if (v == up_linear) {
			// ACTION_DIAL only opens the dialer with the number filled in. The user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mDemandSynchysis.getContact_info()));
			mContext.startActivity(intent);
		} else if (v == showDemandContent) {
			showDemandContentDialog();
		}
	}

	private void showDemandContentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("关闭", null);
		AlertDialog alertDialog = builder.create();
		TextView contentView = new TextView(mContext);
		// Gives long text a minimum area of 200 dp before the dialog's own scrolling limits apply.
		contentView.setMinimumHeight(AndroidUtils.dip2px(mContext, 200));
		contentView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		contentView.setPadding(10, 15, 10, 10);
		contentView.setText(mDemandSynchysis.getContent());
		alertDialog.setView(contentView);
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	private void showVideoPlayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("关闭", null);

		mDialog = builder.create();

		mHeaderView = new VideoHeaderView(mContext);
		mHeaderView.getLayoutShare().setVisibility(View.GONE);
		// Read before the view is set up, so the handler's network check uses the current setting.
		isPlayVideoBy3G = PreferencesUtils.getBoolean(mContext,
				Constants.KEY_CAN_PLAY_BY_3G);

		// The cache value is written to preferences as well as set directly on the video view
		// below.
		setNetWorkCacheValue();
		mVideoView = mHeaderView.getVideoView();
		mVideoView.setHWAcceleration(true);
		mVideoView.setNetworkCaching(VOD_NETWORK_CACHE);
		mVideoView.callOnActivityCreated();
		mediaPlayerContraller = mHeaderView.getMediaPlayerContraller();
		// The maximize control is hidden because the video plays inside a dialog.
		mediaPlayerContraller.getMaxButton().setVisibility(View.INVISIBLE);

		mHeaderView.registerReceiver();
		mDialog.setView(mHeaderView);
		mDialog.setCancelable(true);
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				LogUtils.d("tag", "------onShow");
				// Playback does not start here. loadMedia only prepares the URL, and startPlayback
				// runs later from mHandler once the service connects.
				mPauseOnLoaded = false;
				if (bDelayOnFirstResume) {
					bDelayOnFirstResume = false;
					mHandler.sendEmptyMessageDelayed(VLC_RUN_AUDIO_SERVICE,
							1000);

				} else {
					initAudioService();

				}
				mVideoView.loadMedia(mDemandSynchysis.getVideo_url());

			}
		});
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtils.d("tag", "------onPause");
				// Removes a pending delayed bind so that the service is not bound after the dialog
				// has closed.
				mHandler.removeMessages(VLC_RUN_AUDIO_SERVICE);
				if (!bReplay) {
					if (mVideoView != null) {
						long time = mVideoView.getCurrentTime();
						long vTime = mVideoView.getVideoLength();
						// With length 60000 and position 59500, the gap of 500 is under 1000, so
						// resume restarts at 0. Position 30000 saves 29000, which replays one
						// second.
						if (vTime - time < 1000) {
							time = 0;
						} else {
							time = time - 1000;
						}
						mResumeTime = time;
					}
					mVideoView.stop();
				}

				// Unbinds whether or not the video was stopped, which matches the bind made on
				// each show.
				AudioServiceController.getInstance().unbindAudioService(
						mContext);
			}
		});
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		mDialog.getWindow().setAttributes(lp);

	}

	/**
	 * Stores the VOD cache value in the default preferences under network_caching_value. commit
	 * writes the change before returning.
	 */
	private void setNetWorkCacheValue() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("network_caching_value", VOD_NETWORK_CACHE);
		editor.commit();

	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the view. The service
	 * callbacks are moved onto that thread through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			case VLC_RUN_AUDIO_SERVICE:

				initAudioService();
				break;
			case AUDIO_SERVICE_CONNECTION_SUCCESS:
				if (mDemandSynchysis != null) {
					// 移动网络下，仅在允许3G播放时播放
					if (AndroidUtils.isConnect(mContext)
							&& !AndroidUtils.isWifiConnected(mContext)) {
						if (isPlayVideoBy3G) {
							mHeaderView.startPlayback(mDemandSynchysis
									.getVideo_url());
						}

					} else {
						mHeaderView.startPlayback(mDemandSynchysis
								.getVideo_url());
					}
				}

				break;
			case AUDIO_SERVICE_CONNECTION_FAILED:
				// Dismissing the dialog also runs onDismiss, which stops the video and unbinds the
				// service.
				mDialog.dismiss();
				break;
			}
		}
	};

	private void initAudioService() {
		AudioServiceController.getInstance().bindAudioService(mContext,
				connectionListerner);
	}

	/**
	 * Only posts messages, so the playback and dialog work happens in mHandler and not in the
	 * service callback.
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

}
