/*
 * Runs the forward (repost) screen for a video, a video detail, a playmate post or a comment.
 * Every active overload sends a signed-out user to LoginActivity instead. Otherwise it starts this
 * screen with a type code and the item as a serializable extra. initData reads these extras into
 * the preview fields, the forward target id (mTopId) and the repost id (mRid), and may prefill the
 * text box. Send checks the text length and calls Controller.reprint. The wapp callback then
 * closes the screen on success or shows the failure code, and it stays registered from onCreate to
 * onDestroy.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Comment;
import com.caldelix.dajia.model.MyDynamic;
import com.caldelix.dajia.model.PlayMate;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.model.VideoDetail;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.CommentTextView;
import com.caldelix.dajia.widget.CountEditText;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;

public class RepeatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key for the Comment payload; the TYPE_COMMENT branch of initData reads nothing from
	 * it.
	 */
	public static final String KEY_COMMENT = "key_repeat";

	/**
	 * 转发游友秀
	 */
	public static final int TYPE_PLAYMATE = 1;
	/**
	 * 转发视频
	 */
	public static final int TYPE_VIDEO = TYPE_PLAYMATE + 1;// 2
	/**
	 * 转发评论
	 */
	public static final int TYPE_COMMENT = TYPE_PLAYMATE + 2;// 3

	/**
	 * Selects the branch in initData; when the extra is missing, the type is -1 and only an error
	 * is logged.
	 */
	public static final String EXTRA_TYPE = "type";

	public static final String EXTRA_PLAYMATE = "key_playmate";

	/**
	 * from video list
	 */
	public static final String EXTRA_VIDEO = "key_video";
	/**
	 * from video detail
	 */
	public static final String EXTRA_VIDEO_DETAIL = "key_videoDetail";

	private CommentTextView nickTv;
	private TextView contentTv;
	private TextView dateTv;
	private CountEditText repeatEt;

	private NetworkImageView img;
	private Controller mController;

	/**
	 * Non-zero when the item is itself a forward; it then becomes the target id, and send uses
	 * primaryId 3 instead of 2.
	 */
	private int mRid;

	/**
	 * Id passed to reprint: the item's rid when non-zero, otherwise its vid.
	 */
	private int mTopId;

	private String mVideoImgUrl;

	private String mTitle;

	private String mDate;

	private String mNick;

	/**
	 * All five overloads check for a user first, so without one only the login screen opens.
	 */
	public static void active(Context context, Video video) {
		if (Controller.getInstance(context).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO, video);
			context.startActivity(intent);
		}

	}

	/**
	 * Stores the MyDynamic under the same EXTRA_VIDEO key and type as a Video, and initData reads
	 * that extra back as a Video.
	 */
	public static void active(Context context, MyDynamic video) {
		if (Controller.getInstance(context).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO, video);
			context.startActivity(intent);
		}

	}

	public static void active(Context context, VideoDetail videoDetail) {
		if (Controller.getInstance(context).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO_DETAIL, videoDetail);
			context.startActivity(intent);
		}

	}

	public static void active(Context context, Comment c) {
		if (Controller.getInstance(context).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_COMMENT);
			intent.putExtra(KEY_COMMENT, c);
			context.startActivity(intent);

		}
	}


	public static void active(Context context, PlayMate playMate) {
		if (Controller.getInstance(context).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_PLAYMATE);
			intent.putExtra(EXTRA_PLAYMATE, playMate);
			context.startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		// The callback is registered here and removed in onDestroy, so results arrive for the
		// whole life of the activity.
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(wapp);
		setBarTitle(getResources().getString(R.string.repeat));
		initView();
		initData();
	}

	private Controller.ResultCallback wapp = new Controller.ResultCallback() {
		@Override
		public void onReprint(SimpleResult result) {
			// On success, a toast is shown and the screen closes. On failure, the screen stays
			// open and the result code is appended, so code 7 shows the forward_failure text
			// followed by ":7".
			if (result.isSuccess()) {
				ToastUtil.showToast(mContext, getResources().getString(
						R.string.forward_success), Toast.LENGTH_SHORT);
				finish();
			} else {
				ToastUtil.showToast(mContext,
						getResources().getString(R.string.forward_failure)
								+ ":" + result.getResult_code(),
						Toast.LENGTH_SHORT);
			}
		}

	};

	/**
	 * Prefers video_nick and falls back to nick, then to an empty string: ("a", null) gives "a",
	 * ("a", "b") gives "b", and (null, null) gives "".
	 */
	private String getNick(String nick, String video_nick) {
		if (TextUtils.isEmpty(video_nick)) {
			if (TextUtils.isEmpty(nick)) {
				return "";
			}
			return nick;
		} else {
			return video_nick;
		}
	}

	/**
	 * Formats videoTime when it is positive, otherwise addTime; every caller here passes 0, so
	 * addTime is always the one shown.
	 */
	private String getTime(long videoTime, long addTime) {
		return videoTime > 0 ? StringUtils.getDateString(this, videoTime)
				: StringUtils.getDateString(this, addTime);

	}

	private void initData() {
		Intent intent = getIntent();
		int type = intent.getIntExtra(EXTRA_TYPE, -1);
		switch (type) {
		case TYPE_COMMENT:
		
			break;
		case TYPE_VIDEO:

			Video serializableExtra = (Video) intent
					.getSerializableExtra(EXTRA_VIDEO);
			VideoDetail videoDetail = (VideoDetail) intent
					.getSerializableExtra(EXTRA_VIDEO_DETAIL);
			// A video detail takes priority over a list video. Its vid is the target, and mRid
			// stays 0, so send uses primaryId 2.
			if (videoDetail != null) {
				mNick = "@" + getNick(videoDetail.getNick(), null);
				mTitle = videoDetail.getTitle();
				mDate = getTime(0, videoDetail.getAdd_time());
				mVideoImgUrl = videoDetail.getImage_url();
				mTopId = videoDetail.getVid();
			} else {

				Video v = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
				mNick = "@" + getNick(v.getNick(), v.getVideo_nick());
				mTitle = v.getTitle();
				mDate = getTime(0, v.getAdd_time());
				mVideoImgUrl = v.getImage_url();
				mRid = v.getRid();
				// The forward chain is kept: with rid 15, the target is 15 and the box is
				// prefilled with "//@" plus the nick, ":" and the content; with rid 0, the vid is
				// the target and the box stays empty.
				if (mRid != 0) {
					mTopId = mRid;
					repeatEt.setText("//@" + v.getNick() + ":" + v.getContent());
				} else {
					mTopId = v.getVid();
				}
			}

			break;

		case TYPE_PLAYMATE:
			PlayMate playMate = (PlayMate) intent
					.getSerializableExtra(EXTRA_PLAYMATE);
			// Same rules as the list-video branch: the rid becomes the target when non-zero, and
			// the previous text is prefilled.
			mNick = "@" + getNick(playMate.getNick(), playMate.getVideo_nick());
			mTitle = playMate.getTitle();
			mDate = getTime(0, playMate.getAdd_time());
			mVideoImgUrl = playMate.getImage_url();
			mRid = playMate.getRid();
			if (mRid != 0) {
				mTopId = mRid;
				repeatEt.setText("//@" + playMate.getNick() + ":"
						+ playMate.getContent());
			}else{
				mTopId = playMate.getVid();
			}
			break;

		default:
			LogUtils.e("type = -1");
			break;
		}
		
		// Runs for every type; for the comment type or an unknown type, the preview fields keep
		// their defaults.
		nickTv.setCommentText(mNick);
		contentTv.setText(mTitle);
		dateTv.setText(mDate);
		img.setImageUrl(mVideoImgUrl, ImageUtils.getImageLoader(this));
		// The cursor is placed at the start, so the user types before any prefilled "//@" chain.
		repeatEt.setSelection(0);
	}

	private void initView() {
		nickTv = (CommentTextView) findViewById(R.id.nickTv);
		contentTv = (TextView) findViewById(R.id.contentTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		img = (NetworkImageView) findViewById(R.id.img);
		img.setDefaultImageResId(R.drawable.default_hot_video);
		repeatEt = (CountEditText) findViewById(R.id.repeatEt);
		nickTv.setEnabled(false);

		// The header icons are replaced by Cancel and Send text buttons, and both are handled in
		// onClick by view id.
		findViewById(R.id.header_left_img).setVisibility(View.GONE);
		TextView leftTitleTv = (TextView) findViewById(R.id.header_left_Tv);
		leftTitleTv.setText(R.string.cancel);
		leftTitleTv.setVisibility(View.VISIBLE);
		leftTitleTv.setOnClickListener(this);

		findViewById(R.id.header_right_img).setVisibility(View.GONE);
		TextView rightTitleTv = (TextView) findViewById(R.id.header_right_send_tv);
		rightTitleTv.setVisibility(View.VISIBLE);
		rightTitleTv.setText(R.string.send);
		rightTitleTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_Tv:
			AndroidUtils.hideKeyboard(v);
			finish();
			break;

		case R.id.header_right_send_tv:
			AndroidUtils.hideKeyboard(v);
			// The same trimmed text is both measured and sent, and a size above 280 is rejected
			// before any request.
			int num = StringUtils.calcTextSize(repeatEt.getText().toString()
					.trim());
			if (num > 280) {
				ToastUtil.showToast(mContext,
						R.string.comment_more_then_280_char, Toast.LENGTH_LONG);
			} else {
				// Gives 2 for an original item and 3 for a forward; for example, mRid 15 sends
				// primaryId 3 with target 15.
				int primaryId = mRid == 0 ? 2 : 3;
				mController.reprint(primaryId, Controller.getInstance(this).getUser()
						.getUid(), mTopId, repeatEt.getText().toString().trim());

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mController.removeResultCallback(wapp);
	}

}
