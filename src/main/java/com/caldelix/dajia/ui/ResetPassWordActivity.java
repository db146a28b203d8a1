/*
 * Lets a user request an SMS code for a phone number, enter the four-character code, and then go
 * on to set a new password. Button clicks call the shared Controller, and its replies come back
 * through a callback that is registered in onCreate and removed in onDestroy. A successful send
 * starts a sixty-second countdown that locks the get-code button and shows the seconds left. A
 * successful check opens the new-password screen for a result, and an OK result unlocks the button
 * and clears the code field.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.Validator;
import com.umeng.analytics.MobclickAgent;

public class ResetPassWordActivity extends BaseActivity {

	private Controller mController;

	private Button nextBt;
	private EditText check_code_et;
	private EditText phoneEt;
	private Button getCheckCodeBt;

	/**
	 * Refilled from the phone field at the start of every click, then passed on when checking the
	 * code and when resending after a 1055 reply.
	 */
	private String phone;
	/**
	 * Counts taps on the get-code button, including taps rejected for a bad number, and only
	 * decides which analytics event is logged.
	 */
	private int mGetCodeCount;
	private MyCountDown myCountDown;
	/**
	 * 60 000 ms in total with a 1000 ms tick, so the label steps down through whole seconds
	 * computed as millisUntilFinished / 1000.
	 */
	private long timeCount = 60 * 1000;
	// 时间间隔
	private long intervalTime = 1000;
	/**
	 * Only the send and check replies are overridden here; each one hides the wait dialog before
	 * acting.
	 */
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		@Override
		public void onSendSMS(SimpleResult t) {
			hideWaitDialog();
			if (t.isSuccess()) {
				myCountDown.start();
			} else {
				ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onCheckSMSCode(SimpleResult t) {
			hideWaitDialog();
			if (t.isSuccess()) {
				// 跳页
				Intent intent = new Intent(ResetPassWordActivity.this,SettingNewPwActivity.class);
				intent.putExtra("mobile", phone);
				// Request code 0; onActivityResult looks only at the result code.
				ResetPassWordActivity.this.startActivityForResult(intent, 0);
			} else {
				// The int is turned into text so that a prefix test catches every code beginning
				// with 1055, for example both 1055 and 10551; String.valueOf of an int is never
				// empty.
				int code = t.getResult_code();
				String codeStr = String.valueOf(code);
				if (!TextUtils.isEmpty(codeStr) && codeStr.startsWith("1055")) {
					// 提示后重新发送验证码
					ToastUtil.showToast(mContext, R.string.code_1055, Toast.LENGTH_SHORT);
					// The resend goes through the same callback, so a success arrives in onSendSMS
					// and starts the countdown.
					mController.sendSMSToMobile(phone, 0);
				} else {
					ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_SHORT);
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(wrappee);
		initView();
		myCountDown = new MyCountDown(timeCount, intervalTime);
	}

	public static void active(Context context) {
		Intent intent = new Intent(context, ResetPassWordActivity.class);
		context.startActivity(intent);
	}

	private void initView() {
		setBarTitle(getResources().getString(R.string.reset_pw));
		setTitleLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetPassWordActivity.this.finish();
			}
		});
		nextBt = (Button) findViewById(R.id.nextBt);
		nextBt.setOnClickListener(this);
		
		phoneEt=(EditText) findViewById(R.id.phoneEt);
		
		check_code_et = (EditText) findViewById(R.id.check_code_et);
		getCheckCodeBt = (Button) findViewById(R.id.getCheckCodeBt);
		getCheckCodeBt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		phone=phoneEt.getText().toString().trim();
		if (v == nextBt) {
			MobclickAgent.onEvent(mContext, "click_next");
			String checkCode = check_code_et.getText().toString();
			if (TextUtils.isEmpty(checkCode)) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.verification_code_not_empty),
						Toast.LENGTH_LONG);
				return;
			} else if (checkCode.length() != 4) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.verification_code),
						Toast.LENGTH_LONG);
				return;
			} else {
				mController.checkSMSCode(phone, checkCode, "", 0);
			}

		} else if (v == getCheckCodeBt) {

			String mPhone = phoneEt.getText().toString().trim();
			if (mGetCodeCount > 0) {
				MobclickAgent.onEvent(mContext, "click_reset_password_reget_code");
			} else {
				MobclickAgent.onEvent(mContext, "click_reset_password_get_code");
			}
			// Incremented before validation, so a tap with an empty number still counts as a first
			// attempt.
			mGetCodeCount++;
			if (TextUtils.isEmpty(mPhone)) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.number_not_empty),
						Toast.LENGTH_LONG);
				return;
			} else if (!Validator.isMobileNum(mPhone)) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.correct_phone_number),
						Toast.LENGTH_LONG);
				return;
			} else {
				// The wait dialog stays up until onSendSMS hides it.
				showWaitDialog();
				mController.sendSMSToMobile(mPhone, 0);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops replies from reaching a finished screen, and cancelling stops ticks
		// from touching its button.
		mController.removeResultCallback(wrappee);
		myCountDown.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the new-password screen returns OK, the code and button are reset, so returning
		// here needs a fresh code.
		if (resultCode == RESULT_OK) {
			check_code_et.setText("");
			getCheckCodeBt.setText(getResources().getString(R.string.get_check_code));
			getCheckCodeBt.setClickable(true);
			getCheckCodeBt.setBackgroundResource(R.drawable.verification_rec_btn);
			myCountDown.cancel();
		}

	}

	/**
	 * An inner class, so each tick can reach getCheckCodeBt directly.
	 */
	private class MyCountDown extends CountDownTimer {

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCheckCodeBt.setText(getResources().getString(R.string.get_check_code) + "("
					+ (millisUntilFinished / 1000) + ")" + getResources().getString(R.string.seconds));
			// Locked and restyled on every tick; onFinish and onActivityResult are the two places
			// that unlock it.
			getCheckCodeBt.setClickable(false);
			getCheckCodeBt.setBackgroundResource(R.drawable.register_code_bg);

		}

		@Override
		public void onFinish() {
			getCheckCodeBt.setText(getResources().getString(R.string.get_check_code));
			getCheckCodeBt.setClickable(true);
			getCheckCodeBt.setBackgroundResource(R.drawable.verification_rec_btn);

		}

	}

}
