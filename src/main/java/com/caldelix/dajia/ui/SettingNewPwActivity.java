/*
 * Final step of a password reset: the user types a new password twice for the mobile number passed
 * in, the input is checked locally, and the change is sent through the shared Controller. The
 * answer comes back to the wrappee callback. It is registered in onCreate and removed in
 * onDestroy, so a destroyed screen is not called. Success shows a toast and returns to the login
 * screen, and failure shows the server message.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.Validator;
import com.umeng.analytics.MobclickAgent;

public class SettingNewPwActivity extends BaseActivity {

	private EditText new_pw_edit;
	private EditText confirm_new_pw_edit;
	private Controller mController;
	public static final String EXTRA_MOBILE = "mobile";
	/**
	 * The mobile number travels as the EXTRA_MOBILE extra; if it is missing, mobile is null and is
	 * still passed to changePwd.
	 */
	public static void active(Context context,String mobile) {
		Intent intent = new Intent(context, SettingNewPwActivity.class);
		intent.putExtra(EXTRA_MOBILE, mobile);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new_pw);
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(wrappee);
		initView();
	}
	
	private String mobile;
	private Button confirmBt;
	private void initView(){
		setBarTitle(getResources().getString(R.string.reset_password));
		setTitleLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		mobile = getIntent().getStringExtra(EXTRA_MOBILE);
		confirmBt = (Button) findViewById(R.id.confirmBt);
		confirmBt.setOnClickListener(this);
		confirm_new_pw_edit = (EditText) findViewById(R.id.again_input_new_pw_edit);
		new_pw_edit = (EditText) findViewById(R.id.new_pw_edit);
	}

	@Override
	public void onClick(View v) {
		// Checks run in this order and stop at the first failure: empty password, then a
		// calcTextSize length outside 6 to 30 or a blank value per Validator, then an empty
		// confirmation, then a mismatch. For example, a password of size 5 fails the length check
		// before the confirmation is read.
		super.onClick(v);
		if(v == confirmBt){
			MobclickAgent.onEvent(mContext, "click_setting_new_password_confirm");
			String userpwd = new_pw_edit.getText().toString();
			String con_userpwd = confirm_new_pw_edit.getText().toString();
			if (TextUtils.isEmpty(userpwd)) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.fill_password), Toast.LENGTH_LONG);
				return;
			}
			int size = StringUtils.calcTextSize(userpwd);
			if (size < 6 || size > 30 || Validator.isBlank(userpwd)) {
				Toast.makeText(mContext, R.string.pw_length_err, Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(con_userpwd)) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.ure_password), Toast.LENGTH_LONG);
				return;
			}
			if (!userpwd.equals(con_userpwd)) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.passwords_must_match), Toast.LENGTH_LONG);
				return;
			}
			// The wait dialog stays until onChangePwd hides it, whatever the result.
			showWaitDialog();
			mController.changePwd(mobile, userpwd, con_userpwd);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	setResult(RESULT_OK);
			finish();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mController.removeResultCallback(wrappee);
	}

	private Controller.ResultCallback wrappee = new Controller.ResultCallback(){
		@Override
		public void onChangePwd(SimpleResult result) {
			hideWaitDialog();
			if(result.isSuccess()){
				ToastUtil.showToast(mContext, getResources().getString(R.string.reset_password_successfully), Toast.LENGTH_LONG);
				Intent intent = new Intent(mContext,LoginActivity.class);
				// With CLEAR_TOP, if a LoginActivity is already in the task, the activities above
				// it are closed, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				ToastUtil.showToast(mContext, result.getMsg(SettingNewPwActivity.this), Toast.LENGTH_SHORT);
			}
		}
	};
	
}
