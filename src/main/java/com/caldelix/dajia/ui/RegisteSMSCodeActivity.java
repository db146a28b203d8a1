/*
 * Runs the SMS step of registration for the phone and password passed through active(). It sends a
 * code on open and counts down 60 seconds before a resend is allowed, then submits a 4-character
 * code for checking. Results arrive through wrappee, which is registered with the shared
 * Controller in onCreate and removed in onDestroy. A successful check stores the returned user id
 * and logs in with the phone and password. A successful login stores the user, and when the server
 * flags "1" it opens PerfectInforActivity and finishes.
 */
package com.caldelix.dajia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.LuyouDialog;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面输入短信验证码
 */
public class RegisteSMSCodeActivity extends BaseActivity {
	private TextView phonetv;
	private EditText codeEt;
	private Button sureBt;
	private TextView re_get_code;
	private static final String EXTRA_PHONE = "phone";
	private static final String EXTRA_PASSWORD = "password";
	private Controller mController;
	
	private String userpwd; // 登录密码
	private String send_no; // 发送验证码的手机号
	private String smsCode; // 手机验证码
	
	public static void active(Context context,String phone,String password) {
		Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
		intent.putExtra(EXTRA_PHONE, phone);
		intent.putExtra(EXTRA_PASSWORD, password);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_code);

		mController = Controller.getInstance(mContext);
		// Registered before the first send below; onDestroy removes it.
		mController.addResultCallback(wrappee);
		Intent intent = getIntent();
		send_no = intent.getStringExtra(EXTRA_PHONE);
		userpwd = intent.getStringExtra(EXTRA_PASSWORD);
		initView();
		
		mController.sendSMSToMobile(send_no, 1); // 发送验证码
		
		// The countdown starts right after the first send, whatever its result.
		myCountDown = new MyCountDown(timeCount, intervalTime);
		myCountDown.start();
	}

	private void initView() {
		((TextView) findViewById(R.id.header_mid_title_tv)).setText(R.string.register);
		setLeftTitleOnClick();
		
		phonetv = (TextView) findViewById(R.id.phonetv);
		phonetv.setText(getString(R.string.send_sms_tips) + StringUtils.getFormatPhone(send_no));
		codeEt = (EditText) findViewById(R.id.codeEt);
		sureBt = (Button) findViewById(R.id.sureBt);
		re_get_code = (TextView) findViewById(R.id.re_get_code);
		re_get_code.setOnClickListener(this);
		sureBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (sureBt == v) {
			MobclickAgent.onEvent(mContext, "click_register_sms_code_sure");
			if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
				ToastUtil.showToast(mContext, R.string.reg_code_isempty_tips, 1);
			} else if (codeEt.getText().toString().trim().length() != 4) {
				ToastUtil.showToast(mContext, R.string.reg_code_format_tips, 1);
			} else {
				// onCheckSMSCode hides this dialog when the result returns.
				showWaitDialog();
				smsCode = codeEt.getText().toString().trim();
				mController.checkSMSCode(send_no, smsCode, userpwd, 1); // 检查短信验证码
			}
		} else if (re_get_code == v) {
			MobclickAgent.onEvent(mContext, "click_re_get_code");
			myCountDown.start(); // 不论信息是否发送成功，都开始计时
			mController.sendSMSToMobile(send_no, 1); // 发送验证码
		}
	}

	private MyCountDown myCountDown;
	/**
	 * 60 000 ms total with 1000 ms ticks.
	 */
	private long timeCount = 60 * 1000, intervalTime = 1000;

	private class MyCountDown extends CountDownTimer {

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down: 59 400 ms shows 59.
			re_get_code.setText(millisUntilFinished / 1000 + getString(R.string.reg_code_resend_right_tip) + getString(R.string.reg_code_resend_left_tip));
			re_get_code.setClickable(false);
			re_get_code.setBackgroundResource(R.drawable.register_code_bg);
		}

		@Override
		public void onFinish() {
			re_get_code.setClickable(true);
			re_get_code.setText(R.string.reg_code_send);
			re_get_code.setBackgroundResource(R.drawable.verification_rec_btn);
			// onSendSMS also calls onFinish directly to re-enable the button at once; the cancel
			// then stops the timer that is still running.
			myCountDown.cancel();
		}

	}

	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

		@Override
		public void onLogin(UserResult result) {
			if (result.isSuccess()) {
				User u = result.getUser();
				u.setUsername(send_no);
				u.setUserpwd(userpwd);
				application.setUser(u);
				// Only "1" leads to the profile screen; any other value leaves this activity open.
				if ("1".equals(u.getNeed_update_info())) {
					PerfectInforActivity.active(mContext, 3);
					finish();
				}
			} else {
				ToastUtil.showToast(mContext, R.string.account_and_pw_not_exist, 1);
			}
		}
		
		@Override
		public void onSendSMS(SimpleResult result) {
			if (result.isSuccess()) {
				// A successful send starts the countdown again.
				myCountDown.start();
			} else {
				int code = result.getResult_code();
				String codeStr = String.valueOf(code);
				// The int code always gives a non-empty string. Any code whose digits begin with
				// 1055 shows its own message and re-enables resend at once.
				if (!TextUtils.isEmpty(codeStr) && codeStr.startsWith("1055")) {
					ToastUtil.showToast(mContext, R.string.code_1055, 0);
					if (myCountDown != null) {
						myCountDown.onFinish();
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), 0);
				}
			}
		}

		@Override
		public void onCheckSMSCode(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				String uid = result.getResult_data();
				// The result data must be a decimal integer string, or parseInt throws.
				PreferencesUtils.putInt(mContext, "app_userId", Integer.parseInt(uid));
				User u = new User();
				u.setUsername(send_no);
				u.setUserpwd(userpwd);
				u.setType("");
				u.setOpenid("");
				mController.login(u);
			} else {
				// The confirm handler does nothing, so the user stays on this screen to try again.
				new LuyouDialog(RegisteSMSCodeActivity.this, null, getString(R.string.reg_code_error_tips), null, getString(R.string.confirm), 
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the Controller from calling back into this finished activity; the
		// timer is cancelled for the same reason.
		mController.removeResultCallback(wrappee);
		myCountDown.cancel();
	}

}
