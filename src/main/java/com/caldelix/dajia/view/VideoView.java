/*
 * A video thumbnail block with duration, a play count, a title and a live badge, which opens the
 * video detail screen when tapped. It can be bound from a full Video, a MyDynamic or just an id,
 * URL and duration. Only the Video bind keeps the object, and the others clear it and keep the id,
 * so onClick opens whichever the last bind left.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.MyDynamic;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.ui.VideoInforActivity;

public class VideoView extends LinearLayout implements View.OnClickListener {

	private NetworkImageView video_img;
	private TextView duration_tv;
	private View mLiveIcon;
	private TextView playCountTv;
	private TextView playTitleTv;
	private Video mVideo;
	private Context mContext;
	private int mVideoId;

	public VideoView(Context context) {
		super(context);
		createView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	private void createView() {
		mContext = getContext();
		// The layout is inflated into this view, and the default thumbnail shows until a URL loads
		// or when the load fails.
		LayoutInflater.from(mContext).inflate(R.layout.video_view, this, true);
		video_img = (NetworkImageView) findViewById(R.id.video_img);
		duration_tv = (TextView) findViewById(R.id.duration_tv);
		playCountTv = (TextView) findViewById(R.id.tv_play_count);
		playTitleTv = (TextView) findViewById(R.id.tv_video_title);
		mLiveIcon = findViewById(R.id.live_icon);
		video_img.setDefaultImageResId(R.drawable.default_hot_video);

		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A bound Video takes precedence over the id. The other binds clear mVideo, so the last
		// bind decides which video opens.
		if(mVideo != null){
			VideoInforActivity.active(mContext, mVideo);
		}else{
			VideoInforActivity.active(mContext, mVideoId);
		}
	}

	public void bindValue(Video video) {
		mVideo = video;
		video_img.setImageUrl(video.getImage_url(),
				ImageUtils.getImageLoader(mContext));
		duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
		// The play count line reads "<text_play> 120" for 120 clicks.
		playCountTv.setText(new StringBuilder()
				.append(getResources().getString(R.string.text_play))
				.append(" ").append(mVideo.getClick_num()).toString());
		playTitleTv.setText(mVideo.getTitle());
		// Only is_live == 1 shows the live badge, and any other value hides it.
		if (video.getIs_live() == 1) {
			mLiveIcon.setVisibility(View.VISIBLE);
		} else {
			mLiveIcon.setVisibility(View.GONE);
		}
	}

	public void bindValue(MyDynamic video) {
		mVideo = null;
		mVideoId = video.getVid();
		video_img.setImageUrl(video.getImage_url(), ImageUtils.getImageLoader(mContext));
		duration_tv.setText(
				StringUtils.formatDurtion(video.getDuration()));
		playCountTv.setText(new StringBuilder().
				append(getResources().getString(R.string.text_play)).append(" ")
				.append(video.getClick_num()).toString());
		playTitleTv.setText(video.getTitle());
		if(video.getIs_live() == 1){
			mLiveIcon.setVisibility(View.VISIBLE);
		}else{
			mLiveIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets only the image and the duration text, which is shown as given. The play count, title
	 * and live badge keep what an earlier bind left there.
	 */
	public void bindValue(int vid, String imgUrl, String duration) {
		mVideo = null;
		mVideoId = vid;
		video_img.setImageUrl(imgUrl, ImageUtils.getImageLoader(mContext));
		duration_tv.setText(duration);
	}
}
