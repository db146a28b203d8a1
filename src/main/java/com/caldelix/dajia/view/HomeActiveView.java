/*
 * Home-screen card for an activity, showing a cover image, title, time range, place, sign-up count
 * and a countdown clock, all filled from an Active by bindValue. Tapping anywhere on the card logs
 * an analytics event tagged with the card's page and child index, then opens the activity detail.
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
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.widget.CustomDigitalClock;
import com.umeng.analytics.MobclickAgent;

public class HomeActiveView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private HomeCircleImageView active_img;
    private TextView active_title;
    private TextView active_time;
    private TextView active_address;
    private TextView active_hot;
    private Active mActive;
    /**
     * onClick opens the detail by this id when no Active has been bound.
     */
    private int mActiveId;
    CustomDigitalClock remainTime;
    private View list_diviver; // 分割线
    private View list_diviver1; // 分割线
    private View list_diviver2; // 分割线

    public HomeActiveView(Context context) {
	super(context);
	createView();
    }

    public HomeActiveView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	createView();
    }

    public HomeActiveView(Context context, AttributeSet attrs) {
	super(context, attrs);
	createView();
    }

    private void createView() {
	mContext = getContext();
	LayoutInflater.from(mContext).inflate(R.layout.home_active_view, this, true);
	active_img = (HomeCircleImageView) findViewById(R.id.active_img);
	active_title = (TextView) findViewById(R.id.active_title_tv);
	active_time = (TextView) findViewById(R.id.time_tv);
	active_address = (TextView) findViewById(R.id.address_tv);
	active_hot = (TextView) findViewById(R.id.hot_tv);

	active_img.setDefaultImageResId(R.drawable.default_hot_video);
	remainTime = (CustomDigitalClock) findViewById(R.id.remainTime);
	list_diviver = findViewById(R.id.playmate_list_divier);
	list_diviver1 = list_diviver.findViewById(R.id.list_divier1);
	list_diviver2 = list_diviver.findViewById(R.id.list_divier2);
	// The whole card is its own click target, so onClick ignores which view was passed in.
	this.setOnClickListener(this);
    }

    public void setListDivierVisibility(int divierVisibility) {
	list_diviver.setVisibility(divierVisibility);
    }

    /**
     * The outer container is hidden only when both inner dividers are GONE; any other pair keeps
     * it visible and applies each value to its own divider.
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
     * The width argument is not used; the image always matches its parent's width. The layout
     * params are cast to FrameLayout.LayoutParams, so the image's parent in the layout must be a
     * FrameLayout.
     */
    public void setVideoImageSize(int width, int height) {
	if (active_img != null) {
	    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) active_img.getLayoutParams();
	    lp.width = LayoutParams.MATCH_PARENT;
	    lp.height = height;
	    active_img.setLayoutParams(lp);
	}
    }

    @Override
    public void onClick(View view) {
	// Page and child index come from view tags set on this card by whoever places it. For example,
	// page 1 and child 2 send the event "click_home_recommend_game_1_child_2".
	int current_page_index = UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index);
	int current_page_index_child_index = UiUtil.getViewTagIntegerValue(this,
		R.id.recommend_video_index_child_index);
	MobclickAgent.onEvent(mContext, "click_home_recommend_game_" + current_page_index + "_child_"
		+ current_page_index_child_index);
	if (mActive != null) {
	    ActiveDetailsActivity.active(mContext, mActive);
	} else {
	    ActiveDetailsActivity.active(mContext, mActiveId);
	}
    }

    public void bindValue(Active active) {
	this.mActive = active;
	StringBuilder address = new StringBuilder();
	// The address is the city with every "-" removed, followed directly by the street address. For
	// example, "A-B" and "C" give "ABC". A null city would throw here.
	address.append(mActive.getPlace_city().replaceAll("-", "")).append(mActive.getPlace_address()).toString();

	active_img.setImageUrl(mActive.getPreview_pic_url(), ImageUtils.getImageLoader(mContext));
	active_title.setText(mActive.getTitle());
	// The begin and end second values are each formatted by secondToString and joined with "~".
	active_time.setText(new StringBuilder().append(AndroidUtils.secondToString(mActive.getParty_begin_gmt()))
		.append("~").append(AndroidUtils.secondToString(mActive.getParty_end_gmt())));
	active_address.setText(address);
	active_hot.setText(new StringBuilder().append(mActive.getHot_num()).append("人报名"));

	// The second values are multiplied by a long literal, so the clock receives milliseconds
	// computed as a long. For example, 1,500,000,000 seconds becomes 1,500,000,000,000 ms without
	// overflowing int.
	remainTime.setEndTime(mActive.getJoin_end_gmt() * 1000l, mActive.getParty_begin_gmt() * 1000l);

    }

}
