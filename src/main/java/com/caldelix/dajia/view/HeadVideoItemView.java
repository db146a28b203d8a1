/*
 * Shows one feed entry (author header, optional repost text, a video card and
 * repost/comment/praise counters) and routes taps to detail, repost, comment, praise and follow
 * actions. The PlayMate and ReprintDetail overloads of bindValue copy their data into a fresh
 * Video and hand it to bindValue(Video), which stores it in mDynamic. Every click handler later
 * reads mDynamic, so the view acts on whatever was bound last. A positive rid marks the item as a
 * repost, which changes the visible blocks, the detail screen opened and the praise target. Follow
 * and unfollow go through withFocus, from either the header button or a BottomDialog, and both
 * need a logged-in user from checkUserLogin.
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
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.RepeatActivity;
import com.caldelix.dajia.ui.VideoInforActivity;
import com.caldelix.dajia.widget.WithFousButton;
import com.umeng.analytics.MobclickAgent;

public class HeadVideoItemView extends LinearLayout implements View.OnClickListener {

    /**
     * 评论点击事件回调
     */
    public interface OnCommentClickListener {
        /**
         * Called when the comment counter is tapped. While a listener is set it replaces the
         * default of opening the repost or video detail screen.
         */
        void onComment();
    }

    private Context mContext;
    // 动态用户部分
    private HeadUserItemView user_view;
    // 动态视频部分,转发的视频信息布局
    private LinearLayout video_info;
    private LinearLayout forword_content;
    // 动态用户部分,分享内容描述---非转发
    private CommentTextView video_contentTv;
    // 转发的内容描述和用户名等
    private CommentTextView forwordContentTv;
    protected CircleImageView headImg;
    private VideoView video_view;
    // 点赞，评论，转发
    private LinearLayout transmit_linear, comment_linear, up_linear;
    private TextView transmitCountTv, commnentCountTv, upTv;
    private RelativeLayout playmate_relative;
    private OnCommentClickListener mCommentListener;
    /**
     * Forwarded to the header's and the dialog's setFocusState. The follow requests themselves use
     * the logged-in user's uid from checkUserLogin, not this value.
     */
    private int mOwnerId;
    /**
     * When false, the header is given focus state 0 through its one-argument overload, and the
     * dialog gets state 0 instead of the item's real focus state.
     */
    private boolean mShowFous;
    private View list_diviver; // 分割线
    private View list_diviver1; // 分割线
    private View list_diviver2; // 分割线
    private Video mDynamic;
    private ImageView praise_img;// 点赞图片

    /**
     * 设置当前用户id.关注时使用
     */
    public void setOwnerId(int uid) {
        mOwnerId = uid;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        mCommentListener = listener;
    }

    public HeadVideoItemView(Context context, boolean showFous) {
        super(context);
        mShowFous = showFous;
        createView();
    }

    /**
     * Defaults to showing the item's focus state.
     */
    public HeadVideoItemView(Context context) {
        this(context, true);
    }

    /**
     * The layout is inflated with attachToRoot true, so the lookups below search its children. The
     * two inner dividers are looked up inside list_diviver, so that container must hold them. The
     * repost text, video card, title, three counters and avatar all share onClick, which tells
     * them apart by identity.
     */
    private void createView() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_video_item, this, true);
        user_view = (HeadUserItemView) this.findViewById(R.id.user_item);
        forword_content = (LinearLayout) findViewById(R.id.forword_content);
        forwordContentTv = (CommentTextView) findViewById(R.id.transmitTv);
        video_info = (LinearLayout) findViewById(R.id.video_info);
        video_contentTv = (CommentTextView) findViewById(R.id.contentTv);
        video_view = (VideoView) findViewById(R.id.video_view);
        transmit_linear = (LinearLayout) findViewById(R.id.transmit_linear);
        transmitCountTv = (TextView) this.findViewById(R.id.transmit_count_tv);
        comment_linear = (LinearLayout) findViewById(R.id.comment_linear);
        commnentCountTv = (TextView) findViewById(R.id.commnent_count_tv);
        up_linear = (LinearLayout) findViewById(R.id.up_linear);
        upTv = (TextView) findViewById(R.id.up_tv);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        list_diviver = findViewById(R.id.playmate_list_divier);
        list_diviver1 = list_diviver.findViewById(R.id.list_divier1);
        list_diviver2 = list_diviver.findViewById(R.id.list_divier2);

        headImg = (CircleImageView) findViewById(R.id.headImg);
        headImg.setDefaultImageResId(R.drawable.head_default_icon);
        forwordContentTv.setOnClickListener(this);
        video_info.setOnClickListener(this);
        video_contentTv.setOnClickListener(this);
        transmit_linear.setOnClickListener(this);
        comment_linear.setOnClickListener(this);
        up_linear.setOnClickListener(this);
        headImg.setOnClickListener(this);
    }

    public void setForwordContentClickable(boolean clickable) {
        // Passing null removes the listener, so taps on the repost text no longer reach onClick.
        forwordContentTv.setOnClickListener(clickable ? this : null);
    }

    public void setListDivierVisibility(int divierVisibility) {
        list_diviver.setVisibility(divierVisibility);
    }

    /**
     * The outer container is hidden only when both inner dividers are GONE. For example,
     * (INVISIBLE, GONE) keeps the container visible, so the invisible first divider still takes up
     * space.
     */
    public void setListDivierVisibility(int divier1Visibility, int divier2Visibility) {
        if (divier1Visibility == View.GONE && divier2Visibility == View.GONE) {
            list_diviver.setVisibility(View.GONE);
        } else {
            list_diviver.setVisibility(View.VISIBLE);
        }
        list_diviver1.setVisibility(divier1Visibility);
        list_diviver2.setVisibility(divier2Visibility);
    }

    /**
     * Copies the playmate's user, video and repost fields into a new Video so that a single
     * binding path serves every source type. click_num is copied here but not in the ReprintDetail
     * overload.
     */
    public void bindValue(PlayMate playmate) {
        Video item = new Video();
        item.setUid(playmate.getUid());
        item.setFocus_user_state(playmate.getFocus_user_state());
        item.setNick(playmate.getNick());
        item.setVideo_nick(playmate.getVideo_nick());
        item.setHead_image_url(playmate.getHead_image_url());
        item.setSex(playmate.getSex());
        item.setPraised(playmate.getPraised());
        item.setIs_live(playmate.getIs_live());
        // video
        item.setVid(playmate.getVid());
        item.setImage_url(playmate.getImage_url());
        item.setDuration(playmate.getDuration());
        item.setAdd_time(playmate.getAdd_time());
        item.setTitle(playmate.getTitle());
        // dynamic
        item.setRid(playmate.getRid());
        item.setContent(playmate.getContent());
        item.setClick_num(playmate.getClick_num());
        item.setUp_count(playmate.getUp_count());
        item.setR_count(playmate.getR_count());
        item.setComment_count(playmate.getComment_count());
        this.bindValue(item);
    }

    /**
     * Maps a repost record. The original video's id, image, duration, title and author nick fill
     * the video fields, and the record's own getId() becomes rid, so a positive id makes
     * bindValue(Video) treat the item as a repost.
     */
    public void bindValue(ReprintDetail item) {
        Video dynamic = new Video();
        // owner
        dynamic.setUid(item.getUid());
        dynamic.setNick(item.getNick());
        dynamic.setVideo_nick(item.getOriginalNick());
        dynamic.setHead_image_url(item.getHead_image_url());
        dynamic.setSex(item.getSex());
        dynamic.setPraised(item.getPraised());
        dynamic.setIs_live(item.getIs_live());
        // video
        dynamic.setVid(item.getOriginal_id());
        dynamic.setImage_url(item.getOriginalImageUrl());
        dynamic.setDuration(item.getOriginalDuration());
        dynamic.setAdd_time(item.getAdd_time());
        dynamic.setTitle(item.getOriginalTitle());
        // dynamic
        dynamic.setRid(item.getId());
        dynamic.setContent(item.getContent());
        dynamic.setUp_count(item.getUp_count());
        dynamic.setR_count(item.getR_count());
        dynamic.setComment_count(item.getComment_count());
        dynamic.setFocus_user_state(item.getFocus_user_state());
        this.bindValue(dynamic);
    }

    /**
     * 绑定视频数据
     */
    public void bindValue(Video item) {
        // Click handlers read mDynamic when they run, not when they were created; the praise
        // callback keeps the item it was started for.
        mDynamic = item;
        // Other code can read the bound item back through getTag().
        this.setTag(item);
        user_view.bindValue(item.getUid(), item.getHead_image_url(), item.getNick(), item.getSex(), item.getAdd_time());
        headImg.setImageUrl(item.getHead_image_url(), Controller.getInstance(mContext).getImageLoader());
        // The repost text is set even when rid is 0; it is only hidden further down.
        forwordContentTv.setCommentText(StringUtils.getReprintComment(mContext, mDynamic.getContent()));
        String video_contentStr = mDynamic.getTitle();
        // For a repost, the title is combined with the original author's nick by
        // getAtAndNickByContent. Otherwise the plain title is shown, with null or empty turned
        // into "".
        if (item.getRid() > 0) {
            video_contentTv.setCommentText(StringUtils.getAtAndNickByContent(video_contentStr, mDynamic.getVideo_nick()));
        } else {
            video_contentTv.setCommentText(TextUtils.isEmpty(video_contentStr) ? "" : video_contentStr);
        }
        video_view.bindValue(mDynamic);
        if (mDynamic.getRid() > 0) {
            // Reposts show the repost block and give the embedded video card a coloured
            // background. The else branch hides the block and makes the background transparent.
            forword_content.setVisibility(View.VISIBLE);
            video_info.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
        } else {
            forword_content.setVisibility(View.GONE);
            // 把转载内容隐藏，动态视频部分的背景颜色改为透明色
            video_info.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // 是否点赞了视频，改变视频点赞图片
        if (mDynamic.getPraised() > 0) {
            praise_img.setImageResource(R.drawable.praiseed_icon);
        } else {
            praise_img.setImageResource(R.drawable.praise_icon);
        }

        // Each counter shows its label while the count is 0 and the number otherwise. The ternary
        // yields either a String or a boxed int, so String.valueOf(Object) handles both. For
        // example, r_count 0 shows the repeat label and r_count 5 shows "5".
        transmitCountTv.setText(String.valueOf(mDynamic.getR_count() == 0 ? this.getContext().getString(R.string.repeat)
                : mDynamic.getR_count()));
        commnentCountTv.setText(String.valueOf(mDynamic.getComment_count() == 0 ? this.getContext().getString(
                R.string.comment_commit)
                : mDynamic.getComment_count()));
        upTv.setText(String.valueOf(mDynamic.getUp_count() == 0 ? this.getContext().getString(R.string.support) : mDynamic.getUp_count()));
        user_view.setWithFousClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is cast to WithFousButton, so the header must pass that button
                // type to this listener.
                withFocus(mDynamic, (WithFousButton) v);
            }
        });
        user_view.setDialogClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created for every tap. Its follow button runs mClickListener,
                // which has no button to update and so uses the toast-only withFocus overload.
                BottomDialog dialog = new BottomDialog(mContext);
                dialog.show();
                int state = 0;
                if (mShowFous) {
                    state = mDynamic.getFocus_user_state();
                }
                dialog.setFocusState(mDynamic.getUid(), mOwnerId, state, mDynamic.getVid(), 2);
                dialog.setWithFousOnClickListener(mClickListener);
            }
        });

        // Follows the same mShowFous rule as the dialog above, so the header and the dialog never
        // disagree about whether the real state is shown.
        if (mShowFous) {
            user_view.setFocusState(mOwnerId, item.getFocus_user_state());
        } else {
            user_view.setFocusState(0);
        }

    }

    /**
     * Dialog follow handler. It reads mDynamic at click time, so it acts on the item bound when
     * the dialog's button is pressed.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            withFocus(mDynamic);
        }
    };

    @Override
    public void onClick(View v) {
        // The video card and the title both open the video detail, reposts included. For a repost,
        // mDynamic's vid holds the original video's id.
        if (v == video_info || v == video_contentTv) {
            MobclickAgent.onEvent(mContext, "click_item_video");
            VideoInforActivity.active(mContext, mDynamic);
        } else if (v == playmate_relative) {
            if (mDynamic.getRid() > 0) {
                ForwordInfoActivity.active(mContext, mDynamic);
            } else {
                VideoInforActivity.active(mContext, mDynamic);
            }
        }
        // 转发
        else if (v == forwordContentTv) {
            // Opens the repost detail only for reposts; with rid 0 the tap does nothing, and the
            // text is hidden in that case anyway.
            if (mDynamic.getRid() > 0) {
                ForwordInfoActivity.active(mContext, mDynamic);
            }
        }
        // 转载
        else if (v == transmit_linear) {
            RepeatActivity.active(mContext, mDynamic);
        }
        // 评论//
        else if (v == comment_linear) {
            if (mCommentListener != null) {
                mCommentListener.onComment();
            } else {
                // Without a listener, the detail screen is opened with its extra flag set to true.
                // Reposts open the repost detail; plain videos open the video detail.
                if (mDynamic.getRid() > 0) {
                    ForwordInfoActivity.active(mContext, mDynamic, true);
                } else {
                    VideoInforActivity.active(mContext, mDynamic, true);
                }
            }
        }
        // 点赞//
        else if (v == up_linear) {
            User user = checkUserLogin();
            // 如果已经点过赞就不给点了
            if (user == null || mDynamic.getPraised() > 0) {
                // When user is null, checkUserLogin has already opened the login screen and shown
                // a toast, so returning here is enough.
                return;
            } else {
                // The praised flag and count are written to the captured item even if the view has
                // been rebound since. The icon and counter are only touched while that item is
                // still mDynamic, so a rebound view never shows another item's count.
                final Video praised = mDynamic;
                Controller controller = Controller.getInstance(mContext);
                Controller.SimpleCallback<SimpleResult> callback = new Controller.SimpleCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult t) {
                        if (t.isSuccess()) {
                            praised.setPraised(1);
                            // For example, up_count 0 becomes 1, and upTv shows "1" instead of the
                            // support label.
                            praised.setUp_count(praised.getUp_count() + 1);
                            if (praised == mDynamic) {
                                praise_img.setImageResource(R.drawable.praiseed_icon);
                                upTv.setText(String.valueOf(praised.getUp_count()));
                            }
                        } else {
                            ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                };
                // 2: 视频点赞, 8: 转发动态点赞
                int type = mDynamic.getRid() == 0 ? 2 : 8;
                // The id matches the type. For example, rid 0 with vid 57 calls praise(2, uid,
                // 57), while rid 12 calls praise(8, uid, 12).
                int id = (type == 2) ? mDynamic.getVid() : mDynamic.getRid();
                controller.praise(type, user.getUid(), id, callback);
            }
        }
    }

    /**
     * Follows or unfollows the video's author, depending on the item's stored focus state. On
     * success, the button's getNextState() value, read before the request, is written to both the
     * item and the button, so they end up with the same value.
     */
    private void withFocus(final Video video, final WithFousButton withFousBt) {
        Controller mController = Controller.getInstance(mContext);
        final User user = this.checkUserLogin();
        if (user != null) {
            final int nextState = withFousBt.getNextState();
            final int currentState = video.getFocus_user_state();
            Controller.SimpleCallback<SimpleResult> simpleCallback = new Controller.SimpleCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult t) {
                    if (t.isSuccess()) {
                        video.setFocus_user_state(nextState);
                        withFousBt.changeState(nextState);
                    } else {
                        ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_SHORT);
                    }

                }
            };

            // States 1 and 4 mean the author is already followed, so the request cancels. For
            // example, state 4 sends cancelFocusUser, while state 3 or 0 sends withFocusUser.
            if (currentState == 1 || currentState == 4) {
                mController.cancelFocusUser(user.getUid(), video.getUid(), simpleCallback);
            } else {
                mController.withFocusUser(user.getUid(), video.getUid(), simpleCallback);
            }
        }
    }

    /**
     * Makes the same request choice, but without a button it writes fixed states and shows a
     * toast. For example, state 1 is cancelled and becomes 3; the next tap follows and sets 4.
     */
    private void withFocus(final Video video) {
        Controller mController = Controller.getInstance(mContext);
        final User user = this.checkUserLogin();
        if (user != null) {
            // Captured before the request, so the callback picks its branch from the state the
            // request was actually sent for, even if the item changes meanwhile.
            final int currentState = video.getFocus_user_state();
            Controller.SimpleCallback<SimpleResult> simpleCallback = new Controller.SimpleCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult t) {
                    if (t.isSuccess()) {
                        if (currentState == 1 || currentState == 4) {
                            video.setFocus_user_state(3);
                            ToastUtil.showToast(mContext, R.string.cancle_with_focus_success, Toast.LENGTH_SHORT);
                        } else {
                            video.setFocus_user_state(4);
                            ToastUtil.showToast(mContext, R.string.with_focus_success, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_SHORT);
                    }

                }
            };

            if (currentState == 1 || currentState == 4) {
                mController.cancelFocusUser(user.getUid(), video.getUid(), simpleCallback);
            } else {
                mController.withFocusUser(user.getUid(), video.getUid(), simpleCallback);
            }
        }
    }

    /**
     * Returns the logged-in user. When nobody is logged in, it opens the login screen, shows a
     * toast and returns null, so every caller must stop on null.
     */
    protected User checkUserLogin() {
        // check login
        User user = Controller.getInstance(mContext).getUser();
        if (user == null) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

}
