/*
 * Presents a phone-and-password login screen and a QQ authorization path, and both end in the same
 * Controller login request. The password path checks input on the main thread and sends a User
 * with empty type and openid. The QQ path authorizes through the social SDK, keeps the openid and
 * token, fetches the profile and passes that map by message to a handler on a background thread,
 * which builds a User of type "qq". The shared result callback hides the wait dialog, binds the
 * push device token, stores the user in the application, and then opens the profile-completion
 * screen or finishes with RESULT_OK.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.Validator;
import com.dordero.core.utils.LogUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/*
	 * QQ互联相关
	 */
	public static  QQAuth mQQAuth;
	public  String mAppid;
	
	/**
	 * Filled by MyHandle from the QQ profile map, then copied into the User it sends.
	 */
	private String nickName;
	private String imgUrl;
	private String sex;
	
	private Controller mController;
	private Tencent mTencent;
	
	private UserInfo mQQInfo;
	
	/**
	 * Built on the looper of ht, so handleMessage runs off the main thread.
	 */
	MyHandle mHandler;
	HandlerThread ht;
	
    /**手机号输入框*/
    private EditText accountTv;
    /** 密码输入框*/
    private EditText passwordTv;
    /** 注册按钮*/
    private TextView registerTv;
	/** 忘记密码*/
	private TextView forgetPassWordTv;
	/**关闭*/
	private View closeView;
	/**登录按钮*/
	private Button loginBt;
	
	/** qq三方登录*/
	private Button QQButton;
	/**
	 * Set only when QQ authorization completes; a non-empty open_id makes onLogin treat the result
	 * as a QQ login.
	 */
	private String open_id;
	private String access_token;
	
	public static void active(Context context){
		context.startActivity(new Intent(context, LoginActivity.class));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// The thread is started before getLooper is called, so the handler has a live looper;
		// onDestroy quits that looper.
		ht = new HandlerThread("thread");
		ht.start();
		mHandler = new MyHandle(ht.getLooper());
		
		mAppid = "YOUR_QQ_APP_ID";
		mQQAuth = QQAuth.createInstance(mAppid, this);
		mTencent = Tencent.createInstance(mAppid, this);
		mController = Controller.getInstance(this);
		initView();
		
	}
	private void initView(){
		closeView = findViewById(R.id.close_img);
		closeView.setOnClickListener(this);
		registerTv = (TextView)findViewById(R.id.registerTv);
		forgetPassWordTv = (TextView)findViewById(R.id.forgetPassWordTv);
		accountTv = (EditText)findViewById(R.id.accountTv);
		passwordTv = (EditText)findViewById(R.id.passwordTv);
		QQButton = (Button)findViewById(R.id.qqLogin);
		loginBt = (Button)findViewById(R.id.loginBt);
		forgetPassWordTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		QQButton.setVisibility(View.GONE);
		QQButton.setOnClickListener(this);
		loginBt.setOnClickListener(this);
	}
	
	// Registered only while shown, so a login sent by the register screens above does not reach it.
	@Override
	protected void onStart() {
		super.onStart();
		mController.addResultCallback(wrappee);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mController.removeResultCallback(wrappee);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper drops any profile message still queued, so no login is sent after
		// the screen is gone.
		ht.quit();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onEvent(mContext, "login_page");
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_img:
			MobclickAgent.onEvent(mContext, "click_close_icon");
			finish();
			break;
			
		case R.id.loginBt:
			MobclickAgent.onEvent(mContext, "click_login");
			 String userName = accountTv.getText().toString().trim();
			 String pw = passwordTv.getText().toString().trim();
			// Checks run in this order on trimmed text: both fields present, a mobile number per
			// Validator, then a password length of 6 to 12 inclusive. A 5-character password fails
			// and a 12-character one passes. Each failure shows a toast and returns before the
			// wait dialog appears.
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pw)) {
				ToastUtil.showToast(mContext, R.string.name_or_pwd_can_not_be_empty, 0);
				return;
			}
			if(!Validator.isMobileNum(userName)){
				ToastUtil.showToast(mContext, "请输入手机号", 0);
				return;
			}
			if(pw.length()<6 || pw.length() >12){
				ToastUtil.showToast(mContext, "请输入6-12位密码", 0);
				return;
			}
			// onLogin hides this dialog whatever the outcome.
			showWaitDialog();
			User user = new User();
			user.setUsername(userName);
			user.setUserpwd(pw);
			// Empty type and openid mark a phone-and-password login, unlike the "qq" type set in
			// MyHandle.
			user.setType("");
			user.setOpenid("");
			mController.login(user);
			break;
		case R.id.qqLogin:
			MobclickAgent.onEvent(mContext, "click_qq_login");
			QQLogin();
			break;
		case R.id.forgetPassWordTv:
			MobclickAgent.onEvent(mContext, "click_forgent_password");
			startActivity(new Intent(this, ResetPassWordActivity.class));
			break;
		case R.id.registerTv:
			MobclickAgent.onEvent(mContext, "click_register");
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}
	/***************************************************友盟-QQ授权登录************************************************************/
	private void QQLogin() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加qq授权
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.addToSocialSDK();
		// 创建要授权的平台对象
		final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		// 调用授权
		controller.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// 只记录字段名，不记录令牌内容
				LogUtils.d("----------value : "+value.keySet());
				// The openid and token come from the authorization bundle; updateUserInfo then
				// asks the same service for the profile.
				open_id = value.getString("openid");
				access_token = value.getString("access_token");
				updateUserInfo(controller);
				Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateUserInfo(UMSocialService controller) {
		showWaitDialog();
		controller.getPlatformInfo(this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Toast.makeText(LoginActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only a 200 status with a non-null map goes on, as message what 0, to mHandler;
				// other outcomes are only logged.
				if (status == 200 && info != null) {
					LogUtils.d("---------info : "+info.toString());
					Message msg = new Message();
          		    msg.obj = info;
          		    msg.what = 0;
          		    mHandler.sendMessage(msg);
					// 扫描以各个字段可以获取相对应的值
					Log.d("TestData", info.toString());
				} else {
					Log.d("TestData", "发生错误：" + status);
				}
			}
		});
	}
    
    /**
     * Turns the QQ profile map into a login request. Only what 0 is handled. It reads screen_name,
     * profile_image_url and gender. "男" gives sex 1, and any other value, null included, gives 0.
     * It runs on the background looper, so mController.login is called from that thread.
     */
    class  MyHandle extends Handler{

    	public MyHandle() {
    		
    	}
    		
    	public MyHandle(Looper looper) {
    		super(looper);
    	}

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what ==0){
    		   Map<String, Object> response = (Map<String, Object>)msg.obj ;
    		   Log.i("tag", "-----------response======>>>"+response.toString());
    		   nickName = (String)response.get("screen_name");
    		   imgUrl = (String)response.get("profile_image_url");
    		   sex = (String)response.get("gender");
    		   User  user = new User();
    		   user.setNick(nickName);
    		   user.setHead_image_url(imgUrl);
    		   user.setUsername("");
    		   user.setUserpwd("");
    		   user.setType("qq");
    		   user.setOpenid(LoginActivity.this.open_id);
    		   if("男".equals(sex)){
    			   user.setSex(1);
    		   }else{
    			   user.setSex(0);
    		   }
    		   mController.login(user);
    		   
    		}
    	}
    }
    private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

	    @Override
	    public void onLogin(UserResult result) {
			hideWaitDialog();
		   // On success the device token is bound with the value "1" before the user record is
		   // stored.
		   if (result.isSuccess()) {
  			User u = result.getUser();
  			  //mobileNotificationBind
				String deviceToken = UmengRegistrar.getRegistrationId(LoginActivity.this);
				System.out.println("---------------deviceToken---"+deviceToken);
			   mController.mobileNotificationBind(u.getUid(),deviceToken, "1");
			   // A non-empty open_id marks a QQ login, so only the openid is added. Otherwise the
			   // input fields are read again now and saved as the username and password.
			   if(!TextUtils.isEmpty(open_id)){
				   u.setOpenid(open_id);
				   application.setUser(u);
			   }else{
				   u.setUserpwd(passwordTv.getText().toString().trim());
				   u.setUsername(accountTv.getText().toString().trim());
				   application.setUser(u);
			   }
			  
			   /*** need_update_info	string	0 为不需要更新， 1需要更新*/
			   if("1".equals(u.getNeed_update_info())){
			
				   PerfectInforActivity.active(mContext);
				   finish();
			   }else{
				   setResult(RESULT_OK);
	        	   finish();
	        	  
			   }
		} else {
			// Failures are told apart in this order: network error, then result code 1029 with its
			// own message, then the server's message shown as a longer toast.
			if (result.isNetworkErr()) {
				ToastUtil.showToast(mContext, R.string.not_active_network, 0);
			} else {
				if(result.getResult_code()==1029){
					ToastUtil.showToast(mContext, R.string.account_and_pw_not_exist, 0);
				}else{
						ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
				}
			}
		}
    }
	
@Override
public void onMobileNotificationBind(SimpleResult result){
	// The outcome of the bind is only logged, and only when it succeeds.
	if(result.isSuccess()){
		LogUtils.d("-------通知登录绑定成功-----------");
	}
}
};
}
