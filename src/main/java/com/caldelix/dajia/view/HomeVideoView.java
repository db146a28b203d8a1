/*
 * Home-screen video tile showing a cover image, formatted duration, title and a live marker, all
 * filled from a Video. Tapping anywhere on the tile logs the same page and child analytics event
 * as the activity card, then opens the video detail for the bound item.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.ui.VideoInforActivity;
import com.umeng.analytics.MobclickAgent;

public class HomeVideoView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private HomeCircleImageView video_img;
    private TextView duration_tv;
    private TextView video_title;
    private Video mVideo;
    private View mLiveIcon;
    /**
     * onClick opens the detail by this id when no Video has been bound.
     */
    private int mVideoId;

    public HomeVideoView(Context context) {
        super(context);
        createView();
    }

    public HomeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    private void createView() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.home_video_view, this, true);
        video_img = (HomeCircleImageView) findViewById(R.id.video_img);

        duration_tv = (TextView) findViewById(R.id.duration_tv);
        video_title = (TextView) findViewById(R.id.video_title_tv);
        mLiveIcon = findViewById(R.id.live_icon);
        video_img.setDefaultImageResId(R.drawable.default_hot_video);
        this.setOnClickListener(this);
    }

    /**
     * The width argument is not used; the image fills its parent's width and takes the given
     * height. Its parent in the layout must be a FrameLayout for the cast to succeed.
     */
    public void setVideoImageSize(int width, int height) {
        if (video_img != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video_img.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = height;
            video_img.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View view) {
        // For example, tags page 0 and child 3 send "click_home_recommend_game_0_child_3" before
        // the detail opens.
        int current_page_index = UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index);
        int current_page_index_child_index = UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index_child_index);
        MobclickAgent.onEvent(mContext, "click_home_recommend_game_" + current_page_index + "_child_" + current_page_index_child_index);
        if (mVideo != null) {
            VideoInforActivity.active(mContext, mVideo);
        } else {
            VideoInforActivity.active(mContext, mVideoId);
        }
    }

    public void bindValue(Video item) {
        mVideo = item;
        video_img.setImageUrl(item.getImage_url(), ImageUtils.getImageLoader(mContext));
        duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
        video_title.setText(item.getTitle());

        // Only is_live exactly 1 shows the live icon. Every other value hides it, so a reused tile
        // does not keep the previous item's icon.
        if (item.getIs_live() == 1) {
            mLiveIcon.setVisibility(View.VISIBLE);
        } else {
            mLiveIcon.setVisibility(View.GONE);
        }
    }

}
