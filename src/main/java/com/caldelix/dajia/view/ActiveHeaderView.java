/*
 * Builds the header of an activity detail screen. It inflates game_header into a vertical
 * LinearLayout and fills the image, title and star rating from an Active passed to setData. Clicks
 * first require that data exists and that a user is logged in. They then open the edit screen,
 * share the active, send a follow request through the Controller, or open the more dialog. A
 * Controller result callback is attached while the view is in a window, and the refresh methods
 * switch the join and follow buttons between their visual states.
 */
package com.caldelix.dajia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ActiveEditActivity;
import com.caldelix.dajia.ui.LoginActivity;
import com.dordero.core.utils.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ActiveHeaderView extends LinearLayout implements
		View.OnClickListener {

	private final static String TAG = "GameHeaderView";

	private Active mActive;

	private Controller mController;

	private Context mContext;

	private CircleImageView mGameImg;

	private TextView active_details_title;


	private Button focus_bt;
	private Button mActiveBtn;
	private TextView mFoucCountTv;
	private RatingBar ratingBar;
	private TextView focus_tv;
	private TextView focus_number_tv;
	private RelativeLayout rl_focus_bt;
	private TextView activeBt_text;
	private ImageView imageViewMore;
	private TextView mShareBtn;
	
	Controller controller;
	/**
	 * 分享监听
	 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			ToastUtil.showToast(getContext(),
					getResources().getString(R.string.share_start),
					Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				ToastUtil.showToast(getContext(),
						getResources().getString(R.string.share_success),
						Toast.LENGTH_SHORT);
			}
		}
	};
	
	public ActiveHeaderView(Context context) {
		super(context);
		mContext = context;
		mController = Controller.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.game_header, this, true);
		initView();
	}

	/**
	 * Registering on attach and removing on detach ties the callback's lifetime to the view being
	 * on screen.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mController.addResultCallback(wrappee);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mController.removeResultCallback(wrappee);
	}

	private void initView() {
		mGameImg = (CircleImageView) findViewById(R.id.img);
		imageViewMore=(ImageView) findViewById(R.id.img_more);
		active_details_title = (TextView) findViewById(R.id.active_details_title);
		mFoucCountTv = (TextView) findViewById(R.id.with_fous_count_tv);
		mActiveBtn = (Button) findViewById(R.id.activeBt);
		focus_bt = (Button) findViewById(R.id.focus_bt);
		activeBt_text = (TextView) findViewById(R.id.activeBt_text);
		focus_number_tv = (TextView) findViewById(R.id.focus_number_tv);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		focus_tv = (TextView) findViewById(R.id.focus_tv);
		rl_focus_bt = (RelativeLayout) findViewById(R.id.rl_focus_bt);
		mShareBtn = (TextView) findViewById(R.id.share_btn);
		mActiveBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		rl_focus_bt.setOnClickListener(this);
		imageViewMore.setOnClickListener(this);
	}

	public void setVideoCount(int videoTotalCount) {
	}

	/**
	 * The controller passed here is kept separately from mController and is the one handed to
	 * BottomMoreDialog.
	 */
	public void setData(Active game, Controller controller) {
		mActive = game;
		this.controller = controller;
		String imgUrl = game.getPreview_pic_url();
		mGameImg.setImageUrl(imgUrl, ImageUtils.getImageLoader(getContext()));
		active_details_title.setText(game.getTitle());
		int hot_num=game.getHot_num();
		// The rating is half the hot number, capped at 5 stars; for example hot_num 7 gives 3.5,
		// and any value above 10 gives 5.0.
		if(hot_num<=10){
			ratingBar.setRating((float)hot_num/2);
		}else{
			ratingBar.setRating((float)(5.0));
		}
		

		LogUtils.d(TAG, "===================" + mActive.getFocus_game_state());
	}

	/**
	 * The order of checks matters: a missing Active shows a wait toast, and then a missing user
	 * opens LoginActivity, so no branch below runs without both.
	 */
	@Override
	public void onClick(View v) {
		if (mActive == null) {
			ToastUtil.showToast(getContext(), R.string.wait_data,Toast.LENGTH_LONG);
			return;
		}
		User user = checkUserLogin();
		if (user == null) {
			return;
		}
		if(v==mActiveBtn){
			Intent intent = new Intent();
			intent.setClass(getContext(), ActiveEditActivity.class);
			// The edit screen gets the active's contact fields, party id and check-phone value,
			// plus the current uid, which falls back to 0.
			intent.putExtra("current_mobile", mActive.getCurrent_mobile());
			intent.putExtra("current_email", mActive.getCurrent_email());
			intent.putExtra("party_id", mActive.getParty_id());
			intent.putExtra("chech_phone", mActive.getCheck_phone());
			User user1 = Controller.getInstance(getContext()).getUser();
			int id = 0;
			if (user1 != null) {
				id = user1.getUid();
			}
			// The cast needs the view's context to be an Activity; that activity's
			// onActivityResult receives request code 0xe9.
			intent.putExtra("uid", id);
			((Activity) getContext()).startActivityForResult(intent, 0xe9);
		}else if(v==mShareBtn){
			shareActive();
		}else if(v==rl_focus_bt){
			// The state is 1 when the active is not followed yet and 2 when it already is, as read
			// from isIs_followed through getNextState.
			int state;
			if(!getNextState()){
				state=2;
			}else{
				state=1;
			}
			int userId = user != null ? user.getUid() : 0;
			mController.addPartyFollow(userId, mActive.getParty_id(), state);
		}else if(v==imageViewMore){
			showBottomDialog(mActive, controller);
		}
		
	}
	/**
	 * 更多
	 */
	private void showBottomDialog(Active mActive,Controller controller) {	
		BottomMoreDialog dialog = new BottomMoreDialog(mContext,mActive,controller);
		dialog.show();
	}
	/**
	 * 分享
	 */
	private void shareActive() {
		if (mActive != null) {
			// The share type is always 3 for this view, and mShareListener reports the start and a
			// successful finish.
			int type;
			type = 3;
			ShareUtils.openShare((Activity) mContext, mActive.getTitle(),
					mActive.getSub_title(), mActive.getShare_url(),
					mActive.getPreview_pic_url(), type, mShareListener);
		}
	}

	/**
	 * Reads mActive without a null check, so it must only be called after setData.
	 */
	public boolean getNextState() {
		return !mActive.isIs_followed();
	}

	public void addNavigationBar(View view) {
		if (view != null) {
			addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private User checkUserLogin() {
		Context context = getContext();
		User user = Controller.getInstance(context).getUser();
		if (user == null) {
			LoginActivity.active(context);
			ToastUtil.showToast(context,
					context.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}
		return user;
	}

	/**
	 * Background level 1 together with the disabled button marks the join action as unavailable.
	 */
	public void refreshTextureStatus() {
		mActiveBtn.getBackground().setLevel(1);
		activeBt_text.setText(R.string.join_active);
		activeBt_text.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		mActiveBtn.setEnabled(false);
	}
	
	/**
	 * Unlike FocusedBtStatus, this disables both the focus button and its clickable container.
	 * Like all three focus methods, it reads the follow count from mActive, so setData must come
	 * first.
	 */
	public void refreshFocusBtStatus() {
		rl_focus_bt.setEnabled(false);
		focus_bt.getBackground().setLevel(1);
		focus_bt.setEnabled(false);
		focus_tv.setText(R.string.focus_active);
		focus_tv.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		focus_number_tv.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		focus_number_tv.setText(mActive.getFollow_num()+"人");
	}
	public void FocusedBtStatus() {
		focus_bt.getBackground().setLevel(1);
		focus_tv.setText(R.string.focused_active);
		focus_tv.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		focus_number_tv.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		focus_number_tv.setText(mActive.getFollow_num()+"人");
	}
	/**
	 * Returns the focus button to background level 0 and white text; this is the only refresh
	 * method that sets level 0.
	 */
	public void FocusBtStatus() {
		focus_bt.getBackground().setLevel(0);
		focus_tv.setText(R.string.focus_active);
		focus_tv.setTextColor(getResources().getColor(R.color.white));
		focus_number_tv.setTextColor(getResources().getColor(R.color.white));
		focus_number_tv.setText(mActive.getFollow_num()+"人");
	}
	public void refreshJoinStatus() {
		mActiveBtn.getBackground().setLevel(1);
		activeBt_text.setText(R.string.join_active_end);
		activeBt_text.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		mActiveBtn.setEnabled(false);
	}
	private Controller.ResultCallback wrappee = new Controller.ResultCallback(){
		
	};
}
