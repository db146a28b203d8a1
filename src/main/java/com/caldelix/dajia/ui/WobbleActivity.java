/*
 * Runs a shake-to-search screen with two modes: type 0 looks up girls for the current user, and
 * any other type loads a random video. The mode comes from the launch extra or from the two radio
 * buttons, and init swaps the matching result view into contentLayout. A shake stops the
 * ShakeListener and, 1000 ms later, asks the Controller for a result. Results come back through
 * wrappee, which is registered in onCreate and removed in onDestroy, and wrappee shows the result.
 * The resumed flag, kept by onResume and onPause, decides whether listening restarts after each
 * shake.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.http.rs.VideoResult;
import com.caldelix.dajia.listener.ShakeListener;
import com.caldelix.dajia.listener.SoundManager;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.WobbleGrilResultView;
import com.caldelix.dajia.view.WobbleVideoResultView;

public class WobbleActivity extends BaseActivity {
	private static final String EXTRA_TYPE = "type";
	ShakeListener mShakeListener ;
	private User user;
	private LinearLayout contentLayout;
	private RadioButton rb_gril;
	private RadioButton rb_video;
	private Button yaoBt;
	private int type;
	private Vibrator mVibrator;
	private SoundManager mSoundManager;
	private Video video;
	private WobbleGrilResultView wobbleGrilResultView;
	private WobbleVideoResultView wobbleVideoResultView;
	private Controller mController;
	/**
	 * Holds the last uid read in onShake; if no user is logged in, findGirls gets the previous
	 * value, which is 0 until a user has been seen.
	 */
	private int uid;
	/**
	 * True only between onResume and onPause, so the delayed shake runnable can tell whether the
	 * screen is still in the foreground.
	 */
	private boolean resumed;
	/**
	 * Starts this screen in a mode: 0 selects the girl mode, and init treats every other value as
	 * the video mode.
	 */
	public static void active(Context context,int type) {
		Intent intent = new Intent(context, WobbleActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wobble);
		mController=Controller.getInstance(this);
		// Registered before any request can be sent, so that findGirls and loadRandomVideo results
		// reach wrappee; onDestroy removes it again.
		mController.addResultCallback(wrappee);
		initView();
		mVibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		// Sound 1 plays when a successful result arrives, and sound 2 plays when a shake search
		// begins.
		mSoundManager.addSound(1, R.raw.shake_match);
		mSoundManager.addSound(2, R.raw.shake_sound_male);
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new Shake());
	}

	private void initView() {
		setBarTitle(R.string.wobble_title);
		setLeftTitleOnClick();
		// Defaults to 0, the girl mode, when the extra is missing.
		type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		yaoBt = (Button) findViewById(R.id.bt_yao_befor);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		contentLayout.setOnClickListener(this);
		rb_gril = (RadioButton) findViewById(R.id.rb_gril);
		rb_video = (RadioButton) findViewById(R.id.rb_video);
		rb_gril.setOnClickListener(this);
		rb_video.setOnClickListener(this);
		// Both result views are built once and kept; init only changes which one sits inside
		// contentLayout.
		wobbleGrilResultView=new WobbleGrilResultView(mContext);
		wobbleVideoResultView=new WobbleVideoResultView(mContext);
		init(type);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == rb_gril) {
			type = 0;
			init(type);
		} else if (v == rb_video) {
			type = 1;
			init(type);
		} 

	}

	/**
	 * Puts the screen back in its pre-shake state: the button shows the before-shake text, and
	 * contentLayout is hidden and emptied before the view for the mode is added. Type 0 adds the
	 * girl view with default params, and any other type adds the video view filling the parent.
	 */
	private void init(int type) {
		yaoBt.setVisibility(View.VISIBLE);
		yaoBt.setText(getResources().getString(R.string.yao_befor_text));
		contentLayout.setVisibility(View.GONE);
		if(contentLayout!=null){
			contentLayout.removeAllViews();
		}
		if (type == 0) {
			rb_gril.setChecked(true);
			contentLayout.addView(wobbleGrilResultView);
		} else {
			rb_video.setChecked(true);
			contentLayout.addView(wobbleVideoResultView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Stops shake detection while the screen is paused, so shakes in the background start no
		// searches.
		mShakeListener.stop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		mShakeListener.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mShakeListener.stop();
		mSoundManager.release();
		mController.removeResultCallback(wrappee);
	}
	class Shake implements com.caldelix.dajia.listener.ShakeListener.OnShakeListener{

		@Override
		public void onShake() {
			// Stops listening so further shakes during the 1000 ms delay send no extra requests.
			// Listening restarts at the end of the runnable if the screen is still resumed.
			mShakeListener.stop();
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {          
		        public void run() {
		        	contentLayout.setVisibility(View.GONE);
		    		yaoBt.setVisibility(View.VISIBLE);
		    		yaoBt.setText(getResources().getString(R.string.yao_ing_text));
		    		mSoundManager.playSound(2);
					//查找gril
					if(type==0){
						User user = mController.getUser();
						if (user != null) {
							uid = user.getUid();
						}
						mController.findGirls(uid);
					}else{
						mController.loadRandomVideo();
					}
					mVibrator.cancel(); 
					// If onPause ran during the 1000 ms delay, the listener stays stopped here;
					// onResume starts it again later.
					if (resumed) {
						mShakeListener.start();
					}
		        }
			}, 1000);
		}
		
	}
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

		@Override
		public void onFindGirls(UserResult result) {
			// On success the before-shake button is hidden and the content is shown; a null
			// payload keeps the view's earlier data. On failure only a toast appears, and the
			// button keeps the searching text.
			if (result.isSuccess()) {
				contentLayout.setVisibility(View.VISIBLE);
				mSoundManager.playSound(1);
				yaoBt.setVisibility(View.GONE);
				user=result.getResult_data();
				if(user!=null){
					wobbleGrilResultView.setData(user);
				}	
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext),
						Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onLoadRandomVideo(VideoResult result) {
			if (result.isSuccess()) {
				contentLayout.setVisibility(View.VISIBLE);
				mSoundManager.playSound(1);
				yaoBt.setVisibility(View.GONE);
				video=result.getResult_data();
				if(video!=null){
					wobbleVideoResultView.setData(video);
				}	
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext),
						Toast.LENGTH_SHORT);
			}
		}
	};
}
