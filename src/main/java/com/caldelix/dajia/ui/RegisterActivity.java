/*
 * Runs sign-up by phone number and password: the form is checked locally, then the Controller is
 * asked to check the mobile number and password, and later replies arrive through the wrappee
 * callback. A successful check opens the SMS-code screen. A successful SMS check stores the user
 * id and logs in with the same phone and password. Login stores the user in the application and,
 * when the server flags it, moves on to the profile-completion screen. The phone and pw fields
 * carry the submitted values from the click through every later callback.
 */
package com.caldelix.dajia.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.Validator;
import com.dordero.core.Constants;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Acceptance of the user agreement; submitting is refused while it is unchecked.
	 */
	private CheckBox checkBox;

	private TextView agreement_tv;
	private EditText phoneEt, pwEt;
	private Button sureBt;

	private TextView have_account_tv;

	private Controller mController;

	/**
	 * Set on each click of sureBt and read later by the callbacks, so they always hold the values
	 * from the last submit.
	 */
	private String pw;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onResume() {
		// The callback is added on each resume and removed in onStop, so replies that arrive after
		// onStop do not reach this screen.
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(wrappee);
		super.onResume();

	}

	@Override
	protected void onStop() {
		mController.removeResultCallback(wrappee);
		super.onStop();
	}

	private void initView() {
		((TextView) findViewById(R.id.header_mid_title_tv))
				.setText(R.string.register);
		setLeftTitleOnClick();

		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		agreement_tv.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		pwEt = (EditText) findViewById(R.id.pwEt);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);
		sureBt = (Button) findViewById(R.id.sureBt);
		have_account_tv = (TextView) findViewById(R.id.have_account_tv);
		have_account_tv.setOnClickListener(this);
		sureBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The checks run in order, and the first failure shows its message and stops. For example,
		// an empty phone gives phone_not_empty, and a valid phone with a password whose
		// calcTextSize is 5 gives pw_length_err.
		if (v == sureBt) {
			MobclickAgent.onEvent(mContext, "click_register_sure");
			phone = phoneEt.getText().toString().trim();
			pw = pwEt.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(mContext, R.string.phone_not_empty,
						Toast.LENGTH_LONG).show();
			} else if (!Validator.isMobileNum(phone)) {
				Toast.makeText(mContext, R.string.phone_error,
						Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(pw)) {
				Toast.makeText(mContext, R.string.pw_not_empty,
						Toast.LENGTH_LONG).show();
			} else if (StringUtils.calcTextSize(pw) < 6
					|| StringUtils.calcTextSize(pw) > 30
					|| Validator.isBlank(pw)) {
				Toast.makeText(mContext, R.string.pw_length_err,
						Toast.LENGTH_LONG).show();
			} else if (!checkBox.isChecked()) {
				ToastUtil.showToast(mContext, R.string.agree_youshixiu_protocol,
						Toast.LENGTH_LONG);
			} else {
				// The dialog stays up until one of the callbacks hides it.
				showWaitDialog();
				mController.checkMobileAndPwd(phone, pw);

			}

		} else if (v == agreement_tv) {
			MobclickAgent.onEvent(mContext, "click_used_protocol");

			// Opens the agreement page in whatever app handles ACTION_VIEW for that URI.
			Uri uri = Uri.parse(Constants.WAP_HOST+"/html/reg_agreement");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (v == have_account_tv) {
			MobclickAgent.onEvent(mContext, "click_have_account");
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only these three results are handled here; the success path runs from onCheckMobileInfo to
	 * onCheckSMSCode to onLogin.
	 */
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

		@Override
		public void onCheckMobileInfo(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				RegisteSMSCodeActivity.active(mContext, phone, pw);
			} else {
				// Result code 90001 leads to the password-reset screen instead of a message; any
				// other failure shows the server's message.
				if (result.getResult_code() == 90001) {
					ResetPassWordActivity.active(mContext);
				} else {
					ToastUtil.showToast(mContext,
							result.getMsg(mContext), Toast.LENGTH_SHORT);
				}

			}
		}

		@Override
		public void onCheckSMSCode(SimpleResult result) {
			if (result.isSuccess()) {
				// result_data must be a numeric string, because it is parsed to an int and stored
				// under "app_userId". Login then runs with the entered phone and password and
				// empty type and openid, while the wait dialog stays open until onLogin.
				String uid = result.getResult_data();
				PreferencesUtils.putInt(mContext, "app_userId",
						Integer.parseInt(uid));
				User u = new User();
				u.setUsername(phone);
				u.setUserpwd(pw);
				u.setType("");
				u.setOpenid("");
				mController.login(u);
			} else {
				// A failed SMS check only closes the dialog and shows no message here.
				hideWaitDialog();
			}

		}

		@Override
		public void onLogin(UserResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {

				User u = result.getUser();
				// The locally entered username and password overwrite those on the returned user
				// before it is stored.
				u.setUsername(phone);
				u.setUserpwd(pw);

				application.setUser(u);
				// This screen is left only when need_update_info equals "1"; otherwise a
				// successful login stays here.
				if ("1".equals(u.getNeed_update_info())) {
					PerfectInforActivity.active(mContext, 3);
					finish();
				}

			} else {
				ToastUtil.showToast(mContext, R.string.account_and_pw_not_exist,
						Toast.LENGTH_LONG);
			}

		}

	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking the box is logged as an event; unchecking does nothing.
		if (isChecked) {
			MobclickAgent.onEvent(mContext, "click_argee_checkbox");
		}
	}

}
