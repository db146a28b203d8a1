/*
 * Bottom bar for an activity page with follow, share and apply buttons. setData supplies the
 * Active and Controller and sets how the apply and follow buttons look; until it runs, any click
 * only shows a wait toast. Each action needs a logged-in user, otherwise the login screen opens.
 * Apply starts ActiveEditActivity for result 233 from the hosting Activity, share opens the share
 * panel, and follow sends addPartyFollow. The follow reply arrives later through wrappee, which
 * updates the follow flag, the count and the button. The Context must be an Activity because apply
 * and share cast it.
 */
package com.caldelix.dajia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ActiveEditActivity;
import com.caldelix.dajia.ui.LoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ActiveBottomLayout extends FrameLayout implements View.OnClickListener {

	private LinearLayout mFoucsBtn, mShareBtn, mApplyBtn;
	private Context context;
	private Controller mController;
	private Active mActive;
	private TextView active_foucs_tv;
	private TextView active_share_tv;
	private TextView active_apply_tv;

	public ActiveBottomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ActiveBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActiveBottomLayout(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so follow results reach this bar only while it is in a
		// window.
		mController.addResultCallback(wrappee);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mController.removeResultCallback(wrappee);
	}

	private void init(Context context) {
		this.context = context;
		mController = Controller.getInstance(context);
		LayoutInflater.from(getContext()).inflate(
				R.layout.active_bottom_layout, this, true);

		mFoucsBtn = (LinearLayout) findViewById(R.id.active_foucs);
		mShareBtn = (LinearLayout) findViewById(R.id.active_share);
		mApplyBtn = (LinearLayout) findViewById(R.id.active_apply);

		active_foucs_tv = (TextView) findViewById(R.id.active_foucs_tv);
		active_share_tv = (TextView) findViewById(R.id.active_share_tv);
		active_apply_tv = (TextView) findViewById(R.id.active_apply_tv);

		// 监听事件
		mApplyBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mFoucsBtn.setOnClickListener(this);
	}
	
	private void initFousc(){
		if (mActive.isIs_followed()) {
			FocusedBtStatus();
		} else {
			FocusBtStatus();
		}
	}
	
	private void initApply(){
		User u = Controller.getInstance(getContext()).getUser();
		// A logged-out viewer gets uid 0 for the owner comparison below.
		int uid = u != null ? u.getUid() : 0;
		
		// 我是自己发的活动不能报名
		if (mActive.getPost_uid() == uid) {
			// Disabled and selected together, so the button shows the inactive look and ignores
			// taps.
			mApplyBtn.setEnabled(false);
			mApplyBtn.setSelected(true);
		} else {
			//已报名
			if(mActive.getIs_joined() == 1){
				mApplyBtn.setEnabled(false);
				mApplyBtn.setSelected(true);
				active_apply_tv.setText("已报名");
				active_apply_tv.setTextColor(getResources().getColor(R.color.white));
			} else if(mActive.getIs_joined() == 0){
				// join_end_gmt is in seconds; multiplying by 1000L gives milliseconds in long
				// arithmetic, so values above about 2.1 million seconds do not overflow int.
				// Is_joined values other than 0 or 1 leave the button as it was.
				if (mActive.getJoin_end_gmt() * 1000L < System.currentTimeMillis()) {
					mApplyBtn.setEnabled(false);
					mApplyBtn.setSelected(true);
					active_apply_tv.setText("已结束");
					active_apply_tv.setTextColor(getResources().getColor(R.color.white));
					mApplyBtn.setBackgroundResource(R.color.residemenu_name_color);
				} else {
					// Open for applying; enabled is not touched here, so the button keeps its
					// existing enabled state.
					mApplyBtn.setSelected(false);
					mApplyBtn.setBackgroundResource(R.color.white);
				}

			}
		}
	}
	
	/**
	 * Selected state plus white text marks the activity as followed; also called from wrappee
	 * after a successful follow.
	 */
	public void FocusedBtStatus() {
		mFoucsBtn.setSelected(true);
		active_foucs_tv.setTextColor(getResources().getColor(R.color.white));
	}

	public void FocusBtStatus() {
		mFoucsBtn.setSelected(false);
		active_foucs_tv.setTextColor(getResources()
				.getColor(R.color.register_bg));
	}
	
	private void initShare(){
		if (mActive != null) {
			ShareUtils.openShare((Activity)context, mActive.getTitle(), mActive.getSub_title(),
					mActive.getShare_url(), mActive.getPreview_pic_url(), 3,
					mShareListener);
		}
	}

	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			ToastUtil.showToast(getContext(), context.getResources().getString(R.string.share_start), 0);
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Only code 200 gives a success toast; other codes end silently.
			if (eCode == 200) {
				ToastUtil.showToast(getContext(), context.getResources().getString(R.string.share_success), 0);
			} 
		}

	};

	/**
	 * The given controller replaces the one taken in init; the button states need mActive, so they
	 * are set after it is stored.
	 */
	public void setData(Active active, Controller controller) {
		mActive = active;
		mController = controller;
		initApply();
        initFousc();
	}

	@Override
	public void onClick(View v) {
		if(mActive == null){
			ToastUtil.showToast(getContext(), R.string.wait_data, 1);
			return;
		}
		// Returns null after sending the viewer to login, so no action runs for a logged-out user.
		User u = checkUserLogin();
		if (u != null) {
			int uid = u != null ? u.getUid() : 0;

			if (v == mApplyBtn) {
				Intent in = new Intent();
				in.setClass(context, ActiveEditActivity.class);
				in.putExtra("current_mobile", mActive.getCurrent_mobile());
				in.putExtra("current_email", mActive.getCurrent_email());
				in.putExtra("party_id", mActive.getParty_id());
				in.putExtra("chech_phone", mActive.getCheck_phone());
				
				// The uid extra is read again from the Controller, which gives 0 when no user is
				// logged in.
				User user = Controller.getInstance(context).getUser();
				int uid2=user!=null?user.getUid():0;
				in.putExtra("uid", uid2);
				((Activity) context).startActivityForResult(in, 233);

			} else if (v == mShareBtn) {
				
				initShare();

			} else if (v == mFoucsBtn) {
				int ac_type;
				// A not-yet-followed activity sends ac_type 1, and a followed one sends 2.
				if (getNextState()) {
					ac_type = 1;
				} else {
					ac_type = 2;
				}
				// Nothing changes here; the UI updates only when wrappee receives the result.
				mController.addPartyFollow(uid, mActive.getParty_id(), ac_type);
			}
		}
	}

	private User checkUserLogin() {
		Context context = getContext();
		User u = Controller.getInstance(context).getUser();
		if (u == null) {
			LoginActivity.active(context);
			CharSequence text = context.getText(R.string.user_no_login);
			ToastUtil.showToast(context, text.toString(), 0);
		}
		return u;
	}

	/**
	 * True means the next action is a follow, false an unfollow.
	 */
	public boolean getNextState() {
		return !mActive.isIs_followed();
	}
	
    private Controller.ResultCallback wrappee = new Controller.ResultCallback(){
        @Override
        public void onAddPartyFollow(SimpleResult rs) {
        	// Replies that arrive while there is no data or the bar is hidden are dropped, leaving
        	// mActive unchanged.
        	if(mActive == null || !isShown()){
        		return;
        	}
        	if(rs.isSuccess()){
        		// getNextState is read before is_followed flips, so it still describes the request
        		// just sent; flipping first would reverse the count change.
        		if(getNextState()){
        			mActive.setFollow_num(mActive.getFollow_num()+1);
        			FocusedBtStatus();
        			mActive.setIs_followed(true);
        		}else {
        			mActive.setFollow_num(mActive.getFollow_num()-1);
        			FocusBtStatus();
        			mActive.setIs_followed(false);
        		}
        	}else {
        		ToastUtil.showToast(getContext(), rs.getMsg(getContext()), 0);
        	}
        }
	};
}
