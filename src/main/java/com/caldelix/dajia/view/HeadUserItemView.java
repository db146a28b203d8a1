/*
 * Shows a user header (avatar, nickname, sex icon, signature, date or follower and upload counts,
 * follow button) and routes its clicks. Each bindValue overload delegates down to the six-argument
 * version, which stores the user id and sets the shared fields. The other overloads then hide or
 * show rows around that call. The stored id drives later clicks and the follow button's
 * visibility, so bindValue should run before setFocusState. Avatar and name taps open the user's
 * profile. Follow-button taps need a logged-in user and then go to the listener from
 * setWithFousClickListener.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.widget.WithFousButton;

public class HeadUserItemView extends LinearLayout implements View.OnClickListener{
	private Context mContext ;
	protected CircleImageView headImg;
	protected TextView nickNameTv;
	protected TextView userSignTv;
	protected TextView datetimeTv;
	protected TextView fans_upvideo_count_Tv;
	protected ImageView sex_img;
	protected WithFousButton with_fous_bt;
	protected ImageView new_icon;
	private int mUserId;
	private View user_item;
	public HeadUserItemView(Context context) {
		super(context);
		init();
	}

	public HeadUserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HeadUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		// All three constructors call init, so the layout is inflated however the view is created.
		mContext = getContext();
		// The layout comes from getLayout, and it must contain every id looked up below, because
		// each found view is used straight away.
		LayoutInflater.from(mContext).inflate(getLayout(), this, true);
		user_item = findViewById(R.id.user_item);
		headImg =(CircleImageView) findViewById(R.id.headImg);
		headImg.setDefaultImageResId(R.drawable.head_default_icon);
		headImg.setOnClickListener(this);
		nickNameTv =(TextView) findViewById(R.id.nickNameTv);
		nickNameTv.setOnClickListener(this);
		sex_img = (ImageView)findViewById(R.id.sex_img);
		new_icon = (ImageView) findViewById(R.id.new_icon); 
		userSignTv = (TextView)findViewById(R.id.user_sign_Tv);
		with_fous_bt = (WithFousButton)findViewById(R.id.with_fous_bt);
		with_fous_bt.setType(1);
		with_fous_bt.setOnClickListener(this);
		fans_upvideo_count_Tv = (TextView)findViewById(R.id.fans_upvideo_count_Tv);
		datetimeTv = (TextView)findViewById(R.id.datetimeTv);
	}
	
	/**
	 * Subclasses can override this to supply a different layout that keeps the same view ids.
	 */
	protected int getLayout(){
		return R.layout.head_user_info_layout;
	}
	public void bindValue(int user_id ,String url ,String nick ,int sex,long date){
		// In the date variant the follow button and the signature row are hidden, and an empty
		// signature is passed on.
		with_fous_bt.setVisibility(View.GONE);
		bindValue(user_id, url, nick, sex, "", date);
		userSignTv.setVisibility(View.GONE);
		with_fous_bt.setPullImageViewState(0);
	}
	public void bindValue(int user_id ,String url ,String nick ,int sex,String user_sign ,int fans_cnt ,	 int video_cnt){
		// This call binds date 0 through the signature overload, which already hides the date row,
		// and the count row takes its place. With 12 fans and 3 videos the text is "12", two
		// spaces, the follow label, four spaces, then "3" and the upload label.
		bindValue(user_id, url, nick, sex, user_sign);
		datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		fans_upvideo_count_Tv.setText(fans_cnt+"  "+getContext().getString(R.string.with_focus) + "    "+video_cnt+getContext().getString(R.string.upload_video));
	}
	
	public void bindValue(int user_id ,String url ,String nick ,int sex,String user_sign ){
		// A date of 0 means no date row.
		bindValue(user_id, url, nick, sex, user_sign, 0L);
	}
	public void setUserItemPadding(int left ,int top ,int right ,int bottom){
		user_item.setPadding(left, top, right, bottom);
	}
	public void bindValue(int user_id ,String url ,String nick ,int sex,String user_sign ,long date){
		// Kept for click handling and for the comparisons in setFocusState.
		mUserId = user_id;
		headImg.setImageUrl(url, Controller.getInstance(mContext).getImageLoader());
		nickNameTv.setText(nick);
		// The sex value is used as the drawable level, so the image's drawable chooses what to
		// show from it.
		sex_img.setImageLevel(sex);
		userSignTv.setText(StringUtils.getUserSignature(mContext, user_sign));
		if(date>0){			
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(mContext, date));
		}else
			datetimeTv.setVisibility(View.GONE);
	}
	
	public void setFocusState(int state){
		// A zero or negative state hides the button. A positive state is applied only when the
		// viewer is not the bound user, and this includes the case where nobody is logged in.
		if(state<=0){
			with_fous_bt.setVisibility(View.GONE);
		}else{
			User user = Controller.getInstance(mContext).getUser();
			if(user==null||user.getUid()!=mUserId){
				with_fous_bt.changeState(state);
			}else{			
				with_fous_bt.setVisibility(View.GONE);
			}
		}
	}
	
	public void setFocusState(int owner_id ,int state){
		// Hides the button when the bound user is the given owner; any other user falls back to
		// the state check.
		if(mUserId==owner_id){
			with_fous_bt.setVisibility(View.GONE);
		}else			
			setFocusState(state);
	}
	public void setNewUser(boolean isNew){
		if(isNew)
			new_icon.setVisibility(View.VISIBLE);
		else
			new_icon.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(v ==headImg || v==nickNameTv){
			// An id of 0, the value before any bind, opens nothing.
			if(mUserId>0)
				PlayerInfoActivity.active(mContext, mUserId);
		}else if (v==with_fous_bt){
			// Without a login the login screen opens and the listener is not called.
			User user = checkUserLogin();
			if(user==null)
				return;
			else if(mWithFousClickListener!=null)
					mWithFousClickListener.onClick(v);
		}
			
	}
	/**
	 * Returns the logged-in user, or null after opening the login screen and showing a
	 * not-logged-in toast.
	 */
	protected User checkUserLogin(){
		User user = Controller.getInstance(mContext).getUser();
		if(user==null){
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(), 0);
		}
		return user;
	}
	
	private OnClickListener mWithFousClickListener;
	private OnClickListener mDialogClickListener;
	
	public void setWithFousClickListener(OnClickListener listener){
		mWithFousClickListener = listener;
	}
	
	public void setDialogClickListener(OnClickListener listener){
		mDialogClickListener = listener;
	}
	

}
