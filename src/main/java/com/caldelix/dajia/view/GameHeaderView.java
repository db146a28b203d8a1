/*
 * Builds the header of a game page with cover image, follower count, follow button, an optional
 * download button, a video count and an activity sign-up button. setData fills these from a Game
 * and uses the download id saved for the game's cid to set the download icon's level from its
 * DownloadManager status. While the view is attached, a receiver for download-complete broadcasts
 * updates that icon when the finished id matches the stored one. Taps start a download, open the
 * activity edit screen for a result, or follow or unfollow through the controller, whose callback
 * updates both the Game model and the shown count.
 */
package com.caldelix.dajia.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.DownloadUtils;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ActiveEditActivity;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.widget.WithFousButton;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;

public class GameHeaderView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "GameHeaderView";
	private NetworkImageView mGameImg;
	private TextView mFoucCountTv;
	private WithFousButton mWithFousBtn;
	private ImageView mDownBtn;
	private TextView mDownCountTitle;
	private TextView mDownCountTv;
	private Button mActiveBtn;
	
	private Game mGame;
	private Controller mController;
	private long mDownId;
	
	public GameHeaderView(Context context) {
		super(context);
		// Only a Context constructor exists, so this view is built in code; inflating it from XML
		// would need a (Context, AttributeSet) constructor.
		mController =  Controller.getInstance(context);
		this.setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.game_header, this,true);
		initView();
	}
	
	private Controller.ResultCallback mResultListener = new Controller.ResultCallback() {
	};
	
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//下载完成广播监听
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				// Download ids are stored in preferences per game cid, with 0 used before setData;
				// completions for any other download id are ignored.
				long downloadId = PreferencesUtils.getDownloadID(getContext(),mGame== null ? 0 : mGame.getCid());
				long reciveId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				if(downloadId == reciveId){
					//下载完成，询问下载管理器当前下载状态是否为下载完成
					int status = DownloadUtils.queryDownloadStatus(getContext(), downloadId);
					LogUtils.d("---------- status : "+status);
					// The DownloadManager status becomes the icon level, for example
					// STATUS_SUCCESSFUL (8) or STATUS_FAILED (16), and the click handler reads
					// that level back.
					mDownBtn.setImageLevel(status);
				}
			}
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		//注册完成下载广播监听
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered on every attach and unregistered on every detach; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so the two calls must
		// stay paired, as must the controller callback.
		getContext().registerReceiver(mDownloadReceiver, filter);
		mController.addResultCallback(mResultListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mController.removeResultCallback(mResultListener);
		//注销完成下载广播监听
		getContext().unregisterReceiver(mDownloadReceiver);
	}
	
	private void initView() {
		mGameImg = (NetworkImageView) findViewById(R.id.img);
		mFoucCountTv =(TextView) findViewById(R.id.with_fous_count_tv);
		mActiveBtn = (Button) findViewById(R.id.activeBt);
		// The button carries its own word here; the label over it is the activity detail's.
		findViewById(R.id.activeBt_text).setVisibility(View.GONE);
		mWithFousBtn = (WithFousButton) findViewById(R.id.with_fous_bt);
		mDownBtn = (ImageView) findViewById(R.id.download_iv);
		mDownCountTitle = (TextView) findViewById(R.id.down_count_title);
		mDownCountTv = (TextView) findViewById(R.id.downCountTv);
		
		if(mController.isShowDownloadBtn()){
			mDownBtn.setVisibility(View.VISIBLE);
			// Level 100 is the icon's level before any game data; setData replaces it only when
			// the game has a download URL, and a tap at this level does nothing.
			mDownBtn.setImageLevel(100);
		}else {
			mDownBtn.setVisibility(View.GONE);
		}
		mActiveBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mWithFousBtn.setOnClickListener(this);
		mWithFousBtn.setType(2);
		mGameImg.setDefaultImageResId(R.drawable.no_game_img);
	}
	
	/**
	 * setData sets the same title but not the count, so this call is what makes a number appear.
	 */
	public void setVideoCount(int count) {
		mDownCountTitle.setText(R.string.video_count);
		mDownCountTv.setText(count+"");
	}

	public void setData(Game game) {
		mGame = game;
		
		// game is dereferenced here, so setData must not be given null.
		String imgUrl = game.getCat_small_image();
		mGameImg.setImageUrl(imgUrl, ImageUtils.getImageLoader(getContext()));
		mFoucCountTv.setText(game.getF_count() + "");
		mDownCountTitle.setText(R.string.video_count);

		// An is_activity value of 1 shows the sign-up button; an is_joined value of 1 shows it as
		// joined and disabled, and any other value as joinable.
		if(mGame.getIs_activity() == 1){
			mActiveBtn.setVisibility(View.VISIBLE);
		}else {
			mActiveBtn.setVisibility(View.GONE);
		}
		
		//刷新报名按钮
		if(mGame.getIs_joined() == 1){
			//已经报名
			mActiveBtn.getBackground().setLevel(1);
			mActiveBtn.setText(R.string.join_active_end);
			mActiveBtn.setEnabled(false);
		}else {
			mActiveBtn.getBackground().setLevel(0);
			mActiveBtn.setText(R.string.join_active);
			mActiveBtn.setEnabled(true);
		}
		
		mWithFousBtn.changeState(mGame.getFocus_game_state());
		LogUtils.d(TAG,"==================="+mGame.getFocus_game_state());
		//根据下载状态设置下载按钮状态
		if(game != null && !TextUtils.isEmpty(game.getAndroid_download_url())){
			// Keeps the stored id for this game's cid; STATUS_FAILED is shown as level 0, and a
			// tap treats both 0 and failure as a reason to restart the download.
			mDownId = PreferencesUtils.getDownloadID(getContext(),mGame == null ? 0 : mGame.getCid());
			int status = DownloadUtils.queryDownloadStatus(getContext(),mDownId);
			if(status == DownloadManager.STATUS_FAILED){
				mDownBtn.setImageLevel(0);
			}else {
				mDownBtn.setImageLevel(status);
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mWithFousBtn){
			withFocus();
			LogUtils.d(TAG,"===================");
		}else if(v == mDownBtn){
			// The icon level doubles as download state: only 0 or STATUS_FAILED start a new
			// download, so a running (2), finished (8) or initial 100 level makes the tap do
			// nothing.
			int level = mDownBtn.getDrawable().getLevel();
			//下载失败重新下载
			if(level == 0 || level == DownloadManager.STATUS_FAILED){
				// Saving the new id under the game's cid is what lets the completion receiver
				// match this download; an IllegalArgumentException from starting it lands in the
				// catch below.
				try {
					//下载更新apk
					mDownId =DownloadUtils.startDownloadApk(getContext(),
							new DownloadUtils.DownloadInfo(mGame.getCat_name(),null, mGame.getAndroid_download_url()));
					//记录下载id
					PreferencesUtils.saveDownloadInfo(getContext(), mDownId, mGame.getCid());
					User user = Controller.getInstance(getContext()).getUser();
					int uid = 0;
					if(user != null){
						uid = user.getUid();
					}
					
                    // Marking the download as running makes further taps do nothing until the
                    // receiver or a failure changes the level.
                    mDownBtn.setImageLevel(DownloadManager.STATUS_RUNNING);
					//悄悄的去请求
					Controller.getInstance(getContext()).loadGameURL(mGame.getCid(), uid);
				} catch (IllegalArgumentException e) {
					// Showing the failed level lets the next tap retry the download.
					ToastUtil.showToast(getContext(),R.string.link_error,0);
					((ImageView)v).setImageLevel(DownloadManager.STATUS_FAILED);
				}
			}
		}else if(v == mActiveBtn){
			// Until setData runs, there is no game to sign up for.
			if(mGame == null){
				ToastUtil.showToast(getContext(),R.string.wait_data,1);
			}else {
				Intent i = new Intent();
				i.setClass(getContext(), ActiveEditActivity.class);
				i.putExtra("cid",mGame.getCid());
				User user = Controller.getInstance(getContext()).getUser();
				int uid = 0;
				if(user != null){
					uid = user.getUid();
				}
				
				// uid is 0 when nobody is logged in; the result for request code 233 goes to the
				// hosting Activity, and the cast throws unless the view's context is an Activity.
				i.putExtra("uid",uid);
				((Activity)getContext()).startActivityForResult(i, 233);
			}
		}
	}

	private void withFocus() {
		User user = checkUserLogin();
		// Logged-out users have already been sent to login by checkUserLogin; a logged-in user
		// with no game data gets a wait toast instead.
		if(user != null && mGame == null){
			ToastUtil.showToast(getContext(),R.string.wait_data,1);
			return;
		}
		if(user != null){
			//关注
			Context context = getContext();
			Controller controllerInstance = Controller.getInstance(context);
			int focus_game_state = mGame.getFocus_game_state();
			// States 1 and 4 count as followed, so a tap unfollows; any other state follows.
			if(focus_game_state == 1 || focus_game_state == 4){
				//取消关注
				controllerInstance.cancelFocusGame(user.getUid(), mGame.getCid(), withFocusCallback);
			}else {
				controllerInstance.withFocusGame(user.getUid(),mGame.getCid(), withFocusCallback);
			}
		}
	}
	
	
	Controller.SimpleCallback<SimpleResult> withFocusCallback = new Controller.SimpleCallback<SimpleResult>() {
		
		@Override
		public void onCallback(SimpleResult result) {
			// On success the model takes the button's next state before the button is redrawn, and
			// the count moves with it: from 10 followers, a new state of 1 or 4 shows 11 and any
			// other state shows 9. A failure toasts the server's message and changes nothing.
			if(result.isSuccess()){
				//关注成功
				mGame.setFocus_game_state(mWithFousBtn.getNextState());
				int focus_state = mGame.getFocus_game_state();
				mWithFousBtn.changeState(focus_state);
				if(focus_state == 1 || focus_state == 4){
					mGame.setF_count(mGame.getF_count() + 1);
				}else {
					mGame.setF_count(mGame.getF_count() - 1);
				}
				mFoucCountTv.setText(mGame.getF_count() + "");
			}else {
				ToastUtil.showToast(getContext(), result.getMsg(getContext()), 0);
			}
		}
	};
	
	public void addNavigationBar(View item){
		if(item != null){
			// Appends the item below the header at full width; a null item is ignored.
			this.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Returns null when nobody is logged in, after the login screen and a toast have been shown,
	 * so callers must stop on null.
	 */
	private User checkUserLogin(){
		Context context = getContext();
		User user = Controller.getInstance(context).getUser();
		if(user == null){
			LoginActivity.active(context);
			ToastUtil.showToast(context,context.getText(R.string.user_no_login).toString(),
					0);
		}
		return user;
	}

	public void refreshJoinStatus() {
		// Only the button changes here; the Game's is_joined is left untouched, so a later setData
		// call redraws the button from the model's value.
		mActiveBtn.getBackground().setLevel(1);
		mActiveBtn.setText(R.string.join_active_end);
		mActiveBtn.setEnabled(false);
	}
}
