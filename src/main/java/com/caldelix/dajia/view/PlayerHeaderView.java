/*
 * Builds a vertical profile header for one user and lets the viewer follow or unfollow that user.
 * The constructor inflates the player_header layout, and initView caches its child views and hides
 * all three content areas. setData then fills them from a User and reveals them, or userNotExsit
 * shows the not-found message instead. A tap on the follow button checks for a logged-in viewer
 * and asks the Controller to follow or unfollow mUser, depending on mUser's current focus state.
 * focusCallback writes the outcome back into mUser and redraws the fan count and the button, while
 * a tap on the avatar opens headImgUrl in a large dialog.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.widget.TextViewStretch;
import com.caldelix.dajia.widget.WithFousButton;

public class PlayerHeaderView extends LinearLayout implements
		View.OnClickListener {

	private View user_exsit_view;
	private View user_not_exsit_tv;

	// 性别
	private ImageView sex_img;
	// 昵称
	private TextView nickNameTv;
	// 粉丝和视频统计
	private TextView fans_video_count_tv;
	private TextView fans_signature_tv;
	private CircleImageView userHeaderIcon;
	private WithFousButton withFousBt;
	private TextViewStretch textViewStretch;

	private User mUser;
	private String headImgUrl;

	private Controller mController;

	public PlayerHeaderView(Context context) {
		super(context);
		mController = Controller.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with a null parent, so the layout params of its XML root are
		// dropped; addView below attaches it with full width and content height.
		View view = inflater.inflate(R.layout.player_header, null);
		addView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// This must follow addView, because findViewById on this layout searches only children
		// that are already attached.
		initView();

	}

	private void initView() {
		textViewStretch = (TextViewStretch) findViewById(R.id.textview_expand);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		fans_video_count_tv = (TextView) findViewById(R.id.fans_video_count_tv);
		fans_signature_tv = (TextView) findViewById(R.id.fans_signature_tv);

		userHeaderIcon = (CircleImageView) findViewById(R.id.user_default_head_img);

		withFousBt = (WithFousButton) findViewById(R.id.with_fous_bt);
		withFousBt.setType(2);
		withFousBt.setOnClickListener(this);

		userHeaderIcon.setOnClickListener(this);

		user_exsit_view = findViewById(R.id.user_exsit_view);
		user_not_exsit_tv = findViewById(R.id.user_not_exsit_tv);

		// All three areas start hidden, so nothing shows until setData or userNotExsit decides
		// which one to reveal.
		textViewStretch.setVisibility(View.GONE);
		user_exsit_view.setVisibility(View.GONE);
		user_not_exsit_tv.setVisibility(View.GONE);
	}

	/**
	 * The user is dereferenced without a null check, so callers must pass a real User. It is kept
	 * in mUser, which onClick reads and focusCallback updates.
	 */
	public void setData(User user) {
		this.mUser = user;
		nickNameTv.setText(user.getNick());
		String sign = user.getSignature();
		textViewStretch.setText(sign);
		sex_img.setImageLevel(user.getSex());
		fans_signature_tv.setText(StringUtils
				.getUserSignature(getContext(), user.getSignature()));
		fans_video_count_tv.setText(user.getF_count() + "  "
				+ getContext().getString(R.string.player_fans) + "    "
				+ user.getV_count() + "  "
				+ getContext().getString(R.string.upload_video));
		headImgUrl = user.getHead_image_url();
		// The default head image is registered before any URL is given, so it is in place whether
		// or not a URL follows.
		userHeaderIcon.setDefaultImageResId(R.drawable.head_default_icon);
		withFousBt.changeState(user.getFocus_user_state());
		if (!TextUtils.isEmpty(headImgUrl))
			userHeaderIcon.setImageUrl(headImgUrl,
					ImageUtils.getImageLoader(getContext()));
		else {
			// With no URL, the icon keeps the default image and is drawn without a border.
			userHeaderIcon.setHaveBorder(false);
		}
		textViewStretch.setVisibility(View.VISIBLE);
		user_exsit_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the user block and the message change here; the stretch text keeps whatever visibility
	 * it already had.
	 */
	public void userNotExsit() {
		user_exsit_view.setVisibility(View.GONE);
		user_not_exsit_tv.setVisibility(View.VISIBLE);
	}

	public void addNavigationBar(View navigationBar) {
		if (navigationBar != null) {
			addView(navigationBar,
					new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

	}

	@Override
	public void onClick(View v) {
		if (v == withFousBt) {
			User user = checkUserLogin();
			// mUser stays null until setData has run, so a tap made before that does nothing, even
			// for a logged-in viewer.
			if (user != null && mUser != null) {
				int userState = mUser.getFocus_user_state();
				// states 1 and 4 mean the user is already followed
				if (userState == 1 || userState == 4) {
					mController.cancelFocusUser(user.getUid(), mUser.getUid(),
							focusCallback);
				} else {
					mController.withFocusUser(user.getUid(), mUser.getUid(),
							focusCallback);
				}
			}
		} else if (v == userHeaderIcon) {
			new ShowBigAvatarDialog(getContext()).showDialog(headImgUrl);
		}
	}

	/**
	 * On success, the state the button moves to is stored in mUser. States 1 and 4 mean the target
	 * is now followed, so the fan count rises by one; any other state lowers it by one. For
	 * example, 10 fans shown, then a successful follow, gives 11. On failure, only the server
	 * message is toasted and mUser is left unchanged.
	 */
	private Controller.SimpleCallback<SimpleResult> focusCallback = new Controller.SimpleCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				int state = withFousBt.getNextState();
				mUser.setFocus_user_state(state);
				if (state == 1 || state == 4) {
					mUser.setF_count(mUser.getF_count() + 1);
				} else {
					mUser.setF_count(mUser.getF_count() - 1);
				}
				fans_video_count_tv.setText(mUser.getF_count() + "  "
						+ getContext().getString(R.string.player_fans) + "   "
						+ mUser.getV_count() + "  "
						+ getContext().getString(R.string.upload_video));
				withFousBt.changeState(state);
			} else {
				ToastUtil.showToast(getContext(),
						result.getMsg(getContext()), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Returns the logged-in user. If there is none, it opens the login screen, shows a
	 * not-logged-in toast and returns null, so callers must stop on null.
	 */
	private User checkUserLogin() {
		Context context = getContext();
		User user = Controller.getInstance(context).getUser();
		if (user == null) {
			LoginActivity.active(context);
			ToastUtil.showToast(context,
					context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}

}
