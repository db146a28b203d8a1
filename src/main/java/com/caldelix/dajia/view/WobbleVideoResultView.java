/*
 * Shows one video's thumbnail, duration, a title line with the uploader's nick, and its play and
 * praise counts. setData fills the views and keeps only the video id, which every click on the
 * view or its play button uses to open the video detail screen. The title is shortened with an
 * ellipsis by measureTextWidth so it fits about five lines before it reaches the CommentTextView.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.ui.VideoInforActivity;
import com.dordero.core.utils.AndroidUtils;

public class WobbleVideoResultView extends LinearLayout implements View.OnClickListener {

    private View video_layout;
    private NetworkImageView video_img;
    private TextView duration_tv;
    private CommentTextView contentTv;
    private TextView play_tv;
    private Context mContext;
    private Button playBtn;
    private int vid;

    public WobbleVideoResultView(Context context) {
        super(context);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.wobble_video_result, this, true);
        initView();
    }

    private void initView() {
        video_layout = findViewById(R.id.video_layout);
        video_img = (NetworkImageView) findViewById(R.id.video_img);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        contentTv = (CommentTextView) findViewById(R.id.transmitTv);
        play_tv = (TextView) findViewById(R.id.play_tv);
        playBtn=(Button)findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        video_img.setDefaultImageResId(R.drawable.default_icon);
        setOnClickListener(this);
    }

    public void setData(Video video) {
        // Only the id is kept; clicks before setData open the detail screen with the default id 0.
        vid=video.getVid();
        String videoImgUrl=video.getImage_url();
        video_img.setImageUrl(videoImgUrl, ImageUtils.getImageLoader(mContext));
        duration_tv.setText(StringUtils.formatDurtion(video.getDuration()));
        String atAndNickByContent = StringUtils.getAtAndNickByContent(video.getTitle(), video.getNick());
        measureTextWidth(contentTv, atAndNickByContent);
        StringBuilder sb=new StringBuilder();
        // Produces text shaped like "<clicks>  <play>    <ups> <praise>", with the labels taken
        // from string resources.
        sb.append(video.getClick_num()).append("  ").append(getResources().getString(R.string.play)).append("    ").append(video.getUp_count()).append(" ").append(getResources().getString(R.string.praise));
        play_tv.setText(sb.toString());
    }

    /**
     * Treats five lines as one long line: the budget is view width times 5 minus one text size of
     * slack, and TextUtils.ellipsize cuts the end to fit. Example: width 500px and text size 40px
     * give 2500 - 40 = 2460px.
     */
    private void measureTextWidth(CommentTextView comment_tv,String str){
        Paint textPaint=comment_tv.getPaint();
        int widthView=comment_tv.getWidth();
        // Before layout the width is 0, so the screen width less dip2px(170) stands in as the line
        // width.
        if(widthView==0){
            DisplayMetrics dm=getResources().getDisplayMetrics();
            widthView=dm.widthPixels-AndroidUtils.dip2px(mContext,170);
        }
        int maxLines=5;
        int buffer = (int) (textPaint.getTextSize());  // reserve about one character's width
        int contentWidth =widthView* maxLines - buffer;
        String toEllipsize =str;
        CharSequence ellipsized = TextUtils.ellipsize(toEllipsize,(TextPaint) textPaint, contentWidth,TextUtils.TruncateAt.END);
        comment_tv.setCommentText(ellipsized.toString());
    }

    @Override
    public void onClick(View v) {
        // Both the play button and the whole view route here.
        VideoInforActivity.active(mContext, vid);
    }
}
