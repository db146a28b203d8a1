/*
 * Collects a sign-up form for an activity, checks it, and submits it through the shared
 * Controller, whose results come back asynchronously to the wrapper callback. Launch extras supply
 * the user, party and category ids, the prefilled phone and email, and a flag that decides whether
 * a phone verification code is required. When a code is required, the verification button requests
 * one and starts a 60-second countdown that locks the button. On submit, a nonzero cid sends a
 * short join request; otherwise a full ActivityUser is built from every field. Success and some
 * recognised server codes close the screen with a result code for the caller.
 */
package com.caldelix.dajia.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.ActivityUser;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.Validator;

import java.util.Calendar;
import java.util.Locale;

public class ActiveEditActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Controller mController;

	private EditText mNameEt;
	private EditText mPhoneEt;
	private EditText mEmailEt;
	private EditText mbirthEt;
	private EditText companyEt;
	private EditText jobEt;
	private EditText hobbiesEt;
	private EditText remarkEt;
	private Button mCommitBtn;
	private CheckBox mMoreButton;
	private LinearLayout mMoreLayout;
	private RadioGroup radioGroup1;
	/**
	 * User id from extras; replaced by the logged-in user's id when the login screen returns
	 * successfully.
	 */
	private int mUid;
	private int mPid;
	private int mCid;
	/**
	 * Birthday as seconds since the epoch, set by the date picker; it stays empty if no date is
	 * chosen.
	 */
	private String birth = "";
	/**
	 * Marital status sent with the application: 3 for rb_secrecy (also the default before any
	 * radio change), 1 for rb_spinsterhood, 2 for rb_married.
	 */
	private int isMarriage = 3;
	private EditText verificationEt;
	private String verification;
	private LinearLayout layout;
	private Button verificationBt;
	/**
	 * Nonzero means a verification code is required, so the verification button stays visible and
	 * submit demands the code; 0 hides the button and sends an empty code.
	 */
	private int chech_phone;
	private String current_email;
	private String current_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_edit_active);
		setLeftTitleOnClick();
		mController = Controller.getInstance(this);
		// The timer gets 60000 ms total and 1000 ms ticks; those fields are set by their
		// declarations, which run before onCreate.
		myCountDown = new MyCountDown(timeCount, intervalTime);
		// If no user is logged in, this opens LoginActivity for a result, and the answer arrives
		// in onLoginRefresh.
		checkLogin();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUid = bundle.getInt("uid", 0);
			mPid = bundle.getInt("party_id", 0);
			mCid = bundle.getInt("cid", 0);
			chech_phone=bundle.getInt("chech_phone");
			current_mobile=bundle.getString("current_mobile");
			current_email=bundle.getString("current_email");
		}
		System.out.println("----check"+chech_phone);
		setBarTitle(R.string.join_active);
		mNameEt = (EditText) findViewById(R.id.nameEt);
		verificationEt = (EditText) findViewById(R.id.verificationEt);
		layout = (LinearLayout) findViewById(R.id.ll);
		mPhoneEt = (EditText) findViewById(R.id.phoneEt);
		mEmailEt = (EditText) findViewById(R.id.emailEt);
		mbirthEt = (EditText) findViewById(R.id.birthEt);
		companyEt = (EditText) findViewById(R.id.companyEt);
		jobEt = (EditText) findViewById(R.id.jobEt);
		hobbiesEt = (EditText) findViewById(R.id.hobbiesEt);
		remarkEt = (EditText) findViewById(R.id.remarkEt);
		mCommitBtn = (Button) findViewById(R.id.commitBt);
		mMoreButton = (CheckBox) findViewById(R.id.bt_more_info);
		mMoreLayout = (LinearLayout) findViewById(R.id.ll_more_info);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		verificationBt = (Button) findViewById(R.id.verificationBt);
		// Prefills the contact fields from extras; a missing extra gives null, which setText shows
		// as empty.
		mPhoneEt.setText(current_mobile);
		mEmailEt.setText(current_email);
		
		if(chech_phone==0){
			verificationBt.setVisibility(View.GONE);
		}
		
		verificationBt.setOnClickListener(this);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.rb_secrecy:
					isMarriage = 3;

					break;
				case R.id.rb_spinsterhood:
					isMarriage = 1;
					break;

				case R.id.rb_married:
					isMarriage = 2;

					break;

				}
			}
		});
		// TYPE_NULL keeps the soft keyboard away, so the birthday can only be set through the date
		// dialog opened on click.
		mbirthEt.setInputType(android.text.InputType.TYPE_NULL);
		mbirthEt.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mMoreButton.setOnCheckedChangeListener(this);

		// Registers for Controller results; onDestroy removes this same instance.
		mController.addResultCallback(wrapper);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLoginRefresh(boolean state) {
		if (state) {
			User user = mController.getUser();
			// Falls back to 0 when the controller has no user.
			mUid = (user == null ? 0 : user.getUid());

		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mController.removeResultCallback(wrapper);
		// Stops the countdown so no further ticks touch this screen's button.
		myCountDown.cancel();
	}

	@Override
	public void onClick(View v) {
		if (v == mCommitBtn) {
			String name = mNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(mContext, R.string.active_name_isempty,
						Toast.LENGTH_LONG);
				return;
			}

			// 名字长度限制
			if (StringUtils.calcTextSize(name) > 20) {
				ToastUtil.showToast(mContext, "名字过长", Toast.LENGTH_LONG);
				return;
			}

			// The code is only checked for presence here; it reaches the server inside the
			// ActivityUser.
			if (chech_phone!=0) {
				verification = verificationEt.getText().toString().trim();
				if (TextUtils.isEmpty(verification)) {
					ToastUtil.showToast(mContext,
							R.string.active_check_ver_isempty,
							Toast.LENGTH_LONG);
					return;
				}
			}else{
				verification="";
			}

			String phone = mPhoneEt.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(mContext, R.string.phone_not_empty,
						Toast.LENGTH_LONG);
				return;
			}
			if (!Validator.isMobileNum(phone)) {
				ToastUtil.showToast(mContext, R.string.phone_error,
						Toast.LENGTH_LONG);
				return;
			}

			// Email and the extra fields are passed on as typed, with no format checks; of these,
			// only email is trimmed.
			String email = mEmailEt.getText().toString().trim();

			String company = companyEt.getText().toString();
			String job_title = jobEt.getText().toString();
			String interest = hobbiesEt.getText().toString();
			String remark = remarkEt.getText().toString();

			// The cid branch below uses only name, phone and email; the ActivityUser, with its
			// fixed 2 and the verification code, goes only to aspplyActive.
			ActivityUser au = new ActivityUser(mUid, mPid, 2, name, phone,
					email, isMarriage, birth, company, job_title, interest,
					remark, verification);

			if (mCid != 0)
				mController.joinActive(mCid, mUid, name, phone, email);
			else
				mController.aspplyActive(au);
		} else if (v == mbirthEt) {
			showBirthDateDialog();
		} else if (v == verificationBt) {

			String phone = mPhoneEt.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(mContext, R.string.phone_not_empty,
						Toast.LENGTH_LONG);
				return;
			} else {
				// The countdown starts before the request so the button locks at once; a network
				// error in onVerificationActivePhone unlocks it early.
				myCountDown.start();
				mController.verificationActivePhone(phone);

			}

		}
		// Passes the click on to BaseActivity, which acts only on the header's left image.
		super.onClick(v);
	}

	public void showBirthDateDialog() {
		Calendar curr = Calendar.getInstance(Locale.CHINA);
		int year = curr.get(Calendar.YEAR);
		int month = curr.get(Calendar.MONTH);
		int day = curr.get(Calendar.DAY_OF_MONTH); // created calendar
		DatePickerDialog datepick = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						StringBuffer date = new StringBuffer();
						// monthOfYear is zero-based, so picking 8 May 2013 gives monthOfYear 4 and
						// the text 2013-05-08.
						date.append(String.format("%d-%02d-%02d", year,
								(monthOfYear + 1), dayOfMonth)); // 显示dateTime格式2013-05-08
						Calendar calendar = Calendar.getInstance(); // 创建一个默认日期的日历类
						// Only the date fields change, so the stored instant keeps the current
						// time of day; dividing getTimeInMillis by 1000 gives whole seconds.
						calendar.set(year, monthOfYear, dayOfMonth); // 当前日历设成选中的日期
						birth = String
								.valueOf(calendar.getTimeInMillis() / 1000);

						mbirthEt.setText(date.toString());
					}
				}, year + 1, month, day);
		datepick.show();
	}

	// 报名活动结果回调
	private Controller.ResultCallback wrapper = new Controller.ResultCallback() {

		@Override
		public void onJoinActive(SimpleResult result) {
			// Both join paths share one result handler.
			onAspplyActive(result);
		}

		@Override
		public void onAspplyActive(SimpleResult result) {

			// Success and code 204 both show a toast and close with RESULT_OK; code 203 closes
			// with result code 111 so the caller can tell it apart; any other failure keeps the
			// form open and shows the server message.
			if (result.isSuccess()) {
				ToastUtil.showToast(ActiveEditActivity.this,
						R.string.join_active_success, Toast.LENGTH_LONG);
				setResult(RESULT_OK);
				finish();
			} else if (result.isNetworkErr()) {
				ToastUtil.showToast(ActiveEditActivity.this,
						getString(R.string.code_99999), Toast.LENGTH_SHORT);
			} else {

				if (result.getResult_code() == 204) {
					ToastUtil.showToast(ActiveEditActivity.this,
							R.string.joined_active_success, Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();

				} else if (result.getResult_code() == 203) {
					ToastUtil.showToast(ActiveEditActivity.this,
							R.string.joined_active_texture, Toast.LENGTH_SHORT);
					setResult(111);
					finish();

				} else {
					ToastUtil.showToast(ActiveEditActivity.this,
							result.getMsg(ActiveEditActivity.this),
							Toast.LENGTH_SHORT);
				}

			}

		}

		/**
		 * 手机号码验证
		 */
		@Override
		public void onVerificationActivePhone(SimpleResult result) {

			if (result.isSuccess()) {

				// Reveals the ll layout once the code request succeeds.
				layout.setVisibility(View.VISIBLE);

			} else if (result.isNetworkErr()) {
				ToastUtil.showToast(ActiveEditActivity.this,
						getString(R.string.code_99999), Toast.LENGTH_SHORT);
				if (myCountDown != null) {
					// Calling onFinish directly restores the button at once, and its cancel stops
					// the remaining ticks.
					myCountDown.onFinish();
				}

			} else {
				// Other failures leave the countdown running, so the button stays locked until it
				// ends.
				ToastUtil.showToast(ActiveEditActivity.this,
						result.getMsg(ActiveEditActivity.this),
						Toast.LENGTH_SHORT);

			}

		}

	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			mMoreLayout.setVisibility(View.GONE);
		}
	}

	// 限制60秒之内只能发送一次验证码

	private MyCountDown myCountDown;
	private long timeCount = 60 * 1000;// 初始化倒计时时间
	private long intervalTime = 1000;// 倒计时间隔

	private class MyCountDown extends CountDownTimer {

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor") @Override
		public void onTick(long millisUntilFinished) {

			// Shows the remaining whole seconds, e.g. 45300 ms left gives 45, and keeps the button
			// unclickable on every tick.
			verificationBt.setText(getString(R.string.reg_code_verification)
					+ millisUntilFinished / 1000
					+ getString(R.string.reg_code_resend_right_tip));
			verificationBt.setClickable(false);
			verificationBt.setBackgroundResource(R.drawable.register_code_bg);
	
		}

		@Override
		public void onFinish() {

			verificationBt.setClickable(true);
			verificationBt.setText(R.string.reg_code_verification_bt);
			verificationBt.setBackgroundResource(R.drawable.verification_rec_btn);
			// Needed when onFinish is called by hand, to stop the pending ticks; after a natural
			// finish it has no effect.
			myCountDown.cancel();
		}
	}

}
