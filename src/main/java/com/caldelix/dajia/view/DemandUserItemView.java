/*
 * Renders one user row with avatar, nickname, sex icon, signature, an optional time or follower
 * and upload counts, and a follow button. Every constructor inflates getLayout() into this view
 * and binds the children, and getLayout can be overridden by subclasses. The bindValue overloads
 * all funnel into the six-argument one, which stores the user id that clicks and setFocusState
 * rely on; the wider overloads then hide or show the extra views. Tapping the avatar or name opens
 * the profile, while the follow button first checks login, then asks the controller to follow or
 * unfollow and changes state only on success.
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
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.widget.WithFousButton;
import com.dordero.core.utils.ToastUtil;

/**
 * 个人信息列表项
 */
public class DemandUserItemView extends LinearLayout implements View.OnClickListener {
	
	protected ImageView new_icon;
	protected TextView nickNameTv;
	protected CircleImageView headImg;
	protected ImageView sex_img;
	protected TextView datetimeTv;
	protected WithFousButton with_fous_bt;
	protected TextView fans_upvideo_count_Tv;
	protected TextView userSignTv;
	private int mUserId;
	private View user_item;

	private Context mContext;
	public DemandUserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DemandUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DemandUserItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mContext = getContext();
		// Attaches the inflated children to this view so the findViewById calls below search them;
		// a subclass layout needs the same ids, since headImg, nickNameTv and with_fous_bt are
		// dereferenced at once.
		LayoutInflater.from(mContext).inflate(getLayout(), this, true);
		user_item =  findViewById(R.id.user_item);
		headImg = (CircleImageView) findViewById(R.id.headImg);
		headImg.setDefaultImageResId(R.drawable.head_default_icon);
		headImg.setOnClickListener(this);
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		nickNameTv.setOnClickListener(this);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		new_icon = (ImageView) findViewById(R.id.new_icon);
		userSignTv = (TextView) findViewById(R.id.user_sign_Tv);
		
		with_fous_bt = (WithFousButton) findViewById(R.id.with_fous_bt);
		with_fous_bt.setOnClickListener(this);
		with_fous_bt.setType(1);
		
		fans_upvideo_count_Tv = (TextView) findViewById(R.id.fans_upvideo_count_Tv);
		datetimeTv = (TextView) findViewById(R.id.datetimeTv);
	}

	protected int getLayout(){
		return R.layout.user_info_layout;
	}
	
	/**
	 * Hides the follow button and binds an empty signature, then hides the signature view only
	 * after the six-argument overload has set its text; a positive datetime still shows the time
	 * row.
	 */
	public void bindValue(int uid, String headImg, String nickName, int sex, long datetime) {
		with_fous_bt.setVisibility(View.GONE);
		bindValue(uid, headImg, nickName, sex, "", datetime);
		userSignTv.setVisibility(View.GONE);
	}
	
	

	/**
	 * The five-argument overload passes datetime 0, so the time row is already hidden. Example:
	 * f_c 12 and v_c 3 give "12  <fans label>    3  <upload label>", with both labels read from
	 * resources.
	 */
	public void bindValue(int uid, String headImg, String nickName, int sex, String sign, int f_c, int v_c) {
		bindValue(uid, headImg, nickName, sex, sign);

		datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		fans_upvideo_count_Tv.setText(f_c + "  "+ getResources().getString(R.string.player_fans) + "    "+ v_c + "  "+getResources().getString(R.string.upload_video));
	}
	
	/**
	 * Passing datetime 0 makes the six-argument overload hide the time row.
	 */
	public void bindValue(int uid, String headImg, String nickName, int sex, String sign) {
		bindValue(uid, headImg, nickName, sex, sign, 0);
	}

	public void setUserItemPadding(int left, int top, int right, int bottom){
		user_item.setPadding(left, top, right, bottom);
	}
	
	public void bindValue(int uid, String headImg, String nickName, int sex, String sign, long datetime) {
		// Every overload ends here; this id is what the click handler and setFocusState compare
		// against.
		mUserId = uid;
		this.headImg.setImageUrl(headImg,Controller.getInstance(mContext).getImageLoader());
		nickNameTv.setText(nickName);
		// The sex value is used directly as the image level of sex_img's drawable.
		sex_img.setImageLevel(sex);
		userSignTv.setText(StringUtils.getUserSignature(mContext, sign));
		
		// A zero or negative time hides the row instead of formatting it.
		if(datetime > 0){
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(getContext(), datetime));
			
		}else {
			datetimeTv.setVisibility(View.GONE);
		}
	}
	
	public void setFocusState(int state) {
		// A state of zero or below hides the button, and so does a row showing the logged-in user;
		// otherwise the button takes the given state.
		if (state <= 0) {
			with_fous_bt.setVisibility(View.GONE);
		} else {
			User user = Controller.getInstance(mContext).getUser();
			if(user != null && user.getUid() == mUserId){
				with_fous_bt.setVisibility(View.GONE);
			}else {
				with_fous_bt.changeState(state);
			}
		}
	}

	public void setFocusState(int uid, int state) {
		// Hides the button when the given uid is this row's user, otherwise falls through to the
		// state check above.
		if (mUserId == uid) {
			with_fous_bt.setVisibility(View.GONE);
		} else {
			setFocusState(state);
		}
	}


	public void setNewUser(boolean isShowNewIcon) {
		if (isShowNewIcon) {
			new_icon.setVisibility(View.VISIBLE);

		} else {
			new_icon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == headImg || v == nickNameTv) {
			// 个人详细信息
			if (mUserId > 0) {
				// The id stays 0 until a bindValue call, so taps on an unbound row open nothing.
				PlayerInfoActivity.active(mContext, mUserId);
			}
		}else if (v == with_fous_bt) {
			// States 1 and 4 count as followed, so a tap cancels; any other state follows. The
			// button changes only when the server reports success.
			User user = checkUserLogin();
			if (user != null) {
				Controller.SimpleCallback<SimpleResult> callback = new Controller.SimpleCallback<SimpleResult>() {
					@Override
					public void onCallback(SimpleResult result) {
						// Only a success response moves the button to its next state; a failure
						// leaves it unchanged and shows nothing.
						if (result.isSuccess()) {
							with_fous_bt.changeState(with_fous_bt.getNextState());
						}
					}
				};
				int state = with_fous_bt.getCurrentState();
				if (state == 1 || state == 4) {
					Controller.getInstance(mContext).cancelFocusUser(user.getUid(), mUserId, callback);
				} else {
					Controller.getInstance(mContext).withFocusUser(user.getUid(), mUserId, callback);
				}
			}
		}
	}
	
	/**
	 * Returns null when nobody is logged in, after opening the login screen and showing a toast,
	 * so callers must stop on null.
	 */
	protected User checkUserLogin(){
		User user = Controller.getInstance(mContext).getUser();
		if(user == null){
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(),
					0);
		}
		return user;
	}
	
}
