/*
 * A list row for a video or a repost of one: a user header, the repost text, the title, a
 * thumbnail and tappable repost, comment and like counters. PlayMate and ReprintDetail are first
 * copied into a Video and then go through bindValue(Video), which stores mVideo. Every click
 * handler reads mVideo, so the last bind decides what a tap acts on. A positive rid marks a repost
 * throughout: it shows the repost text and sends taps to the repost screen. Likes and follows call
 * Controller with callbacks that update the Video model and, where it still applies, the views.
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

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.PlayMate;
import com.caldelix.dajia.model.ReprintDetail;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ForwordInfoActivity;
import com.caldelix.dajia.ui.HomeFragment;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.RepeatActivity;
import com.caldelix.dajia.ui.VideoInforActivity;
import com.caldelix.dajia.widget.WithFousButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频列表通用样式
 */
public class VideoItemView extends LinearLayout implements View.OnClickListener {
	// 发布人 信息，转发状态放在这里
	private UserItemView user_view;

	/**
	 * 转发时才显示的说说内容
	 */
	private LinearLayout forword_content;
	/**
	 * Shows the reposter's own text. Its row is visible only for reposts (rid > 0).
	 */
	private CommentTextView forwordContentTv;
	// 视频基本信息，封面，时间，标题
	private LinearLayout video_info;
	private CommentTextView video_contentTv;
	private VideoView video_view;
	// 转发 次游标， 评论次数游标
	private LinearLayout transmit_linear;
	private TextView transmitCountTv;
	private LinearLayout comment_linear;
	private TextView commnentCountTv;
	// 点赞 次数游标
	private LinearLayout up_linear;
	private TextView upTv;
	private ImageView praise_img;
	// list分割线
	private View list_diviver;
	private View list_diviver1;
	private View list_diviver2;

	private Context mContext;

	private Video mVideo;
	private int mOwnerId;
	private OnCommentClickListener mCommentListener;
	/**
	 * When false, the dialog and header are handed follow state 0 instead of the video's real
	 * follow state.
	 */
	private boolean mShowFous;
	private RelativeLayout playmate_relative;
	
	/**
	 * Follow action for the bottom dialog, which has no WithFousButton, so this goes through the
	 * one-argument withFocus that reports by toast.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			withFocus(mVideo);
		}
	};

	public VideoItemView(Context context) {
		this(context, true);
	}
	
	/**
	 * mShowFous is set after createView, which does not read it. The one-argument constructor
	 * passes true.
	 */
	public VideoItemView(Context context, boolean shwoFous) {
		super(context);
		mContext = getContext();
		createView();
		mShowFous = shwoFous;
	}

	public void setOwnerId(int ownerId) {
		mOwnerId = ownerId;
	}

	public void setOnCommentClickListener(OnCommentClickListener listener) {
		mCommentListener = listener;
	}

	private void createView() {
		LayoutInflater.from(mContext).inflate(R.layout.item_playmate, this,
				true);

		user_view = (UserItemView) findViewById(R.id.user_item);
		forword_content = (LinearLayout) findViewById(R.id.forword_content);
		forwordContentTv = (CommentTextView) findViewById(R.id.transmitTv);

		video_info = (LinearLayout) findViewById(R.id.video_info);
		video_contentTv = (CommentTextView) findViewById(R.id.contentTv);
		video_view = (VideoView) findViewById(R.id.video_view);

		transmit_linear = (LinearLayout) findViewById(R.id.transmit_linear);
		transmitCountTv = (TextView) findViewById(R.id.transmit_count_tv);
		comment_linear = (LinearLayout) findViewById(R.id.comment_linear);
		commnentCountTv = (TextView) findViewById(R.id.commnent_count_tv);

		up_linear = (LinearLayout) findViewById(R.id.up_linear);
		upTv = (TextView) findViewById(R.id.up_tv);
		praise_img = (ImageView) findViewById(R.id.praise_img);

		list_diviver = findViewById(R.id.playmate_list_divier);
		// Both inner dividers are looked up inside the divider container, so hiding the container
		// hides both at once.
		list_diviver1 = list_diviver.findViewById(R.id.list_divier1);
		list_diviver2 = list_diviver.findViewById(R.id.list_divier2);

		// click
		forwordContentTv.setOnClickListener(this);
		
		video_info.setOnClickListener(this);
		video_contentTv.setOnClickListener(this);

		transmit_linear.setOnClickListener(this);
		comment_linear.setOnClickListener(this);
		up_linear.setOnClickListener(this);
	}

	public void setForwordContentClickable(boolean clickable) {
		forwordContentTv.setOnClickListener(clickable ? this : null);
	}
	
	/**
	 * 设置分割线可见性
	 * 
	 * @param visibility
	 */
	public void setListDivierVisibility(int visibility) {
		list_diviver.setVisibility(visibility);
	}
	
	/**
	 * visibility的值只能是0（View.VISIBLE）和8（View.GONE）
	 * @param divier1
	 * @param divier2
	 */
	public void setListDivierVisibility(int divier1, int divier2) {
		// The container is hidden only when both inner lines are GONE. For example, (GONE,
		// VISIBLE) keeps the container visible and shows only the second line.
		if (divier1 == View.GONE && divier2 == View.GONE) {
			list_diviver.setVisibility(View.GONE);
		} else {
			list_diviver.setVisibility(View.VISIBLE);
		}
		list_diviver1.setVisibility(divier1);
		list_diviver2.setVisibility(divier2);
	}

	/**
	 * Copies the PlayMate fields one by one into a fresh Video, so the rest of the class only ever
	 * deals with Video.
	 */
	public void bindValue(final PlayMate playMate) {
		Video video = new Video();
		video.setUid(playMate.getUid());
		video.setFocus_user_state(playMate.getFocus_user_state());
		video.setNick(playMate.getNick());
		video.setVideo_nick(playMate.getVideo_nick());
		video.setHead_image_url(playMate.getHead_image_url());
		video.setSex(playMate.getSex());
		video.setPraised(playMate.getPraised());
		video.setIs_live(playMate.getIs_live());
		video.setVid(playMate.getVid());
		video.setImage_url(playMate.getImage_url());
		video.setDuration(playMate.getDuration());
		video.setAdd_time(playMate.getAdd_time());
		video.setTitle(playMate.getTitle());
		video.setRid(playMate.getRid());
		video.setContent(playMate.getContent());
		video.setClick_num(playMate.getClick_num());
		video.setUp_count(playMate.getUp_count());
		video.setR_count(playMate.getR_count());
		video.setComment_count(playMate.getComment_count());
		
		bindValue(video);
	}
	
	public void bindValue(final ReprintDetail reprintDetail) {
		Video video = new Video();
		video.setUid(reprintDetail.getUid());
		video.setNick(reprintDetail.getNick());
		video.setVideo_nick(reprintDetail.getOriginalNick());
		video.setHead_image_url(reprintDetail.getHead_image_url());
		video.setSex(reprintDetail.getSex());
		video.setPraised(reprintDetail.getPraised());
		video.setIs_live(reprintDetail.getIs_live());
		// For a repost, vid, image, duration, title and nick come from the original video while
		// rid takes the repost's own id. That makes rid > 0 and sends the row down the repost
		// paths. Click_num is not copied, so it keeps Video's default.
		video.setVid(reprintDetail.getOriginal_id());
		video.setImage_url(reprintDetail.getOriginalImageUrl());
		video.setDuration(reprintDetail.getOriginalDuration());
		video.setAdd_time(reprintDetail.getAdd_time());
		video.setTitle(reprintDetail.getOriginalTitle());
		video.setRid(reprintDetail.getId());
		video.setContent(reprintDetail.getContent());
		video.setUp_count(reprintDetail.getUp_count());
		video.setR_count(reprintDetail.getR_count());
		video.setComment_count(reprintDetail.getComment_count());
		video.setFocus_user_state(reprintDetail.getFocus_user_state());
		
		bindValue(video);
	}

	public void bindValue(final Video video) {

		mVideo = video;
		
		// Stores the bound Video as the view's tag, where code holding only the view can read it
		// back.
		setTag(video);

		// 1.user_view
		user_view.bindValue(video.getUid(), video.getHead_image_url(),
				video.getNick(), video.getSex(), video.getAdd_time());

		// 2.forword_content
		forwordContentTv.setCommentText(StringUtils.getReprintComment(mContext, mVideo.getContent()));
		final String title = mVideo.getTitle();
		// For reposts the title is combined with the original poster's nick by StringUtils.
		// Otherwise a null or empty title shows as "".
		if (video.getRid() > 0) {
			video_contentTv.setCommentText(StringUtils.getAtAndNickByContent(title, mVideo.getVideo_nick()));
		} else {
			video_contentTv.setCommentText(TextUtils.isEmpty(title) ? ""
					: title);
		}

		// 3.video_view
		video_view.bindValue(mVideo);

		// 4.喜欢,转发数
		if (mVideo.getRid() > 0) {
			forword_content.setVisibility(View.VISIBLE);
		} else {
			forword_content.setVisibility(View.GONE);
		}

		if (mVideo.getPraised() > 0) {
			praise_img.setImageResource(R.drawable.praiseed_icon);
		} else {
			praise_img.setImageResource(R.drawable.praise_icon);
		}

		// The ternary mixes a String and an int, so String.valueOf receives either the "forward"
		// label (when the count is 0) or the number, for example "5".
		transmitCountTv.setText(String.valueOf(mVideo.getR_count() == 0 ? getResources()
				.getString(R.string.forward) : mVideo.getR_count()));

		commnentCountTv.setText(String.valueOf(mVideo.getComment_count() == 0 ? getResources()
				.getString(R.string.comment) : mVideo.getComment_count()));

		// While HomeFragment.isActive is set, the label is "<vote>  7" for 7 likes, or just
		// "<vote>" for 0. Otherwise it is the bare count, or the some_praise text for 0.
		if (HomeFragment.isActive) {
			upTv.setText(mVideo.getUp_count() == 0 ? getResources().getString(R.string.vote) : 
				new StringBuilder().append(getResources().getString(R.string.vote)).append("  ").append(mVideo.getUp_count()).toString());
		} else {
			upTv.setText(String.valueOf(mVideo.getUp_count() == 0 ? getResources().getString(R.string.some_praise) : mVideo.getUp_count()));
		}
		
		// Fresh listeners are installed on each bind, and they read mVideo when tapped rather than
		// when created.
		user_view.setWithFousClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				withFocus(mVideo, (WithFousButton)v);
			}
		});
		
		user_view.setDialogClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BottomDialog dialog = new BottomDialog(mContext);
				dialog.show();
				final int state = mShowFous ? mVideo.getFocus_user_state() : 0;
				// The dialog gets the poster's uid, this list's owner id, the follow state (0 when
				// mShowFous is off), the video id and the constant 2.
				dialog.setFocusState(mVideo.getUid(), mOwnerId, state, mVideo.getVid(), 2);
				dialog.setWithFousOnClickListener(mClickListener);
			}
		});
		
		// With mShowFous on, the header compares mOwnerId with its bound uid before using the
		// follow state.
		if (mShowFous) {
			user_view.setFocusState(mOwnerId, video.getFocus_user_state());
		} else {
			user_view.setFocusState(0);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == video_info || view == video_contentTv) {
			MobclickAgent.onEvent(mContext, "click_item_video");
			VideoInforActivity.active(mContext, mVideo);
		}else if(view == playmate_relative){
			if(mVideo.getRid() > 0){
				ForwordInfoActivity.active(mContext, mVideo);
			}else {
				VideoInforActivity.active(mContext, mVideo);
			}
		}else if(view == forwordContentTv){
			if(mVideo.getRid() > 0){
				ForwordInfoActivity.active(mContext, mVideo);
			}
		}else if (view == transmit_linear) {
			RepeatActivity.active(mContext, mVideo);
		} else if (view == comment_linear) {
			// A listener set through setOnCommentClickListener takes over comment taps. Without
			// one, the repost or video detail screen opens with the extra true flag.
			if (mCommentListener != null) {
				mCommentListener.onComment();
			} else {
				if (mVideo.getRid() > 0) {
					ForwordInfoActivity.active(mContext, mVideo, true);
				} else {
					VideoInforActivity.active(mContext, mVideo, true);
				}
			}
		} else if (view == up_linear) {
			User user = checkUserLogin();
			if (user == null) {
				return;
			}
			// An already liked video ignores further taps, so there is no way to remove a like
			// here.
			if (mVideo.getPraised() > 0) {
				return;
			}
			Controller controller = Controller.getInstance(mContext);
			// The liked Video is captured so the reply updates that model even if the row was
			// rebound to another video meanwhile. The views are changed only if this row still
			// shows it.
			final Video praisedVideo = mVideo;
			Controller.SimpleCallback<SimpleResult> callback = new Controller.SimpleCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult t) {
					SimpleResult result = (SimpleResult) t;
					if (result.isSuccess()) {
						praisedVideo.setPraised(1);
						praisedVideo.setUp_count(praisedVideo.getUp_count() + 1);
						if (praisedVideo != mVideo) {
							return;
						}
						praise_img.setImageResource(R.drawable.praiseed_icon);
						if (HomeFragment.isActive) {
							upTv.setText(new StringBuilder()
									.append(getResources().getString(
											R.string.vote)).append("  ")
									.append(String.valueOf(mVideo.getUp_count()))
									.toString());
						} else {
							upTv.setText(String
									.valueOf(mVideo.getUp_count()));
						}

					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), 0);
					}
				}
			};
			// 点赞类型 2：视频, 8：转发
			int praiseType = mVideo.getRid() == 0 ? 2 : 8;
			int resource_id = praiseType == 2 ? mVideo.getVid() : mVideo.getRid();
			controller.praise(praiseType, user.getUid(), resource_id, callback);
		}
	}

	/**
	 * Asks the button for the state it moves to next. On success both the model and the button
	 * switch to that state, and on failure the server message is toasted.
	 */
	private void withFocus(final Video video, final WithFousButton withFousBt) {
		Controller mController = Controller.getInstance(mContext);
		User loginUser = checkUserLogin();
		if (loginUser != null) {
			final int nextState = withFousBt.getNextState();
			final int currentState = video.getFocus_user_state();
			Controller.SimpleCallback<SimpleResult> simpleCallback = new Controller.SimpleCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult t) {
					SimpleResult result = (SimpleResult) t;
					if (result.isSuccess()) {
						video.setFocus_user_state(nextState);
						withFousBt.changeState(nextState);
					}else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), 0);
					}
				}
			};
			// 1、4：已关注
			if (currentState == 1 || 
					currentState == 4) {
				mController.cancelFocusUser(loginUser.getUid(),
						video.getUid(), simpleCallback);
			} else {
				mController.withFocusUser(loginUser.getUid(),
						video.getUid(), simpleCallback);
			}
		}
	}
	
	/**
	 * Unlike the button version, this picks the new state itself: an unfollow sets 3 and a follow
	 * sets 4, each confirmed by a toast.
	 */
	private void withFocus(final Video video) {
		Controller mController = Controller.getInstance(mContext);
		User loginUser = checkUserLogin();
		if (loginUser != null) {
			final int currentState = video.getFocus_user_state();
			Controller.SimpleCallback<SimpleResult> simpleCallback = new Controller.SimpleCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult t) {
					SimpleResult result = (SimpleResult) t;
					if (result.isSuccess()) {
						if (currentState == 1 || 
							currentState == 4) {
							video.setFocus_user_state(3);
							ToastUtil.showToast(mContext, R.string.cancle_with_focus_success, 0);
						} else {
							video.setFocus_user_state(4);
							ToastUtil.showToast(mContext, R.string.with_focus_success, 0);
						}
					}else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), 0);
					}
				}
			};
			if (currentState == 1 || 
					currentState == 4) {
				mController.cancelFocusUser(loginUser.getUid(),
						video.getUid(), simpleCallback);
			} else {
				mController.withFocusUser(loginUser.getUid(),
						video.getUid(), simpleCallback);
			}
		}
	}

	/**
	 * Returns null after opening login and toasting when no user is logged in. Every caller
	 * returns early on null.
	 */
	protected User checkUserLogin() {
		User user = Controller.getInstance(mContext).getUser();
		if (user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext,  mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}
	
	public interface OnCommentClickListener {
		void onComment();
	}
}
