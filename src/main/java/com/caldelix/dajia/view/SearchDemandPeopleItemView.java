/*
 * Shows one posting from a search result list as a card: bindValue fills poster info, picture,
 * category, text, city, price and time span from a DemandSynchysis and keeps it for later clicks.
 * onClick sends each tap to its own path: a picture dialog or video dialog for the thumbnail, a
 * follow toggle through Controller, a ChooseActiveActivity launch, or a full-text dialog. For
 * video, showVideoPlayDialog builds a player inside an AlertDialog and binds the audio service
 * when the dialog shows. The connection listener posts the result to mHandler, which starts
 * playback according to network type and the 3G preference. Dismissing the dialog saves a resume
 * position, stops the player and unbinds the service.
 */
package com.caldelix.dajia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.DemandSynchysis;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ChooseActiveActivity;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.widget.WithFousButton;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.youshixiu.VPlayerLib.audio.AudioServiceController;

/**
 * 优秀人才列表子视图
 */
public class SearchDemandPeopleItemView extends LinearLayout implements View.OnClickListener {
	/**
	 * Message codes for mHandler: the audio-service listener posts 5 after a successful bind and 6
	 * after a failure, and 60 is the delayed request to bind the service.
	 */
	private static final int AUDIO_SERVICE_CONNECTION_FAILED = 6;
    private static final int AUDIO_SERVICE_CONNECTION_SUCCESS = 5;
    
    /**
     * Player objects are created again on each showVideoPlayDialog call and stay referenced after
     * the dialog closes; the handler and the dismiss listener read them.
     */
    private VideoHeaderView mHeaderView;
    private com.youshixiu.VPlayerLib.VideoView mVideoView;
    private MediaPlayerContraller mediaPlayerContraller;
    private DemandUserItemView user_view;
    private LinearLayout video_info;
    private NetworkImageView mImageView;
    private LinearLayout shareBt;
    private LinearLayout showDemandContent;
    
    private WithFousButton videoinfo_fous_bt;
    
    private TextView tv_active_type;
    private TextView tv_deman_content;
    private TextView tv_active_place;
    private TextView tv_active_people_time;
    private TextView tv_deman_price;
    
    private Controller mController;

    /**
     * The entry set by bindValue; every click path and the video callbacks read it, so bindValue
     * has to run before the card can be tapped.
     */
    private DemandSynchysis mDemandSynchysis;

    private Context mContext;
    private static final int VLC_RUN_AUDIO_SERVICE = 60;
    public static final int LIVE_NETWORK_CACHE = 3000;
    /**
     * VOD_NETWORK_CACHE (15000) is both written to preferences and passed to the video view as its
     * network caching value; LIVE_NETWORK_CACHE is not read in this class.
     */
    public static final int VOD_NETWORK_CACHE = 15000;
    public Handler mPlayHandler;

    /**
     * mPauseOnLoaded is reset to false whenever the player dialog shows; while bReplay is true,
     * dismissal skips saving the position and stopping; mResumeTime holds the position saved at
     * dismissal.
     */
    public boolean mPauseOnLoaded = false;
    public boolean bReplay = false;
    public long mResumeTime;
    /**
     * When true, the next dialog show binds the audio service one second later instead of at once,
     * and the flag is cleared after that use.
     */
    private boolean bDelayOnFirstResume;
    /**
     * Re-read from the KEY_CAN_PLAY_BY_3G preference each time the player dialog is built; it
     * decides whether playback starts on a connected non-Wi-Fi network.
     */
    private boolean isPlayVideoBy3G;
    /**
     * The current video dialog, replaced by each showVideoPlayDialog call; a failed audio-service
     * connection dismisses it.
     */
    private AlertDialog mDialog;
    

    public SearchDemandPeopleItemView(Context context) {
        super(context);
        mContext = getContext();
        mController = Controller.getInstance(context);
        createView();
    }


    /**
     * Inflates the item layout into this view itself (attachToRoot true), so the found children
     * are this view's descendants, then makes this class the click listener of the tappable
     * children.
     */
    private void createView() {
        LayoutInflater.from(mContext).inflate(R.layout.search_demand_people_item, this, true);
        user_view = (DemandUserItemView) findViewById(R.id.user_item);
        video_info = (LinearLayout) findViewById(R.id.video_info);
        shareBt = (LinearLayout) findViewById(R.id.shareBt);
        mImageView = (NetworkImageView) findViewById(R.id.img);
        tv_active_type = (TextView)findViewById(R.id.tv_active_type);
        tv_deman_content = (TextView)findViewById(R.id.tv_deman_content);
        tv_active_place = (TextView)findViewById(R.id.tv_active_place);
        tv_active_people_time = (TextView)findViewById(R.id.tv_active_people_time);
        tv_deman_price = (TextView)findViewById(R.id.tv_deman_price);
        videoinfo_fous_bt = (WithFousButton) findViewById(R.id.videoinfo_fous_bt);
        showDemandContent = (LinearLayout) findViewById(R.id.ll_show_demand_content);
        
        videoinfo_fous_bt.setType(2);

        /** 设置监听 **/
        video_info.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        shareBt.setOnClickListener(this);
        videoinfo_fous_bt.setOnClickListener(this);
        showDemandContent.setOnClickListener(this);
    }

   

    /**
     * The default drawable shows until the picture loads through the shared image loader; the time
     * line is the start and end values formatted by secondToString and joined with "~".
     */
    public void bindValue(DemandSynchysis synchysis) {
        mDemandSynchysis = synchysis;
        user_view.bindValue(synchysis.getPost_uid(), synchysis.getHead_image_url(), synchysis.getNick(), synchysis.getSex(), synchysis.getCreated_gmt());
        mImageView.setDefaultImageResId(R.drawable.default_image_bg);
        mImageView.setImageUrl(synchysis.getPic_url(), ImageUtils.getImageLoader(mContext));
        videoinfo_fous_bt.changeState(synchysis.getFocus_user_state());
        tv_active_type.setText(synchysis.getCat_name());
        tv_deman_content.setText(synchysis.getContent());
        tv_active_place.setText(synchysis.getPlace_city());
        tv_deman_price.setText(synchysis.getFavourable_price());
        tv_active_people_time.setText(com.caldelix.dajia.tools.AndroidUtils.secondToString(synchysis.getStart_gmt())+"~"+com.caldelix.dajia.tools.AndroidUtils.secondToString(synchysis.getEnd_gmt()));
    }

    @Override
    public void onClick(View view) {
        // Thumbnail tap: media type 1 shows the picture alone in a dialog, and any other type
        // opens the video player dialog.
        if (view == mImageView) {
        	if(mDemandSynchysis.getMedia_type()==1){
        		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        		builder.setPositiveButton("关闭", null);
        		AlertDialog mDialog = builder.create();
        		NetworkImageView imageView = new NetworkImageView(mContext);
        		imageView.setDefaultImageResId(R.drawable.default_image_bg);
        		imageView.setImageUrl(mDemandSynchysis.getPic_url(), ImageUtils.getImageLoader(mContext));
        		mDialog.setView(imageView, 0, 0, 0, 0);
        		mDialog.setCancelable(true);
        		mDialog.setCanceledOnTouchOutside(true);
        		mDialog.show();
        		// The width is set to the display width after show(); the cast means mContext has
        		// to be an Activity.
        		WindowManager windowManager = ((Activity) mContext).getWindowManager();
        		Display display = windowManager.getDefaultDisplay();
        		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        		lp.width = display.getWidth();
        		mDialog.getWindow().setAttributes(lp);
        	}else{
        		showVideoPlayDialog();
            }
        } else if (view == user_view) {
            PlayerInfoActivity.active(mContext, mDemandSynchysis.getPost_uid());
        } else if (view == videoinfo_fous_bt) {
            focus((WithFousButton) view);
        }else if (view == shareBt) {
        	ChooseActiveActivity.active(mContext, mDemandSynchysis.getPost_uid());
            
        }else if (view == showDemandContent) {
        	showDemandContentDialog();
        }
    }

    /**
     * Shows the whole posting text in a dialog whose TextView is at least 200 dp high; the close
     * button or a tap outside dismisses it.
     */
    private void showDemandContentDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("关闭", null);
		AlertDialog alertDialog = builder.create();
		TextView contentView = new TextView(mContext);
		contentView.setMinimumHeight(AndroidUtils.dip2px(mContext, 200));
		contentView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		contentView.setPadding(10, 15, 10, 10);
		contentView.setText(mDemandSynchysis.getContent());
		alertDialog.setView(contentView);
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}


	/**
	 * Returns early when nobody is logged in, since checkUserLogin has already opened the login
	 * screen. State 1 or 4 sends the cancel request, any other state sends the follow request.
	 * Only a successful result updates the stored state, the button and the follower count. For
	 * example, if getNextState returns 1 or 4, f_count goes from 10 to 11; any other next state
	 * lowers it to 9.
	 */
	private void focus(final WithFousButton v) {
        User loginUser = checkUserLogin();
        if (loginUser == null)
            return;
        Controller.SimpleCallback<SimpleResult> focusCallback = new Controller.SimpleCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    int nextState = v.getNextState();
                    mDemandSynchysis.setFocus_user_state(nextState);
                    v.changeState(nextState);
                    if (nextState == 1 || nextState == 4) {
                        mDemandSynchysis.setF_count(mDemandSynchysis.getF_count() + 1);
                    } else {
                        mDemandSynchysis.setF_count(mDemandSynchysis.getF_count() - 1);

                    }
                }
            }
        };
        int status = mDemandSynchysis.getFocus_user_state();
        if (status == 1 || status == 4) {
            mController.cancelFocusUser(loginUser.getUid(), mDemandSynchysis.getPost_uid(), focusCallback);
        } else {
            mController.withFocusUser(loginUser.getUid(), mDemandSynchysis.getPost_uid(), focusCallback);
        }
    }
    
    /**
     * Returns the Controller's current user, or starts LoginActivity, shows the not-logged-in
     * toast and returns null; callers must stop on null.
     */
    private User checkUserLogin() {
        Context context = getContext();
        User loginUser = Controller.getInstance(context).getUser();
        if (loginUser == null) {
            LoginActivity.active(context);
            ToastUtil.showToast(context, context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
            return null;
        }
        return loginUser;
    }
    
    /**
     * Receives the audio-service results and the delayed bind request, so their work runs on the
     * looper that created this handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case AUDIO_SERVICE_CONNECTION_SUCCESS:
                // Playback starts when Wi-Fi is up or the connectivity check reports no
                // connection. On a connected non-Wi-Fi network it starts only if the 3G preference
                // is true, and otherwise nothing is started.
                if (mDemandSynchysis != null) {
                	//判断是否是wifi还是3g
                	if(AndroidUtils.isConnect(mContext) && !AndroidUtils.isWifiConnected(mContext)){
                		//手机网络，是否设置了可以播放
                		if(isPlayVideoBy3G){
                			 mHeaderView.startPlayback(mDemandSynchysis.getVideo_url());
                		}
                	}else{
                		mHeaderView.startPlayback(mDemandSynchysis.getVideo_url());
                	}
                }
                break;
            case AUDIO_SERVICE_CONNECTION_FAILED:
                // A failed service connection closes the player dialog.
                mDialog.dismiss();
                break;
            case VLC_RUN_AUDIO_SERVICE:
               initAudioService();
               break;
            default:
            	break;
            }
        }
    };
    

    /**
     * Builds the video dialog in this order: read the 3G preference, store the cache value,
     * configure the video view and hide the share layout and max button. The show listener loads
     * the media, and the dismiss listener releases the player.
     */
    private void showVideoPlayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext) ;
        builder.setPositiveButton("关闭", null);
        mDialog = builder.create();

        mHeaderView = new VideoHeaderView(mContext);
        mHeaderView.getLayoutShare().setVisibility(View.GONE);
        isPlayVideoBy3G = PreferencesUtils.getBoolean(mContext, Constants.KEY_CAN_PLAY_BY_3G);
        setNetWorkCacheValue();
        mVideoView = mHeaderView.getVideoView();
        mVideoView.setHWAcceleration(true);
        mVideoView.setNetworkCaching(VOD_NETWORK_CACHE);
        mVideoView.callOnActivityCreated();
        mediaPlayerContraller = mHeaderView.getMediaPlayerContraller();
        mediaPlayerContraller.getMaxButton().setVisibility(View.INVISIBLE);
        mHeaderView.registerReceiver();
        mDialog.setView(mHeaderView);
        mDialog.setCancelable(true);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            
            @Override
            public void onShow(DialogInterface dialog) {
            	LogUtils.d("tag", "------onShow");
            	mPauseOnLoaded = false;
                // On show, the audio service is bound at once, or after one second when
                // bDelayOnFirstResume is set, and the URL is loaded; actual playback starts from
                // mHandler once the bind succeeds.
                if (bDelayOnFirstResume) {
                    bDelayOnFirstResume = false;
                    mHandler.sendEmptyMessageDelayed(VLC_RUN_AUDIO_SERVICE, 1000);
                } else {
                    initAudioService();
                }
                mVideoView.loadMedia(mDemandSynchysis.getVideo_url());
            }
        });
        
        mDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.d("tag", "------onPause");
                // Drops a pending delayed bind so the service is not bound after the dialog has
                // closed.
                mHandler.removeMessages(VLC_RUN_AUDIO_SERVICE);
                if (!bReplay) {
                    if (mVideoView != null) {
                        long time = mVideoView.getCurrentTime();
                        long length = mVideoView.getVideoLength();
                        // Saves a resume point one second before the current position, or 0 near
                        // the end. For a length of 60000 ms, a position of 59500 leaves 500 <
                        // 1000, giving 0; a position of 30000 gives 29000.
                        if (length - time < 1000) {
                            time = 0;
                        } else {
                            time -= 1000;
                        }
                        mResumeTime = time;
                    }

                    mVideoView.stop();
                }
                // The service is unbound on every dismissal, including when bReplay skipped
                // stopping.
                AudioServiceController.getInstance().unbindAudioService(mContext);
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
     * Stores VOD_NETWORK_CACHE under "network_caching_value" in the default shared preferences;
     * commit() writes synchronously before the video view is configured.
     */
    private void setNetWorkCacheValue(){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("network_caching_value", VOD_NETWORK_CACHE);
        editor.commit();
    }
   
    /**
     * Moves the audio-service callbacks onto mHandler, so playback starts or the dialog closes in
     * handleMessage rather than inside the callback.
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
    private void initAudioService() {
        AudioServiceController.getInstance().bindAudioService(mContext, connectionListerner);
    }
   
   
}
