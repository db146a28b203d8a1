/*
 * A list row that shows a user's avatar, nickname, city, sex icon and signature, plus either a
 * date or fan and upload counts, with a follow button and a more button. Every constructor runs
 * init, which inflates the layout returned by getLayout (which a subclass can override) and sends
 * clicks to this view. The bindValue overloads chain down to the seven-argument form, which stores
 * mUserId and fills the views. setFocusState then compares mUserId with the logged-in user to hide
 * the follow button on the user's own row. Clicks open the profile, or pass follow and more taps
 * to listeners set by the host; the follow tap goes through a login check first.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.widget.WithFousButton;
import com.dordero.core.utils.ToastUtil;

public class BusinessUserItemView extends LinearLayout implements View.OnClickListener {
	protected CircleImageView headImg;
	protected TextView nickNameTv;
	protected TextView cityTv;
	protected ImageView sex_img;
	protected ImageView new_icon;
	protected TextView userSignTv;
	protected ImageView pull_img;
	protected WithFousButton with_fous_bt;
	protected TextView fans_upvideo_count_Tv;
	protected TextView datetimeTv;
	private Context mContext;
	private View user_item;
	private View listDivier;
	private View listDivier1;
	private View listDivier2;
	private int mUserId;
	private OnClickListener mWithFousClickListener;
	private OnClickListener mDialogClickListener;
	public BusinessUserItemView(Context context) {
		super(context);
		init();
	}
	
	public BusinessUserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public BusinessUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init() {
		mContext = this.getContext();
		// A layout returned by an overriding getLayout must contain every id looked up below, or
		// these casts and calls fail.
		LayoutInflater.from(mContext).inflate(getLayout(), this, true);
		user_item = findViewById(R.id.user_item);
		headImg = (CircleImageView)findViewById(R.id.headImg);
		this.headImg.setDefaultImageResId(R.drawable.head_default_icon);
		
		listDivier = findViewById(R.id.list_divier);
		// The two lines are searched inside list_divier, so they must be its children. The whole
		// divider starts out GONE.
		listDivier1 = listDivier.findViewById(R.id.list_divier1);
		listDivier2 = listDivier.findViewById(R.id.list_divier2);
		setListDivierVisibility(View.GONE);
		headImg.setOnClickListener(this);
		nickNameTv = (TextView)findViewById(R.id.nickNameTv);
		cityTv = (TextView)findViewById(R.id.city_Tv);
		cityTv.setVisibility(View.VISIBLE);
		nickNameTv.setOnClickListener(this);
		sex_img = (ImageView)findViewById(R.id.sex_img);
		new_icon = (ImageView)findViewById(R.id.new_icon);
		userSignTv = (TextView)findViewById(R.id.user_sign_Tv);
		
		pull_img = (ImageView)findViewById(R.id.ib_pull);
		with_fous_bt = (WithFousButton)findViewById(R.id.with_fous_bt);
		with_fous_bt.setOnClickListener(this);
		this.with_fous_bt.setType(1);
		pull_img.setOnClickListener(this);
		
		fans_upvideo_count_Tv = (TextView)findViewById(R.id.fans_upvideo_count_Tv);
		datetimeTv = (TextView)findViewById(R.id.datetimeTv);
	}
	
	protected int getLayout() {
		return R.layout.user_info_layout;
	}
	
	/**
	 * Date variant: it hides the follow button and signature and passes an empty sign to the core
	 * overload. The more button shows unless this row belongs to the logged-in user.
	 */
	public void bindValue(int userId, String headImgUrl, String nick, int sex, long datetime, String city){
		with_fous_bt.setVisibility(View.GONE);
		bindValue(userId, headImgUrl, nick, sex, "", datetime, city);
		// Hidden after binding, because the chained overload still sets the signature text.
		userSignTv.setVisibility(View.GONE);
		User loginUser = Controller.getInstance(mContext).getUser();
		if(loginUser == null){//没登陆
			pull_img.setVisibility(View.VISIBLE);
		}else{
			if(loginUser.getUid() == mUserId){//当前登陆的id与所要显示的用户id相等，说明为当前用户
				pull_img.setVisibility(View.GONE);
			}else{
				pull_img.setVisibility(View.VISIBLE);
			}
		}
		with_fous_bt.setPullImageViewState(0);
	}

	/**
	 * Counts variant: the chained call passes datetime 0, which hides the date. The text then
	 * reads like "12  <fans>    3  <uploads>", using the string resources.
	 */
	public void bindValue(int userId, String headImgUrl, String nick, int sex, String sign, int fans_count, int upvideo_count,
			String city){
		bindValue(userId, headImgUrl ,nick, sex, sign, city);
		this.datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		fans_upvideo_count_Tv.setText(fans_count + "  "
				+ getResources().getString(R.string.player_fans) + "    "
				+ upvideo_count + "  "
				+ getResources().getString(R.string.upload_video));
	}
	
	/**
	 * Datetime 0 makes the core overload hide the date line.
	 */
	public void bindValue(int userId, String headImgUrl, String nick, int sex, String sign, String city){
		bindValue(userId, headImgUrl ,nick, sex, sign, 0, city);
	}
	
	public void setUserItemPadding(int left, int top, int right, int bottom){
		this.user_item.setPadding(left, top, right, bottom);
	}

	/**
	 * Core binder that every overload reaches. It must set mUserId first, because setFocusState
	 * and onClick read it.
	 */
	public void bindValue(int userId, String headImgUrl, String nick, int sex, String sign, long datetime, String city){
		mUserId = userId;
		
		this.headImg.setImageUrl(headImgUrl, Controller.getInstance(mContext).getImageLoader());
		this.nickNameTv.setText(nick);
		this.cityTv.setText(city);
		// sex is used directly as the image level, so the drawable picks its look from that
		// number.
		sex_img.setImageLevel(sex);
		userSignTv.setText(StringUtils.getUserSignature(mContext,sign));
		
		// Only a positive timestamp shows a date; 0 or a negative value hides the line.
		if (datetime > 0) {
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(getContext(), datetime));
		} else {
			datetimeTv.setVisibility(View.GONE);
		}
	}
	
	public void setFocusState(int type){
		// type 0 or below hides the follow button. Above 0, the row of the logged-in user hides
		// it, and every other row passes type to changeState.
		if(type <= 0){
			 this.with_fous_bt.setVisibility(View.GONE);
		}else{
			User loginUser = Controller.getInstance(mContext).getUser();
			if(loginUser != null && loginUser.getUid() == mUserId){//当前登陆的id与所要显示的用户id相等
				this.with_fous_bt.setVisibility(View.GONE);
			}else{
				this.with_fous_bt.changeState(type);
			}
		}
	}
	
	/**
	 * Checks against a caller-supplied id instead of reading the logged-in user again.
	 */
	public void setFocusState(int currentUserId, int type){
		if(mUserId == currentUserId){
			with_fous_bt.setVisibility(View.GONE);
		}else{
			setFocusState(type);
		}
	}

	public void setNewUser(boolean isNew){
		if (isNew) {
			new_icon.setVisibility(View.VISIBLE);
		}else {
			new_icon.setVisibility(View.GONE);
		}
	}
	
	protected User checkUserLogin() {
		User loginUser = Controller.getInstance(mContext).getUser();
		if (loginUser == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return loginUser;
	}

	@Override
	public void onClick(View v) {
		// The profile opens only for a positive id, so a row bound with id 0 does nothing on an
		// avatar or name tap.
		if((v == headImg || v == nickNameTv)
				&& mUserId > 0){
			PlayerInfoActivity.active(mContext, mUserId);
		} else if (v == with_fous_bt) {
			
			User loginUser = checkUserLogin();
			if (loginUser == null) {
				return;
			}
			if (mWithFousClickListener != null) {
				mWithFousClickListener.onClick(v);
			}
		}else if (v == pull_img) {
			// The more tap needs no login check and is ignored when no listener is set.
			if (mDialogClickListener != null) {
				mDialogClickListener.onClick(v);
			}
		}
	}
	
	public void setListDivierVisibility(int visibility){
		listDivier.setVisibility(visibility);
	}
	
	public void setListDivierVisibility(int visibility1, int visibility2){
		// The container is GONE only when neither line is VISIBLE. For example, (INVISIBLE, GONE)
		// hides the whole divider, while (VISIBLE, GONE) shows it with only the first line.
		if(visibility1 != View.VISIBLE && visibility2 != View.VISIBLE){
			listDivier.setVisibility(View.GONE);
		}else{
			listDivier.setVisibility(View.VISIBLE);
		}
		listDivier1.setVisibility(visibility1);
		listDivier2.setVisibility(visibility2);
	}
	public void setWithFousClickListener(OnClickListener mWithFousClickListener) {
		this.mWithFousClickListener = mWithFousClickListener;
	}
	
	public void setDialogClickListener(OnClickListener listener) {
		this.mDialogClickListener = listener;
	}
}
