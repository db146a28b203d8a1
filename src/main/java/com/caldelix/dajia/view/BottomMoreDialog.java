/*
 * Bottom action sheet for an event (Active), with apply, share, follow, delete and cancel entries.
 * The constructor styles the window. initView inflates the layout, then sets the apply and follow
 * entries from the Active's fields and the logged-in user. onClick needs a non-null Active and a
 * logged-in user before it routes a tap: to the edit screen, the share helper, a follow request
 * through the Controller, or a delete confirmation dialog. A Controller result callback is
 * registered while the dialog is attached to its window and removed when it is detached.
 */
package com.caldelix.dajia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ActiveEditActivity;
import com.caldelix.dajia.ui.LoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class BottomMoreDialog extends Dialog implements View.OnClickListener{
	private Active mActive;
	private Context mContext;
	private TextView tv_share,tv_fousc,cancelTv,tv_apply, tv_delet;
	private Controller instance;
	private View line;
	public BottomMoreDialog(Context context,Active active,Controller controor) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		mActive = active;
		instance = controor;
		this.setCanceledOnTouchOutside(true);
		instance = Controller.getInstance(mContext);
		initView();
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// With BOTTOM gravity, p.y = 15 lifts the sheet 15 pixels above the bottom edge, and alpha
		// 0.8 makes the whole window translucent.
		p.gravity = Gravity.BOTTOM;
		p.alpha = 0.8f;
		p.y = 15;
		// A 1080-pixel display gives (int) 1058.4 = 1058 pixels, which leaves a narrow margin at
		// each side.
		p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98); // 设置宽度为屏幕宽度的 0.98
		dialogWindow.setAttributes(p);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the removal in onDetachedFromWindow, so the Controller holds the callback
		// only while the dialog is on screen.
		instance.addResultCallback(wrappee);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		instance.removeResultCallback(wrappee);
	}
	
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			ToastUtil.showToast(getContext(), mContext.getResources().getString(R.string.share_start), Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
			// Only result code 200 shows the success toast; any other code ends without a message.
			if(arg1==200){
				ToastUtil.showToast(getContext(), mContext.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);
			}
		}

	};
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {};
	
	/**
	 * setContentView must run before the findViewById calls. initApply and initFousc read those
	 * views, so they come last.
	 */
	private void initView() {
		setContentView(R.layout.dialog_more_btn);
		tv_apply = (TextView)findViewById(R.id.tv_apply);
		tv_share = (TextView)findViewById(R.id.tv_share);
		tv_fousc = (TextView)findViewById(R.id.tv_fousc);
		tv_delet = (TextView)findViewById(R.id.tv_delet);
		cancelTv = (TextView)findViewById(R.id.tv_cancel);
		line = findViewById(R.id.line);
		tv_apply.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		tv_fousc.setOnClickListener(this);
		tv_delet.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		initApply();
		initFousc();
	}
	
	/**
	 * 初始化关注按钮
	 */
	private void initFousc(){
		// Both states show the same follower count; only the text color tells whether the user
		// already follows.
		if (mActive.isIs_followed()) {
			FocusedBtStatus();
		} else {
			FocusBtStatus();
		}
	}
	
	/**
	 * 关注状态
	 */
	public void FocusedBtStatus(){
		tv_fousc.setTextColor(mContext.getResources().getColor(R.color.residemenu_name_color));
		tv_fousc.setText(mActive.getFollow_num()+"人关注");
	}
	
	/**
	 * 取消关注状态
	 */
	public void FocusBtStatus(){
		tv_fousc.setTextColor(mContext.getResources().getColor(R.color.register_bg));
		tv_fousc.setText(mActive.getFollow_num()+"人关注");
	}
	
	
	/**
	 * 调用分享类
	 */
	private void initShare() {
		if (mActive != null) {
			ShareUtils.openShare((Activity)mContext,mActive.getTitle(),mActive.getSub_title(), mActive.getShare_url(), mActive.getPreview_pic_url(), 3, mShareListener);
		}
	}
	
	/**
	 * 初始化报名按钮
	 */
	private void initApply(){
		User user = Controller.getInstance(this.getContext()).getUser();
		// With no logged-in user, uid stays 0, so the owner branch is taken only when post_uid is
		// also 0.
		int uid = 0;
		if (user != null) {
			uid = user.getUid();
		}
		// Own event: joining is disabled, and the delete entry and its divider are shown.
		if (mActive.getPost_uid() == uid) {
			tv_apply.setTextColor(mContext.getResources().getColor(R.color.residemenu_name_color));
			tv_apply.setEnabled(false);
			tv_delet.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else if (mActive.getIs_joined() == 1) {
			tv_apply.setTextColor(mContext.getResources().getColor(R.color.residemenu_name_color));
			tv_apply.setEnabled(false);
			tv_apply.setText(R.string.join_active_end);
		}else if (mActive.getIs_joined() == 0) {
    		// join_end_gmt is in seconds and is scaled to milliseconds for currentTimeMillis. The
    		// 1000L multiplier makes this long arithmetic, e.g. 1,700,000,000 becomes
    		// 1,700,000,000,000.
    		if ((mActive.getJoin_end_gmt()*1000L) < System.currentTimeMillis()) {
    			tv_apply.setTextColor(mContext.getResources().getColor(R.color.residemenu_name_color));
    			tv_apply.setEnabled(false);
    			tv_apply.setText(R.string.join_active_finish);
			}else {
				tv_apply.setTextColor(mContext.getResources().getColor(R.color.register_bg));
				tv_apply.setEnabled(true);
				tv_apply.setText(R.string.join_active);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mActive == null) {
			ToastUtil.showToast(getContext(), R.string.wait_data, Toast.LENGTH_LONG);
			return;
		}
		
		// checkUserLogin has already opened the login screen and shown a toast when this is null.
		User loginUser = checkUserLogin();
		if (loginUser == null) {
			return;
		}
		int userId = 0;
		if (loginUser != null) {
			userId = loginUser.getUid();
		}
		if (v == tv_apply) {
			Intent intent = new Intent();
			intent.setClass(mContext, ActiveEditActivity.class);
			// The receiving activity reads these exact extra keys. mContext must be an Activity
			// because of the cast, and the result returns to it with request code 233.
			intent.putExtra("current_mobile", mActive.getCurrent_mobile());
			intent.putExtra("current_email", mActive.getCurrent_email());
			intent.putExtra("party_id", mActive.getParty_id());
			intent.putExtra("chech_phone", mActive.getCheck_phone());
			User user = Controller.getInstance(mContext).getUser();
			intent.putExtra("uid", user!=null?user.getUid():0);
			((Activity) mContext).startActivityForResult(intent, 233);
			cancel();
		}else if (v == tv_share) {
			initShare();	
			cancel();
		}else if(v == tv_fousc){
			int state;
			// getNextState is true when the event is not followed yet, so following sends state 1
			// and unfollowing sends state 2.
			if(!getNextState()){
				state = 2;
			}else{
				state = 1;
			}
			instance.addPartyFollow(userId, mActive.getParty_id(), state);
			cancel();
		}else if (v == cancelTv) {
			cancel();
		}else if (v ==tv_delet) {
			// Deletion is refused once hot_num is positive. Otherwise the confirmation dialog
			// opens and this sheet closes.
			if(mActive.getHot_num()>0){
				ToastUtil.showToast(getContext(), "该活动已有人报名，不能删除", Toast.LENGTH_SHORT);
			}else {
				showSureDelet();
				cancel();
			}
			
		}
	}
	
	private void showSureDelet() {
		BottomDeletDialog dialog = new BottomDeletDialog(mContext, mActive, instance);
		dialog.show();
	}
	/**
	 * Gives the follow state a tap would switch to: true means follow.
	 */
	public boolean getNextState(){
		return !mActive.isIs_followed();
	}
	
	/**
	 * Opens the login screen and shows a toast when nobody is logged in, but still returns null,
	 * so callers must check for it.
	 */
	protected User checkUserLogin() {
		User loginUser = Controller.getInstance(mContext).getUser();
		if (loginUser == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return loginUser;
	}

}
