/*
 * Collects a business card (name, phone, company, job, hobbies), checks the name and phone, and
 * asks the Controller to save it under the current user's uid. The save result comes back through
 * the registered callback, which on success marks the user as having a card, stores the updated
 * user in both the controller and the application, returns RESULT_OK and closes the screen. The
 * callback is added in onCreate and removed in onDestroy. The uid is read at creation and
 * refreshed when a login completes, and a failed login closes the screen.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.Validator;

public class CardActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNameEt;
	private EditText mPhoneEt;
	private EditText companyEt;
	private EditText jobEt;
	private EditText hobbiesEt;
	private Button mCommitBtn;
	private Controller mController;
	/**
	 * Uid sent with the save request; it is 0 when nobody is logged in at creation or the
	 * refreshed user is null.
	 */
	private int mUid;
	private String current_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_card);
		setLeftTitleOnClick();
		mController = Controller.getInstance(this);
		checkLogin();
		setBarTitle("创建名片");

		mNameEt = (EditText) findViewById(R.id.nameEt);
		mPhoneEt = (EditText) findViewById(R.id.phoneEt);
		companyEt = (EditText) findViewById(R.id.companyEt);
		jobEt = (EditText) findViewById(R.id.jobEt);
		hobbiesEt = (EditText) findViewById(R.id.hobbiesEt);

		mCommitBtn = (Button) findViewById(R.id.commitBt);
		
		mPhoneEt.setText(current_mobile);

		mCommitBtn.setOnClickListener(this);

		// Paired with removeResultCallback in onDestroy so the controller stops delivering results
		// to this screen once it is gone.
		mController.addResultCallback(wrapper);
		mUid = mController.isLogin() ? mController.getUser().getUid() : 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		if (isSuccess) {
			User user = mController.getUser();
			mUid = user == null ? 0 : user.getUid();
		} else {
			// Without a successful login there is no uid to save the card under, so the screen is
			// closed.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mController.removeResultCallback(wrapper);
	}

	/**
	 * Only the card-save result is handled; a failed save leaves the form open and shows nothing
	 * from here.
	 */
	private Controller.ResultCallback wrapper = new Controller.ResultCallback() {
		@Override
		public void onBussinessCarSave(SimpleResult result) {
			if (result.isSuccess()) {
				ToastUtil.showToast(CardActivity.this, "创建成功",Toast.LENGTH_LONG);
				User user = mController.getUser();
				// The flag is written to the user and the same object is handed to both the
				// controller and the application, so either source reports that the card now
				// exists.
				user.setHas_bussiness_card(1);
				mController.setUser(user);
				application.setUser(user);
				// Lets a caller that started this screen for a result know the card was created.
				setResult(Activity.RESULT_OK);
				finish();
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == mCommitBtn) {
			String name = mNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(mContext, R.string.active_name_isempty,
						Toast.LENGTH_LONG);
				return;
			}
			// The length limit is 20 as measured by StringUtils.calcTextSize, not by character
			// count.
			if (StringUtils.calcTextSize(name) > 20) {
				ToastUtil.showToast(mContext, "名字过长", Toast.LENGTH_LONG);
				return;
			}
			String phone = mPhoneEt.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(mContext, R.string.phone_not_empty,Toast.LENGTH_LONG);
				return;
			}
			if(!Validator.isMobileNum(phone)){
				ToastUtil.showToast(mContext,  R.string.phone_error,Toast.LENGTH_LONG);
				return;
			}
			// These three fields are optional: they are sent untrimmed and may be empty.
			String company = companyEt.getText().toString();
			String job_title = jobEt.getText().toString();
			String interest = hobbiesEt.getText().toString();
			// Note the argument order: job title comes before company.
			mController.bussinessCarSave(mUid, name, phone, job_title, company,
					interest);
		}
		// The base handler runs for every click, including after a commit.
		super.onClick(v);

	}
}
