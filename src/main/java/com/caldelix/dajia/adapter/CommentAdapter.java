/*
 * Shows a flat list of comments in which each row is a Data wrapper holding a row type and a
 * payload: comment rows hold a Comment and title rows hold a String. changeData rebuilds the rows
 * with hot comments first and then all comments, and addData appends a further page. getView picks
 * the view from the row type, inflating a comment item or building a plain centered TextView for
 * titles. The ViewHolder records the type its view was built for, so a recycled view of another
 * type is replaced rather than rebound. Taps on the avatar or nickname open the commenter's
 * profile, and taps on the text go to the listener set through setOnCommentTextClick.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Comment;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.view.CircleImageView;
import com.caldelix.dajia.view.CommentTextView2;

import java.util.ArrayList;

public class CommentAdapter extends FixedHeaderListViewBaseAdapter {

    /**
     * Created once at declaration and afterwards only cleared or appended to, so the reference
     * itself is not null.
     */
    private ArrayList<Data> mList = new ArrayList<Data>();
    private Context mContext;
    /**
     * One listener is shared by every comment text view; it stays null until setOnCommentTextClick
     * is called.
     */
    private android.view.View.OnClickListener mOnCommentTextClick;
    private boolean mNeedHideDiver;
    protected int mUpType;

    /**
     * The type codes double as list view types, so they must stay within 0 to 3 to match
     * getViewTypeCount.
     */
    public static class Data<T> {
        public static final int TYPE_HOT_TITLE = 0;
        public static final int TYPE_ALL_TITLE = 1;
        public static final int TYPE_HOT_COMMENT = 2;
        public static final int TYPE_ALL_COMMENT = 3;
        public int type;
        public T data;

        public Data(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public boolean isComment() {
            return type == TYPE_ALL_COMMENT || type == TYPE_HOT_COMMENT;
        }
    }

    public CommentAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setUpType(int type) {
        mUpType = type;
    }

    @Override
    public int getCount() {
          return mList==null?0:mList.size();
    }

    @Override
    public Data getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Data data = getItem(position);
        boolean isPlayListData = data.type == Data.TYPE_HOT_COMMENT || data.type == Data.TYPE_ALL_COMMENT;
        // Comment rows use the comment's own id; every title row reports 0.
        return isPlayListData ? ((Comment) data.data).getId() : 0L;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per Data code, even though both comment codes share one layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the Data type directly, which works only because the codes run from 0 to 3.
        return getItem(position).type;
    }

    /**
     * Replaces the rows with the hot comments, then all comments.
     */
    public void changeData(ArrayList<Comment> hotList, ArrayList<Comment> allList) {
        // The rows are cleared first, so a null or empty pair leaves the list empty. Only comment
        // rows are added here, never title rows.
        mList.clear();
        if (hotList == null || hotList.size() == 0) {
            if (allList != null) {
                int size = allList.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        mList.add(new Data(Data.TYPE_ALL_COMMENT, allList.get(i)));
                    }
                }
            }
        } else {
            // With hot comments present, for example 2 hot and 3 others, the rows become HOT, HOT,
            // ALL, ALL, ALL.
            int size = hotList.size();
            for (int i = 0; i < size; i++) {
                mList.add(new Data(Data.TYPE_HOT_COMMENT, hotList.get(i)));
            }
            if (allList != null) {
                size = allList.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        mList.add(new Data(Data.TYPE_ALL_COMMENT, allList.get(i)));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The single-list form replaces everything with all-comment rows only.
     */
    public void changeData(ArrayList<Comment> allList) {
        mList.clear();
        if (allList != null) {
            int size = allList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, allList.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Comment> hotList, ArrayList<Comment> allList) {
        // Without hot comments, the new all comments are simply appended after the existing rows.
        if (hotList == null || hotList.size() == 0) {
            if (allList != null) {
                int size = allList.size();
                for (int i = 0; i < size; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, allList.get(i)));
                }
            }
        } else {
            // Hot comments are not merged into an empty adapter. The call returns early without
            // adding the all comments and without notifying.
            if (mList.size() == 0) {
                return;
            }
            int firstTitleType = mList.get(0).type;
            // Hot comments go in only when the first row is neither the hot title nor a hot comment.
            if (firstTitleType != Data.TYPE_HOT_TITLE && firstTitleType != Data.TYPE_HOT_COMMENT && hotList != null && hotList.size() > 0) {
                int size = hotList.size();
                // The list view is told its data is invalid before existing rows are shifted down
                // by inserts at the front.
                notifyDataSetInvalidated();
                // insert in reverse so the hot comments keep their order at the top
                for (int i = size - 1; i >= 0; i--) {
                    mList.add(0, new Data(Data.TYPE_HOT_COMMENT, hotList.get(i)));
                }
            }
            // Whether or not hot comments were inserted, the new all comments are appended at the
            // end.
            if (allList != null) {
                int lastTitleType = mList.get(mList.size() - 1).type;
                int size = allList.size();

                for (int i = 0; i < size; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, allList.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends all-comment rows and notifies even when the page is null.
     */
    public void addData(ArrayList<Comment> allList) {
        if (allList != null) {
            int size = allList.size();
            for (int i = 0; i < size; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, allList.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        Data data = getItem(position);
        // A view is made anew when none is offered or when its holder was built for a different
        // row type. This check keeps a title TextView from being bound as a comment row.
        if (convertView == null || (((ViewHolder) convertView.getTag()) != null && ((ViewHolder) convertView.getTag()).type != type)) {
            if (type == Data.TYPE_ALL_COMMENT || type == Data.TYPE_HOT_COMMENT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
                holder = new ViewHolder();
                holder.img = (CircleImageView) convertView.findViewById(R.id.headImg);
                holder.nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
                holder.contentTv = (CommentTextView2) convertView.findViewById(R.id.contentTv);
                holder.publish_data_tv = (TextView) convertView.findViewById(R.id.publish_data_tv);
                holder.sexImg = (ImageView) convertView.findViewById(R.id.sex_img);
                holder.img.setDefaultImageResId(R.drawable.head_default_icon);
                holder.list_divier1 = convertView.findViewById(R.id.list_divier1);
                holder.type = type;
                convertView.setTag(holder);
            } else  {
                // Title rows are built in code rather than inflated: a full-width, centered text
                // view with 10 px vertical padding on the divider color.
                TextView tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                tv.setPadding(0, 10, 0, 10);
                tv.setBackgroundResource(R.color.divider_line_color);
                convertView = tv;
                holder = new ViewHolder();
                holder.type = type;
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A title row's String payload is its only binding.
        if (type == Data.TYPE_HOT_TITLE || type == Data.TYPE_ALL_TITLE) {
            ((TextView) convertView).setText((String) data.data);
        } else {
            // Looks one row ahead: a comment directly above the all-comments title sets
            // mNeedHideDiver.
            if (position < getCount() - 1) {
                Data _data = getItem(position + 1);
                 if (_data.type == Data.TYPE_ALL_TITLE) {
                    mNeedHideDiver = true;
                }
            }
            // The divider is shown under every comment row except the very last row of the list.
            if(position!=getCount()-1){
                holder.list_divier1.setVisibility(View.VISIBLE);
            }else{
                holder.list_divier1.setVisibility(View.GONE);
            }
            final Comment comment = (Comment) data.data;
            holder.nickNameTv.setText(comment.getNick());
            holder.sexImg.setImageLevel(comment.getSex());
            // A reply, meaning pid above 0 with a target nickname, is prefixed with the revert
            // string, the target nickname and a colon, ahead of the content.
            String replay = "";
            if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
                replay = mContext.getString(R.string.revert) + comment.getTo_nick() + ":";
            }
            // The Comment is stored on the text view under R.id.content, so the shared listener,
            // which receives only the view, can read it back.
            UiUtil.setViewTagValue(holder.contentTv, R.id.content, comment);
            holder.contentTv.setCommentText(replay + comment.getContent());
            holder.contentTv.setOnClickListener(mOnCommentTextClick);
            holder.publish_data_tv.setText(StringUtils.getDateString(mContext, comment.getAdd_time()));
            String imgUrl = comment.getHead_image_url();
            holder.img.setImageUrl(imgUrl, ImageUtils.getImageLoader(mContext));
            // New listeners are created on each bind and capture this row's comment, so a recycled
            // row opens the profile of the user it now shows.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerInfoActivity.active(mContext,comment.getUid());
                }
            });
            holder.nickNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerInfoActivity.active(mContext,comment.getUid());
                }
            });
        }
        return convertView;
    }
    
    /**
     * Rows already bound keep the listener they were given until they are bound again.
     */
    public void setOnCommentTextClick(android.view.View.OnClickListener listener) {
        mOnCommentTextClick = listener;
    }
    
    /**
     * type records which Data type the view was built for; title rows leave the other fields null.
     */
    static class ViewHolder {
        TextView nickNameTv;
        CommentTextView2 contentTv;
        CircleImageView img;
        ImageView sexImg;
        TextView publish_data_tv;
        View list_divier1;
        int type;
    }

    @Override
    public int getType() {
        return TYPE_COMMENT;
    }
}
