/*
 * Renders one entry of the companion-play square list. The PlayMate and ReprintDetail overloads of
 * bindValue copy their fields into a fresh Active and pass it to bindValue(Active). That method
 * stores the Active in mActive and as the view tag, then fills the header, texts, time range,
 * place, theme, hot index, image and counters, and wires up the follow and dialog listeners. Taps
 * on the video area open the detail screen, and taps on the comment row go to
 * OnCommentClickListener. Two withFocus variants follow or unfollow the poster, one from the
 * inline button and one from the bottom dialog. mShowFous and mOwnerId control which focus state
 * gets shown.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.PlayMate;
import com.caldelix.dajia.model.ReprintDetail;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.ui.HomeFragment;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.widget.WithFousButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 陪玩广场条目
 */
public class PlaymateActiveItemView extends LinearLayout implements
		View.OnClickListener {
	private UserItemView user_view;
	// 原内容
	private CommentTextView forwordContentTv;
	// 视频信息
	private LinearLayout video_info;
	// 视频内容
	private CommentTextView video_contentTv;
	private NetworkImageView infoImg;
	// 赞
	private LinearLayout up_linear;
	private TextView upTv;
	private TextView commnentCountTv;
	private TextView transmitCountTv;
	private RelativeLayout playmate_relative;
	private LinearLayout comment_linear;
	private LinearLayout transmit_linear;
	private LinearLayout forword_content;
	private View list_diviver, list_diviver1, list_diviver2;
	private ImageView praise_img;

	// 时间段
	private TextView timeTextView;
	// 地点
	private TextView placeTextView;
	// 主题
	private TextView themeTextView;
	// 热度指数
	private TextView hotTextView;

	private Active mActive;

	/**
	 * Set once in the constructor. When it is false, the follow state given to the user header and
	 * to the dialog is forced to 0.
	 */
	private boolean mShowFous;

	private Context mContext;

	/**
	 * Passed along with the focus state to user_view and BottomDialog; it stays 0 until setOwnerId
	 * is called.
	 */
	private int mOwnerId;

	private OnCommentClickListener mCommentListener;

	public PlaymateActiveItemView(Context context) {
		this(context, true);
	}

	/**
	 * createView does not read mShowFous, so setting the flag afterwards is fine; bindValue reads
	 * it later.
	 */
	public PlaymateActiveItemView(Context context, boolean showFous) {
		super(context);
		mContext = getContext();
		createView();
		mShowFous = showFous;
	}

	public void setOwnerId(int ownerId) {
		mOwnerId = ownerId;
	}

	public void setOnCommentClickListener(OnCommentClickListener l) {
		mCommentListener = l;
	}

	private void createView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflating with attachToRoot true makes the returned view this layout itself, so both
		// findViewById forms below search the same children.
		View view = inflater.inflate(R.layout.active_item_playmate, this, true);
		user_view = (UserItemView) findViewById(R.id.user_item);
		forword_content = (LinearLayout) view.findViewById(R.id.forword_content);
		forwordContentTv = (CommentTextView) view.findViewById(R.id.transmitTv);
		video_info = (LinearLayout) view.findViewById(R.id.video_info);
		video_contentTv = (CommentTextView) view.findViewById(R.id.contentTv);
		transmit_linear = (LinearLayout) view.findViewById(R.id.transmit_linear);
		transmitCountTv = (TextView) view.findViewById(R.id.transmit_count_tv);
		comment_linear = (LinearLayout) view.findViewById(R.id.comment_linear);
		commnentCountTv = (TextView) view.findViewById(R.id.commnent_count_tv);
		up_linear = (LinearLayout) view.findViewById(R.id.up_linear);
		// The like row is hidden from creation, yet bindValue still fills upTv and praise_img.
		up_linear.setVisibility(View.GONE);
		upTv = (TextView) view.findViewById(R.id.up_tv);
		praise_img = (ImageView) view.findViewById(R.id.praise_img);
		//  时间段
		timeTextView = (TextView) view.findViewById(R.id.time);
		// 地点
		placeTextView = (TextView) view.findViewById(R.id.place);
		// 主题
		themeTextView = (TextView) view.findViewById(R.id.theme);
		// 热度指数
		hotTextView = (TextView) view.findViewById(R.id.hot);
		infoImg = (NetworkImageView) view.findViewById(R.id.img);
		list_diviver = findViewById(R.id.playmate_list_divier);
		// The two inner dividers are looked up inside the outer divider container, so
		// setListDivierVisibility can switch each one on its own.
		list_diviver1 = list_diviver.findViewById(R.id.list_divier1);
		list_diviver2 = list_diviver.findViewById(R.id.list_divier2);
		forwordContentTv.setOnClickListener(this);
		video_info.setOnClickListener(this);
		video_contentTv.setOnClickListener(this);
		transmit_linear.setOnClickListener(this);
		comment_linear.setOnClickListener(this);
	}

	public void setForwordContentClickable(boolean clickable) {
		// Passing null detaches this view as the listener for the reprint text.
		forwordContentTv.setOnClickListener(clickable ? this : null);
	}

	public void setListDivierVisibility(int visibility) {
		list_diviver.setVisibility(visibility);
	}

	/**
	 * The outer container is hidden only when both inner dividers are GONE. For example, (GONE,
	 * VISIBLE) keeps the container shown with only the second divider, and INVISIBLE counts as
	 * shown.
	 */
	public void setListDivierVisibility(int visibility1, int visibility2) {
		if (visibility1 == View.GONE && visibility2 == View.GONE) {
			list_diviver.setVisibility(View.GONE);
		} else {
			list_diviver.setVisibility(View.VISIBLE);
		}
		list_diviver1.setVisibility(visibility1);
		list_diviver2.setVisibility(visibility2);
	}

	/**
	 * The PlayMate uid fills both the poster uid and the uid; the focus state is not copied.
	 */
	public void bindValue(PlayMate play_mate) {
		Active active = new Active();
		// 赋值
		active.setPost_uid(play_mate.getUid());
		active.setUid(play_mate.getUid());
		active.setNick(play_mate.getNick());
		active.setVideo_nick(play_mate.getVideo_nick());
		active.setHead_image_url(play_mate.getHead_image_url());
		active.setSex(play_mate.getSex());
		active.setPraised(play_mate.getPraised());
		active.setIs_live(play_mate.getIs_live());
		active.setVid(play_mate.getVid());
		active.setImage_url(play_mate.getImage_url());
		active.setDuration(play_mate.getDuration());
		active.setAdd_time(play_mate.getAdd_time());
		active.setTitle(play_mate.getTitle());
		active.setRid(play_mate.getRid());
		active.setContent(play_mate.getContent());
		active.setClick_num(play_mate.getClick_num());
		active.setUp_count(play_mate.getUp_count());
		active.setR_count(play_mate.getR_count());
		active.setComment_count(play_mate.getComment_count());

		bindValue(active);
	}

	/**
	 * The original video's nick, id, image, duration and title fill the video fields, and the
	 * reprint's own id becomes rid. This overload copies the focus state but leaves the poster uid
	 * unset.
	 */
	public void bindValue(ReprintDetail reprintDetail) {
		Active active = new Active();
		// 赋值
		active.setUid(reprintDetail.getUid());
		active.setNick(reprintDetail.getNick());
		active.setVideo_nick(reprintDetail.getOriginalNick());
		active.setHead_image_url(reprintDetail.getHead_image_url());
		active.setSex(reprintDetail.getSex());
		active.setPraised(reprintDetail.getPraised());
		active.setIs_live(reprintDetail.getIs_live());
		active.setVid(reprintDetail.getOriginal_id());
		active.setImage_url(reprintDetail.getOriginalImageUrl());
		active.setDuration(reprintDetail.getOriginalDuration());
		active.setAdd_time(reprintDetail.getAdd_time());
		active.setTitle(reprintDetail.getOriginalTitle());
		active.setRid(reprintDetail.getId());
		active.setContent(reprintDetail.getContent());
		active.setUp_count(reprintDetail.getUp_count());
		active.setR_count(reprintDetail.getR_count());
		active.setComment_count(reprintDetail.getComment_count());
		active.setFocus_user_state(reprintDetail.getFocus_user_state());

		bindValue(active);
	}

	public void bindValue(Active active) {
		mActive = active;
		// Kept as the tag so that code holding only the view can get the bound item back.
		setTag(active);
		user_view.bindValue(active.getPost_uid(),
				active.getHead_image_url(), active.getNick(),
				active.getSex(), active.getAdd_time());
		forwordContentTv.setCommentText(StringUtils.getReprintComment(
				mContext, mActive.getContent()));

		String titles = mActive.getTitle();
		// A rid above zero marks a reprint, and the title is combined with the original author's
		// nick. Otherwise the plain title is shown, or an empty string when the title is null or
		// empty.
		if (active.getRid() > 0) {
			video_contentTv.setCommentText(StringUtils.getAtAndNickByContent(
					titles, mActive.getVideo_nick()));
		} else {
			video_contentTv.setCommentText(TextUtils.isEmpty(titles) ? ""
					: titles);
		}
		// 时间段
		timeTextView.setText(AndroidUtils.secondToString(active
				.getParty_begin_gmt())
				+ "~"
				+ AndroidUtils.secondToString(active.getParty_end_gmt()));
		// 地点
		placeTextView.setText(active.getPlace_address() + "");
		// 主题
		themeTextView.setText(active.getTitle() + "");
		// 热度指数
		hotTextView.setText(active.getHot_num() + "");
		infoImg.setImageUrl(active.getPreview_pic_url(),
				ImageUtils.getImageLoader(mContext));
		// 判断是否是转发
		if (mActive.getRid() > 0) {
			forword_content.setVisibility(View.VISIBLE);
			video_info.setBackgroundColor(getResources().getColor(
					R.color.f7f7f7));
		} else {
			forword_content.setVisibility(View.GONE);
			video_info.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}

		if (mActive.getPraised() > 0) {
			praise_img.setImageResource(R.drawable.praiseed_icon);
		} else {
			praise_img.setImageResource(R.drawable.praise_icon);
		}
		// A zero count shows the label word instead of a number: 0 reprints shows the forward
		// string, while 3 shows "3".
		transmitCountTv
				.setText(mActive.getR_count() == 0 ? getResources().getString(
						R.string.forward) : mActive.getR_count() + "");
		commnentCountTv.setText(mActive.getComment_count() == 0 ? getResources()
				.getString(R.string.comment) : mActive.getComment_count() + "");
		// The static HomeFragment.isActive flag chooses the wording. When it is set, the vote
		// label is always shown, with the count added after two spaces once it is above zero, e.g.
		// the vote label followed by "  5". When it is not set, the praise label replaces a zero
		// and any other count appears as a bare number.
		if (HomeFragment.isActive) {
			upTv.setText(mActive.getUp_count() == 0 ? getResources().getString(
					R.string.vote)
					: getResources().getString(R.string.vote)
							+ "  "
							+ mActive.getUp_count());
		} else {
			upTv.setText(mActive.getUp_count() == 0 ? getResources()
					.getString(R.string.some_praise) : mActive.getUp_count()
					+ "");
		}
		// These listeners are rebuilt on every bind and read mActive only when tapped, so a reused
		// row always acts on the item it was bound to last.
		user_view.setWithFousClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				withFocus(mActive, (WithFousButton) v);
			}
		});
		user_view.setDialogClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BottomDialog dialog = new BottomDialog(mContext);
				dialog.show();
				// The dialog receives state 0 whenever mShowFous is false, whatever the item's own
				// state is.
				int focusState = mShowFous ? mActive.getFocus_user_state() : 0;
				dialog.setFocusState(mActive.getUid(), mOwnerId, focusState, mActive.getVid(),
						2);
				dialog.setWithFousOnClickListener(mClickListener);
			}
		});
		if (mShowFous) {
			user_view.setFocusState(mOwnerId, active.getFocus_user_state());
		} else {
			user_view.setFocusState(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the video block or its text log the click_item_video analytics event and open
		// the detail screen for mActive.
		if (v == video_info || v == video_contentTv) {
			MobclickAgent.onEvent(mContext, "click_item_video");
			ActiveDetailsActivity.active(mContext, mActive);
		} else if (v == playmate_relative) {
		} else if (v == forwordContentTv) {
		} else if (v == transmit_linear) {
		} else if (v == comment_linear) {
			// Comment taps are ignored until a listener has been set.
			if (mCommentListener != null) {
				mCommentListener.onComment();
			}
		}
	}

	/**
	 * Handles the bottom dialog's follow button. It calls the one-argument withFocus, which works
	 * from the item's stored state rather than from a button.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			withFocus(mActive);
		}
	};

	/**
	 * The next state is read from the button before the request is sent, so the callback applies
	 * the state the button was about to move to. States 1 and 4 choose unfollow, and any other
	 * state chooses follow. The item and the button change only on success.
	 */
	private void withFocus(final Active item, final WithFousButton withFousBt) {
		Controller controller = Controller.getInstance(mContext);
		User user = checkUserLogin();
		if (user != null) {
			final int nextState = withFousBt.getNextState();
			int userState = item.getFocus_user_state();
			Controller.SimpleCallback<SimpleResult> focusCallback = new Controller.SimpleCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					if (result.isSuccess()) {
						item.setFocus_user_state(nextState);
						withFousBt.changeState(nextState);
					} else {
						ToastUtil.showToast(mContext,
								result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			};
			// states 1 and 4 mean the user is already followed
			if (userState == 1 || userState == 4) {
				controller.cancelFocusUser(user.getUid(), item.getUid(),
						focusCallback);
			} else {
				controller.withFocusUser(user.getUid(), item.getUid(),
						focusCallback);
			}
		}
	}

	/**
	 * userState is captured before the request. On success, a followed item (1 or 4) becomes 3 and
	 * any other becomes 4, each with its matching toast. Only the item changes, so the header
	 * button shows the new state at the next bindValue.
	 */
	private void withFocus(final Active item) {
		Controller controller = Controller.getInstance(mContext);
		User user = checkUserLogin();
		if (user != null) {
			final int userState = item.getFocus_user_state();
			Controller.SimpleCallback<SimpleResult> focusCallback = new Controller.SimpleCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					if (result.isSuccess()) {
						if (userState == 1 || userState == 4) {
							item.setFocus_user_state(3);
							ToastUtil.showToast(mContext,
									R.string.cancle_with_focus_success,
									Toast.LENGTH_SHORT);
						} else {
							item.setFocus_user_state(4);
							ToastUtil.showToast(mContext,
									R.string.with_focus_success,
									Toast.LENGTH_SHORT);
						}
					} else {
						ToastUtil.showToast(mContext,
								result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			};
			if (userState == 1 || userState == 4) {
				controller.cancelFocusUser(user.getUid(), item.getUid(),
						focusCallback);
			} else {
				controller.withFocusUser(user.getUid(), item.getUid(),
						focusCallback);
			}
		}
	}

	/**
	 * Returns the current user. If there is none, it opens the login screen, shows a not-logged-in
	 * toast and returns null; both withFocus variants stop on null.
	 */
	protected User checkUserLogin() {
		User user = Controller.getInstance(mContext).getUser();
		if (user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext,
					mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}

	/**
	 * Receives taps on the comment row; it is registered through setOnCommentClickListener.
	 */
	public interface OnCommentClickListener {
		void onComment();
	}
}
