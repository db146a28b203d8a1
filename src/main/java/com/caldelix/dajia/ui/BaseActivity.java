/*
 * Base screen for the app's activities, giving them shared header helpers, a reusable wait dialog
 * and login checks. mContext and application are set in onCreate, so subclasses can use them only
 * after calling super.onCreate. checkLogin starts the login screen for a result, and
 * onActivityResult turns its reply into a call to the onLoginRefresh hook, which subclasses
 * override.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.GameShowApp;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.WaitDialog;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;

public class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	public Context mContext;
	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Request code that marks the login screen's reply in onActivityResult.
	 */
	private static final int LOGIN_CODE = 245;

	@SuppressWarnings("unused")
	private MyDialogFragment dialog;
	public GameShowApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		application = (GameShowApp) getApplication();
	}

	public void onTitleClick(View v) {
		AndroidUtils.hideKeyboard(v);
	}

	public void setBarTitle(String title) {
		((TextView) findViewById(R.id.header_mid_title_tv)).setText(title);
	}

	public void setBarTitleColor(int color) {
		((TextView) findViewById(R.id.header_mid_title_tv)).setTextColor(color);
	}

	public void setBarTitle(int titleResId) {
		((TextView) findViewById(R.id.header_mid_title_tv))
				.setText(titleResId);
	}

	public TextView getBarTitle() {
		return (TextView) findViewById(R.id.header_mid_title_tv);
	}

	public ImageView getBarRightImg() {
		return (ImageView) findViewById(R.id.header_right_img);
	}

	/**
	 * Sets a back handler on the header's left image that hides the keyboard and closes the
	 * screen; setBackFrontActivity does the same without hiding the keyboard, but logs the click.
	 */
	public void setLeftTitleOnClick() {
		findViewById(R.id.header_left_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.header_left_img:
							AndroidUtils.hideKeyboard(v);
							BaseActivity.this.finish();
							break;
						}
					}
				});
	}

	public void setBackFrontActivity() {
		findViewById(R.id.header_left_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtils.e("onClick v.id :" + v.getId());
						switch (v.getId()) {
						case R.id.header_left_img:
							BaseActivity.this.finish();
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Default click handling, reached when subclasses call super.onClick; it closes the screen
		// only for the header's left image.
		switch (v.getId()) {
		case R.id.header_left_img:
			AndroidUtils.hideKeyboard(v);
			this.finish();
			break;
		}
	}

	public ImageView setTitleLeft() {
		return (ImageView) findViewById(R.id.header_left_img);
	}

	public TextView getBarRightTv() {
		return (TextView) findViewById(R.id.header_right_Tv);
	}

	private WaitDialog waitDialog;

	protected void showWaitDialog() {
		LogUtils.d(TAG, "showWaitDialog");
		// Created on first use and reused while showing; a second call while it is visible does
		// nothing.
		if (waitDialog == null) {
			waitDialog = new WaitDialog(this);
		}
		if (waitDialog != null) {
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}
		}
	}

	protected void hideWaitDialog() {
		LogUtils.d(TAG, "hideWaitDialog");
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
				// Dropped after dismissing, so the next showWaitDialog builds a new one.
				waitDialog = null;
			}
		}
	}

	/** 登录状态工具方法 **/
	public boolean checkLogin() {
		if (!Controller.getInstance(this).isLogin()) {
			startActivityForResult(new Intent(this, LoginActivity.class),
					LOGIN_CODE);
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int code, int resultCode, Intent data) {
		LogUtils.d(TAG, "onActivityResult code = " + code);

		// Any result other than RESULT_OK, including a back press out of login, counts as a failed
		// login.
		if (code == LOGIN_CODE) {
			if (resultCode == RESULT_OK) {
				onLoginRefresh(true);
			} else {
				onLoginRefresh(false);
			}
		}

		super.onActivityResult(code, resultCode, data);
	}

	public void onLoginRefresh(boolean state) {

	}

	// 检测用户是否登录；未登录就跳转到用户登录页面
	protected User checkUserLogin() {
		// Returns null when nobody is logged in, after opening the login screen and showing a
		// toast, so callers must handle null.
		User user = Controller.getInstance(mContext).getUser();
		if (null == user) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(
					mContext,
					mContext.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}
		return user;
	}

}
