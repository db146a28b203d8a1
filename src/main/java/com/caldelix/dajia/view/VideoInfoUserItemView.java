/*
 * A user header row that shows avatar, nickname, sex icon, a "new" badge, signature, date and
 * counts, and opens that user's profile when the avatar or name is tapped. init inflates the
 * layout from getLayout and caches the child views, so every constructor has to run it before any
 * bindValue call. The bindValue overloads funnel into the six-argument version, which records
 * mUserId; each wrapper then shows or hides the rows it cares about. onClick later reads mUserId,
 * and the "more" button (pull_img) hands its taps to the listener set through
 * setDialogClickListener.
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
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;

public class VideoInfoUserItemView extends LinearLayout implements View.OnClickListener{
	
	private Context mContext;
	protected CircleImageView headImg;
	protected TextView nickNameTv;
	protected ImageView sex_img;
	protected ImageView new_icon;
	protected TextView userSignTv;
	protected TextView datetimeTv;
	protected TextView fans_upvideo_count_Tv;
	protected ImageView pull_img;
	private View user_item;
	private View.OnClickListener mWithFousClickListener;
	private OnClickListener mDialogClickListener;
	private int mUserId;
	
	public VideoInfoUserItemView(Context context) {
		super(context);
		init();
	}

	public VideoInfoUserItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoInfoUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mContext = getContext();
		
		// Attaching to this view means the inflated children become its own children. The
		// findViewById calls below depend on that, and a layout lacking any of these ids leaves a
		// null field.
		LayoutInflater.from(mContext).inflate(getLayout(), this, true);
		user_item = findViewById(R.id.user_item);
		headImg = (CircleImageView) findViewById(R.id.headImg);
		headImg.setDefaultImageResId(R.drawable.head_default_icon);
		headImg.setOnClickListener(this);
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		nickNameTv.setOnClickListener(this);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		new_icon = (ImageView) findViewById(R.id.new_icon);
		userSignTv = (TextView) findViewById(R.id.user_sign_Tv);
		pull_img = (ImageView) findViewById(R.id.ib_pull);
		pull_img.setOnClickListener(this);
		fans_upvideo_count_Tv = (TextView) findViewById(R.id.fans_upvideo_count_Tv);
		datetimeTv = (TextView) findViewById(R.id.datetimeTv);
	}

	/**
	 * Subclasses can return another layout, but it must hold the same ids, because init calls
	 * methods on headImg, nickNameTv and pull_img straight away.
	 */
	protected int getLayout() {
		return R.layout.videoinfo_user_info_layout;
	}
	
	/**
	 * Binds without a signature and hides it. The "more" button is hidden only when a logged-in
	 * user is viewing their own header. It shows when nobody is logged in or when the ids differ.
	 */
	public void bindValue(int uid, String url, String nickName, int sex, long dateTime) {
		bindValue(uid, url, nickName, sex, "", dateTime);
		userSignTv.setVisibility(View.GONE);
		User user = Controller.getInstance(mContext).getUser();
		if (user == null) {
			pull_img.setVisibility(View.VISIBLE);
		} else {
			int myUid = user.getUid();
			if (myUid == mUserId) {
				pull_img.setVisibility(View.GONE);
			}else{
				pull_img.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds through the no-date overload, so the date row is hidden and the counts row shows
	 * instead. For example, focus_count 12 and upvideo_count 3 give "12  <with_focus>    3
	 * <upload_video>".
	 */
	public void bindValue(int uid, String url, String nickName, int sex,
			String userSignatrue, int focus_count, int upvideo_count) {
		bindValue(uid, url, nickName, sex, userSignatrue);
		datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		fans_upvideo_count_Tv.setText(new StringBuilder().append(focus_count)
				.append("  ")
				.append(getResources().getString(R.string.with_focus))
				.append("    ").append(upvideo_count).append("  ")
				.append(getResources().getString(R.string.upload_video))
				.toString());
	}
	
	public void bindValue(int uid, String url, String nickName, int sex,
			String userSignatrue) {
		bindValue(uid, url, nickName, sex, userSignatrue, 0);
	}

	public void setUserItemPadding(int left, int top, int right, int bottom) {
		user_item.setPadding(left, top, right, bottom);
	}

	/**
	 * Core bind, which every other overload reaches. The date row shows only for a positive
	 * dateTime, so 0 (what the signature-only overload passes) hides it.
	 */
	public void bindValue(int uid, String url, String nickName, int sex,
			String userSignatrue, long dateTime) {
		mUserId = uid;
		headImg.setImageUrl(url, Controller.getInstance(mContext).getImageLoader());
		nickNameTv.setText(nickName);
		// The sex value is used as a drawable level, so the sex_img drawable picks its image from
		// that number.
		sex_img.setImageLevel(sex);
		userSignTv.setText(StringUtils.getUserSignature(mContext, userSignatrue));
		if(dateTime > 0){
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(getContext(), dateTime));
		}else{
			datetimeTv.setVisibility(View.GONE);
		}
	}
	public void setFocusState(int focus) {
		if (focus > 0) {
			User user = Controller.getInstance(mContext).getUser();
			if (user != null) {
				user.getUid();
			}
		}
	}
	
	public void setFocusState(int owerId, int focus) {
		if (mUserId != owerId) {
			setFocusState(focus);
		}
	}
	
	public void setNewUser(boolean isNew) {
		if (isNew) {
			new_icon.setVisibility(View.VISIBLE);
		} else {
			new_icon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// mUserId starts at 0 until a bind sets it, and a non-positive id opens no profile.
		if(v == headImg || v == nickNameTv){
			if(mUserId > 0){
				PlayerInfoActivity.active(mContext, mUserId);
			}
		} else if (v == pull_img && mDialogClickListener != null) {
			mDialogClickListener.onClick(v);
		}
	}

	/**
	 * When nobody is logged in, this starts the login screen, shows a toast and returns null, so
	 * callers must stop on null.
	 */
	protected User checkUserLogin() {
		User user = Controller.getInstance(mContext).getUser();
		if(user == null){
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(),  Toast.LENGTH_SHORT);
		}
		return user;
	}
	
	public void setWithFousClickListener(View.OnClickListener listener) {
		mWithFousClickListener = listener;
	}
	
	public void setDialogClickListener(View.OnClickListener listener) {
		mDialogClickListener = listener;
	}
}
