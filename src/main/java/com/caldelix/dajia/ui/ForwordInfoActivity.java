/*
 * Shows a reposted item's header (video or playmate) above a pull-to-refresh list of its comments,
 * and lets the user post comments or replies. The launch helpers put the repost id, and optionally
 * a preview object, into the Intent, and onCreate binds that preview to the header. Pulling down
 * resets pageIndex and calls loadData, which asks the shared Controller for the hot comments and
 * the detail. Replies arrive on resultCallback: the hot-comment reply stores its list and then
 * requests the current page of all comments, whose reply fills or extends the adapter. The
 * callback is registered in onCreate and removed in onDestroy.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.CommentAdapter;
import com.caldelix.dajia.http.rs.CommentListResult;
import com.caldelix.dajia.http.rs.ReprintResult;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Comment;
import com.caldelix.dajia.model.MyDynamic;
import com.caldelix.dajia.model.PlayMate;
import com.caldelix.dajia.model.ReprintDetail;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ArrayUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.view.BottomDialog;
import com.caldelix.dajia.view.CommentTextView2;
import com.caldelix.dajia.view.HideKeyboardLayout;
import com.caldelix.dajia.view.VideoItemView;
import com.caldelix.dajia.widget.CommentLayout;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;

import java.util.ArrayList;

public class ForwordInfoActivity extends BaseActivity {

    // 普通视频
    private static final int TYPE_VIDEO = 2;
    // 玩伴
    private static final int TYPE_PLAYMATE = 3;

    /**
     * Intent extra keys. When EXTRA_TYPE is missing it reads as 0, which matches neither
     * TYPE_VIDEO nor TYPE_PLAYMATE, so onCreate binds no preview.
     */
    private static final String EXTRA_TYPE = "ftype";
    private static final String EXTRA_PLAYMATE = "playmate";
    private static final String EXTRA_VIDEO = "VIDEO";
    private static final String EXTRA_FORWORD_ID = "fid";
    private static final String EXTRA_IS_COMMENT = "is_comment";

    private CommentAdapter mAdapter;

    private Controller mController;

    private CommentLayout mCommentLayout;

    /**
     * Zero-based page of the comment list. Pull-down resets it to 0 and pull-up increments it;
     * failed page loads step it back so the next pull retries the same page.
     */
    private int pageIndex = 0;

    /**
     * Repost id read from EXTRA_FORWORD_ID, or 0 when absent; every load and comment request uses
     * it.
     */
    private int forwordId;

    /**
     * Uid captured at each loadData, or 0 when no one is logged in; the hot-comment reply reuses
     * it to request the full list.
     */
    private int loginUserId;

    private VideoItemView mHeaderView;
    private RefreshableListView mListView;

    /**
     * Total count from the last successful full-list reply; hasMoreData compares it against pages
     * of 10.
     */
    private int totalCount;

    private LinearLayout ll_root_content;

    /**
     * Passes the playmate for immediate header binding, and its rid as the repost id.
     */
    public static void active(Context context, PlayMate playMate) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_PLAYMATE, playMate);
        intent.putExtra(EXTRA_TYPE, TYPE_PLAYMATE);
        intent.putExtra(EXTRA_FORWORD_ID, playMate.getRid());
        context.startActivity(intent);
    }

    /**
     * These overloads delegate to the three-argument versions with isComment false.
     */
    public static void active(Context context, Video video) {
        active(context, video, false);
    }

    public static void active(Context context, MyDynamic video) {
        active(context, video, false);
    }

    public static void active(Context context, Video video, boolean isComment) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
        intent.putExtra(EXTRA_FORWORD_ID, video.getRid());
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        context.startActivity(intent);
    }

    /**
     * Writes the same keys and type as the Video overload, so onCreate reads the object back
     * through the TYPE_VIDEO branch.
     */
    public static void active(Context context, MyDynamic video, boolean isComment) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
        intent.putExtra(EXTRA_FORWORD_ID, video.getRid());
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        context.startActivity(intent);
    }

    /**
     * Carries only the id, so the header stays empty until the detail reply binds it.
     */
    public static void active(Context context, int forwordId) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_FORWORD_ID, forwordId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("onCreate");
        super.onCreate(savedInstanceState);
        // Registers before initView, so replies to requests made during setup reach this activity;
        // onDestroy removes the registration.
        mController = Controller.getInstance(mContext);
        mController.addResultCallback(resultCallback);
        Intent intent = getIntent();
        forwordId = intent.getIntExtra(EXTRA_FORWORD_ID, 0);
        mAdapter = new CommentAdapter(this);
        // Uses the same value 5 that the send listener passes as the type to Controller.comment.
        mAdapter.setUpType(5);
        mAdapter.setOnCommentTextClick(mCommentTextClick);
        // Must run before the binding below, because initView creates mHeaderView.
        initView();
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        // Binding the passed preview shows content before the detail request returns.
        if (type == TYPE_PLAYMATE) {
            PlayMate playMate = (PlayMate) intent.getSerializableExtra(EXTRA_PLAYMATE);
            if (playMate != null) {
                mHeaderView.bindValue(playMate);
            }
        } else if (type == TYPE_VIDEO) {
            Video video = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
            if (video != null) {
                mHeaderView.bindValue(video);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_title_bar);
        setBarTitle(R.string.body);

        mCommentLayout = (CommentLayout) findViewById(R.id.comment);
        mCommentLayout.setOnClickListener(mCommentClickListener);
        // Starts the bar in mode 1; the reply path switches it to mode 2.
        mCommentLayout.showCommentLayout(1);

        ll_root_content = (LinearLayout) findViewById(R.id.ll_root_content);
        ll_root_content.setBackgroundResource(R.drawable.background);
        FrameLayout rootView = (FrameLayout) findViewById(R.id.content);
        mListView = new RefreshableListView(this);
        // Clears the layout's existing content so the keyboard-hiding wrapper is its only child.
        rootView.removeAllViews();
        // When the wrapper resets, the comment bar also returns to its previous state.
        HideKeyboardLayout frameLayout = new HideKeyboardLayout(this) {

            @Override
            protected void reset() {
                super.reset();
                if (mCommentLayout != null) {
                    mCommentLayout.resetToPreviousState();
                }
            }

        };
        frameLayout.addView(mListView);
        rootView.addView(frameLayout);
        mHeaderView = new VideoItemView(this);
        // 内容不可点击
        mHeaderView.setForwordContentClickable(false);
        mHeaderView.setOnCommentClickListener(new VideoItemView.OnCommentClickListener() {

            @Override
            public void onComment() {
                mCommentLayout.select();
            }
        });
        mListView.addHeaderView(mHeaderView);

        mListView.setup();
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from the first page.
                pageIndex = 0;
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with totalCount 25 at pageIndex 1, 25 > 20, so page 2 is requested. At
                // pageIndex 2, 25 > 30 is false, so the list stops loading, disables further pulls
                // and shows a toast.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndex++;
                    loadData();
                } else {
                    loadFinished();
                    mListView.setHasMoreData(hasMoreData);
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry their type and data in view tags. Rows without data return early, and
                // only type-4 rows holding a comment open the reply dialog.
                int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
                Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
                if (tagData == null) {
                    return;
                }
                if (type == 4) {
                    CommentAdapter.Data data = (CommentAdapter.Data) tagData;
                    if (data.isComment()) {
                        // Kept in the field so the dialog's reply action can use it later.
                        comment = (Comment) data.data;
                        mCommentLayout.cacheComment(comment);
                        showDialog();
                    }
                }

            }
        });
        setLeftTitleOnClick();
        mListView.openHeader();
    }

    /**
     * Comment most recently picked by a tap; mReplyClickListener reads it.
     */
    private Comment comment;

    private Controller.ResultCallback resultCallback = new Controller.ResultCallback() {

        // The hot list persists across pages and is passed again with every new page of all
        // comments.
        private ArrayList<Comment> mAllCommentlist;
        private ArrayList<Comment> mHotCommentlist;

        /*
         * 加载转发详情
         */
        @Override
        public void onLoadReprintDetail(ReprintResult result) {
            // Stops the refresh indicator; a successful detail rebinds the header, replacing any
            // preview from the Intent.
            loadFinished();
            if (result.isSuccess()) {
                ReprintDetail detail = result.getResult_data();
                mHeaderView.bindValue(detail);
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }

        /*
         * 加载转发热门评论，之后加载全部评论
         */
        @Override
        public void onLoadReprintHotComment(CommentListResult result) {
            // The full list is requested even when hot comments fail; in that case the previous
            // hot list, or null at first, is kept.
            if (result.isSuccess()) {
                mHotCommentlist = result.getList();
            }
            mController.loadReprintComments(forwordId, loginUserId, pageIndex);
        }

        /*
         * 加载转发评论
         */
        @Override
        public void onLoadReprintComment(CommentListResult result) {
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                mAllCommentlist = result.getList();
                // Page 0 replaces the adapter contents, or shows the empty state when both lists
                // are empty; later pages append.
                if (pageIndex == 0) {
                    if (ArrayUtils.isEmpty(mHotCommentlist, mAllCommentlist)) {
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mAdapter);
                        mAdapter.changeData(mHotCommentlist, mAllCommentlist);
                    }
                } else {
                    mAdapter.addData(mHotCommentlist, mAllCommentlist);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // A non-network failure steps pageIndex back so the same page is retried on
                    // the next pull-up.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onComment(SimpleResult result) {
            // After a successful post, clears the input and reopens from page 0 so the new comment
            // appears.
            if (result.isSuccess()) {
                mCommentLayout.clear();
                pageIndex = 0;
                mListView.openHeader();
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
            }

        }
    };

    /**
     * Builds a new dialog on each tap and passes it the login uid (0 when logged out), the cached
     * comment's author uid and its id.
     */
    private void showDialog() {
        final BottomDialog dialog = new BottomDialog(mContext);
        dialog.show();
        User user = mController.getUser();
        int user_id = user != null ? user.getUid() : 0;
        int report_id;

        Comment cacheComment = mCommentLayout.getCacheComment();
        if (cacheComment != null) {
            report_id = cacheComment.getId();
        } else {
            report_id = cacheComment.getPid();
        }
        dialog.setReplyCommentParams(true, user_id, cacheComment.getUid(), report_id, 4);
        dialog.setWithFousOnClickListener(mReplyClickListener);
    }

    /**
     * Reply action: needs a logged-in user and a picked comment. It switches the bar to mode 2,
     * re-caches the comment and prefixes the hint with the author's nick.
     */
    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            User loginUser = checkUserLogin();
            if (loginUser == null || comment == null) {
                return;
            }
            mCommentLayout.showCommentLayout(2);
            mCommentLayout.cacheComment(comment);
            mCommentLayout.setHint(getString(R.string.revert) + comment.getNick() + ":");
        }
    };

    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommentTextView2 ctv = (CommentTextView2) v;
            // Taps on the nickname part are ignored here; other taps read the comment from the
            // view's R.id.content tag.
            if (!ctv.isClickNick()) {
                comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
                if (comment != null) {
                    mCommentLayout.cacheComment(comment);
                    showDialog();
                }
            }
        }
    };

    /**
     * Send action: if the bar holds a cached comment, the post is a reply with that comment's id
     * as parent; otherwise it is top-level with 0. Nothing is sent when checkUserLogin returns
     * null.
     */
    private View.OnClickListener mCommentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommentLayout commentLayout = (CommentLayout) v;
            Comment comment = commentLayout.getCacheComment();
            User loginUser = checkUserLogin();
            if (loginUser != null) {
                AndroidUtils.hideKeyboard(v);
                if (comment != null) {
                    mController.comment(5, loginUser.getUid(),
                            forwordId, mCommentLayout.getText().toString(), comment.getId());
                } else {
                    mController.comment(5, loginUser.getUid(),
                            forwordId, mCommentLayout.getText().toString(), 0);
                }
            }

        }
    };

    /**
     * Refreshes loginUserId, then sends both requests. The hot-comment reply reuses pageIndex and
     * loginUserId to request the full list.
     */
    private void loadData() {
        User loginUser = mController.getUser();
        loginUserId = (loginUser == null ? 0 : loginUser.getUid());
        mController.loadReprintHotComments(forwordId, loginUserId);
        mController.loadReprintDetail(forwordId, loginUserId, pageIndex);
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private boolean hasMoreData() {
        // Pages hold 10 comments, so more exist while the total exceeds the comments loaded
        // through the current page.
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * On a later page it steps back and shows a toast. On page 0 an empty list shows the error
     * state; otherwise the shown data stays and a toast appears.
     */
    private void networkErr() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the Controller no longer calls into this destroyed activity.
        mController.removeResultCallback(resultCallback);
    }

}
