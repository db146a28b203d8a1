/*
 * A list row that shows one user: avatar, nickname, sex icon, signature, and either a date or fan
 * and video counts, plus a follow button and a pull image. Every bindValue overload ends in the
 * six-argument version, which stores the user id in mUserId. setFocusState and onClick both read
 * that id, so a row must be bound before its follow state is set. Clicks on the avatar or name
 * open the user's info screen. The follow button first requires a logged-in user and then calls
 * the follow listener, and the pull image calls the dialog listener.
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

public class UserItemView extends LinearLayout implements View.OnClickListener{
	protected CircleImageView headImg;
	protected TextView nickNameTv;
	protected TextView userSignTv;
	protected TextView datetimeTv;
	protected TextView fans_upvideo_count_Tv;
	protected WithFousButton with_fous_bt;
	protected ImageView sex_img;
	protected ImageView new_icon;
	protected ImageView pull_img;
	private View user_item;
	private View listDivier;
	private View listDivier1;
	private View listDivier2;
	private int mUserId;
	private Context mContext;
	
	public UserItemView(Context context) {
		super(context);
		init();
	}

	public UserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		mContext = getContext();
		// getLayout is called from the constructor, so an override must not depend on subclass
		// fields, which are not yet set. The layout it returns must contain every id looked up
		// below.
		LayoutInflater.from(mContext).inflate(getLayout(), this, true);
		user_item = findViewById(R.id.user_item);
		headImg = (CircleImageView) findViewById(R.id.headImg);
		headImg.setDefaultImageResId(R.drawable.my_user_center_default_head);
		listDivier = findViewById(R.id.list_divier);
		// The two divider parts are searched inside the divider container, not the whole row.
		listDivier1 = listDivier.findViewById(R.id.list_divier1);
		listDivier2 = listDivier.findViewById(R.id.list_divier2);
		setListDivierVisibility(View.GONE);
		headImg.setOnClickListener(this);		
		
		
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		nickNameTv.setOnClickListener(this);	
		
		sex_img = (ImageView) findViewById(R.id.sex_img);
		new_icon = (ImageView) findViewById(R.id.new_icon);		
		
		userSignTv = (TextView) findViewById(R.id.user_sign_Tv);
		
		pull_img = (ImageView) findViewById(R.id.ib_pull);
		with_fous_bt = (WithFousButton) findViewById(R.id.with_fous_bt);		
		with_fous_bt.setOnClickListener(this);
		with_fous_bt.setType(1);
		pull_img.setOnClickListener(this);
		
		fans_upvideo_count_Tv = (TextView) findViewById(R.id.fans_upvideo_count_Tv);
		
		datetimeTv = (TextView) findViewById(R.id.datetimeTv);
	}
	
	protected int getLayout() {
		return R.layout.user_info_layout;
	}

	/**
	 * This variant hides the follow button and, after the shared binding runs, hides the signature
	 * too, leaving a date row.
	 */
	public void bindValue(int userId, String url, String nick, int sex, long date) {
		with_fous_bt.setVisibility(View.GONE);
		bindValue(userId, url, nick, sex, "", date);
		userSignTv.setVisibility(View.GONE);
		with_fous_bt.setPullImageViewState(0);
	}

	/**
	 * Goes through the five-argument form, which passes date 0, so the date is hidden. With 12
	 * fans and 3 videos the line reads "12  " plus the fans label, four spaces, then "3  " plus
	 * the upload label.
	 */
	public void bindValue(int userId, String url, String nick, int sex,
			String sign, int videoFans, int videoCount) {
		bindValue(userId, url, nick, sex, sign);
		datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		fans_upvideo_count_Tv.setText("" + videoFans + "  "
				+ getResources().getString(R.string.player_fans) + "    "
				+ videoCount + "  "
				+ getResources().getString(R.string.upload_video));
		

	}

	public void bindValue(int userId, String url, String nick, int sex,
			String sign) {
		bindValue(userId, url, nick, sex, sign, 0);
	}
	
	public void setUserItemPadding(int left, int top, int right, int bottom){
		user_item.setPadding(left, top, right, bottom);
	}

	public void bindValue(
			int userId,
			String url,
			String nick,
			int sex,
			String sign,
			long date) {		
		mUserId = userId;
		headImg.setImageUrl(url, Controller.getInstance(mContext).getImageLoader());
		nickNameTv.setText(nick);
		// The sex value picks the drawable of that level in the icon's image, so callers must pass
		// values the drawable defines.
		sex_img.setImageLevel(sex);
		userSignTv.setText(StringUtils.getUserSignature(mContext, sign));
		// A zero or negative date hides the date view, which is how the overloads without a date
		// switch it off.
		if ( date > 0 ) {
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(getContext(), date));
		}else{
			datetimeTv.setVisibility(View.GONE);
		}
      
	}
	
	/**
	 * A follow value of 0 or less hides the button. A positive value shows its state unless the
	 * logged-in user is the user on this row, who cannot follow themself; with nobody logged in
	 * the state is still shown.
	 */
	public void setFocusState(int follow){
		if(follow <= 0){
			with_fous_bt.setVisibility(View.GONE);
		}else{   
			User user = Controller.getInstance(mContext).getUser();
			if(user == null || user.getUid() != mUserId){
				with_fous_bt.changeState(follow);
			}else{
				with_fous_bt.setVisibility(View.GONE);
			}
		}
		
    }
	
	public void setFocusState(int follower, int follow){		
		// If this row's user is the follower, the follow button is hidden whatever the follow
		// value.
		if(mUserId == follower){
			with_fous_bt.setVisibility(View.GONE);
		}else{
			setFocusState(follow);
		}		
    }
	
	public void setNewUser( boolean isNew){
		if(isNew){
			new_icon.setVisibility(View.VISIBLE);
		}else{
			new_icon.setVisibility(View.GONE);
		}		
	}

	private View.OnClickListener mWithFousClickListener;
	private View.OnClickListener mDialogClickListener;
	@Override
	public void onClick(View v) {
		if (v == headImg || v == nickNameTv) {
			// An unbound row keeps mUserId at 0, so taps on it open nothing.
			if(mUserId >0){
				PlayerInfoActivity.active(mContext, mUserId);
			}
		}else if(v == with_fous_bt){
			// If nobody is logged in, the helper opens the login screen and shows a toast, and the
			// follow listener is not called.
			User user = checkUserLogin();	
			if(user != null && mWithFousClickListener != null ){
				mWithFousClickListener.onClick(v);
			}
		}else if(v == pull_img && mDialogClickListener !=null){
			mDialogClickListener.onClick(v);
		}
			
	}
	
	/**
	 * Returns the current user, or null after sending the viewer to log in.
	 */
	protected User checkUserLogin(){
		User user = Controller.getInstance(mContext).getUser();
		if( user == null ){
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(),Toast.LENGTH_SHORT);
		}
		return user;
	}
	
	
	
	public void setListDivierVisibility(int visibility){
		listDivier.setVisibility(visibility);
		
	}
	
	/**
	 * The container is shown when either end piece is visible. For example, VISIBLE and GONE show
	 * the container with only the first part visible, while two non-visible values hide it.
	 */
	public void setListDivierVisibility(int visibilityS, int visibilityE){
		if(visibilityS == View.VISIBLE || visibilityE == View.VISIBLE){
			listDivier.setVisibility(View.VISIBLE);
		}else{
			listDivier.setVisibility(View.GONE);
		}
		listDivier1.setVisibility(visibilityS);
		listDivier2.setVisibility(visibilityE);
	}

	public void setWithFousClickListener(View.OnClickListener withFousClickListener){
		mWithFousClickListener = withFousClickListener;
	}
	

	public void setDialogClickListener(View.OnClickListener mDialogClickListener) {
		this.mDialogClickListener = mDialogClickListener;
	}
}
