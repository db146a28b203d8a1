/*
 * Splash screen that asks the shared Controller for the welcome image, starts an automatic login
 * from the saved user, and after 3000 ms moves on to the guide or the main screen. The choice
 * between the two comes from a shared preference read by isFirstEnter. The delayed messages are
 * handled by mHandler, and onDestroy clears both them and the login callback so nothing fires
 * after the screen is gone.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.model.User;
import com.dordero.core.utils.LogUtils;

public class WelcomeActivity extends BaseActivity {
	private ImageView imageView;
	private static final int SWITCH_MAINACTIVITY = 1000;
	private static final int SWITCH_GUIDACTIVITY = 1001;
    private static final int NORMAL_DELAY = 3000;
	private final static String SHAREDPREFERENCES_NAME = "my_pref";  
    private final static String KEY_GUIDE_ACTIVITY = "guide_activity";  
    private Controller mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		mController = Controller.getInstance(this);
		mController.addResultCallback(resultCallback);
		mController.loadWelcomeImage();
		
		boolean mFirst = isFirstEnter(this, this.getClass().getName());
		if (mFirst == true) {  
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, NORMAL_DELAY);  
        }else {  
        	mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, NORMAL_DELAY);  
        }  
		
		initData();//自动登录功能
	}
	
	  /**
	   * Returns true unless the guide_activity key in my_pref holds false in any letter case. A
	   * null context or an empty class name returns false, and a missing key reads as the empty
	   * string, so it counts as a first entry.
	   */
	  private boolean isFirstEnter(Context context, String className) {  
	        if (context == null || className == null||"".equalsIgnoreCase(className))  
	            return false;  
	        String mResultStr =  
	            context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE)  
	            .getString(KEY_GUIDE_ACTIVITY,""); 
	        if(mResultStr.equalsIgnoreCase("false")){  
	            return false;  
	        }else{  
	            return true;  
	        }
	    } 
	  
	  /**
	   * Each message starts the next screen and finishes this one, so the splash does not stay in
	   * the back stack.
	   */
	  public Handler mHandler = new Handler(){  
	        @Override  
	        public void handleMessage(Message msg) {
	            switch (msg.what) {  
	                case SWITCH_GUIDACTIVITY:  
	                	GuideActivity.active(mContext,1);
	                    WelcomeActivity.this .finish();  
	                    break;  
	                case SWITCH_MAINACTIVITY:  
	                    Intent mIntent1 = new Intent();  
	                    mIntent1.setClass(WelcomeActivity.this,  MainActivity. class);  
	                    WelcomeActivity.this .startActivity(mIntent1);  
	                    WelcomeActivity.this .finish();  
	                    break;  
	            }  
	            super.handleMessage(msg);  
	        }  
	  };
	    
	  private void initData(){
		  User mUser = application.getSavedUser();
		  String openId = mUser == null ? null : mUser.getOpenid(); 
		  // A saved openid takes priority: the login uses a new user of type qq that carries only
		  // that openid, with an empty name and password. Otherwise a saved user with a positive
		  // uid is logged in as stored.
		  if(!TextUtils.isEmpty(openId)){
			  User user = new User();
			  user.setUsername("");
			  user.setUserpwd("");
			  user.setType("qq");
			  user.setOpenid(openId);
			  mController.login(user);
		  }else{
			  //自动登录
			  if(mUser!=null&&mUser.getUid()>0){
				  mController.login(mUser);
			  }
		  }
		  //之前登录过
		  if(mUser!=null&&mUser.getUid()>0){
			  mController.setUser(mUser);
		  }
	  }
	  
		@Override
		protected void onDestroy() {
			mController.removeResultCallback(resultCallback);
			mHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
	  
		private Controller.ResultCallback resultCallback = new Controller.ResultCallback() {

			@Override
			public void onLogin(UserResult result) {
				// Only result code 1 counts as success and replaces the controller's user; other
				// codes are only logged.
				if(result.getResult_code() == 1){
					mController.setUser(result.getUser());
					LogUtils.i("tag", "*************自动登录成功***************");
					
				}else{
					LogUtils.i("tag", "*************自动登录错误;错误码:"+result.getResult_code()+"***************");
				}
			}
			
		};

}
