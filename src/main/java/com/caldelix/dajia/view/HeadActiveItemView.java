/*
 * Renders one feed entry for a dynamic. It inflates a fixed layout, caches its child views, and
 * fills them from a MyDynamic in bindValue. The poster's avatar, nickname and time are handed to
 * an embedded HeadUserItemView. The entry registers itself as click listener for its children, and
 * a click on the video area opens the detail screen for the dynamic last bound. Callers construct
 * it, optionally adjust dividers and clickability, then call bindValue for each item.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.MyDynamic;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.ui.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class HeadActiveItemView extends LinearLayout implements View.OnClickListener{
	/**
	 * Field initializers run right after super(context), so mContext is already set when
	 * createView runs from the constructor.
	 */
	private Context mContext = getContext();
	private HeadUserItemView user_view;
	
	//评论内容显示
	private LinearLayout comment_linear;
	private TextView commnentCountTv;//评论数
	private CommentTextView forwordContentTv;//评论内容
	protected CircleImageView headImg;
	
	//转载内容显示
	private VideoView activeItemView;
	private LinearLayout forword_content;
	private CommentTextView video_contentTv;
	
	private LinearLayout transmit_linear;	
	private TextView transmitCountTv;//转发数
	
	private LinearLayout up_linear;	
	private TextView upTv;
	private ImageView praise_img;
	private View list_diviver;
	private RelativeLayout playmate_relative;
	private View list_diviver1;
	private View list_diviver2;
	private int mOwnerId;
	private boolean mShowFous;

	public HeadActiveItemView(Context context) {
		// The one-argument constructor defaults show_fous to true.
		this(context,true);
	}
	
	public HeadActiveItemView(Context context , boolean show_fous){
		super(context);
		mShowFous = show_fous;
		createView();
	}
	public void setOwnerId(int owner_id){
		mOwnerId = owner_id;
	}
	public void setOnCommentClickListener(OnCommentClickListener listener){
		mCommentListener = listener;
	}
	
	public interface OnCommentClickListener{
	     public void onComment();
	 }
	private OnCommentClickListener mCommentListener;
	/**
	 * 创建本View
	 */
	private void createView(){
		// Attaching to this (third argument true) makes the layout's views children of this
		// LinearLayout, which is why findViewById on this finds them in the lines that follow.
		LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_active_item, this , true);
		user_view = (HeadUserItemView) findViewById(R.id.user_item);
		forword_content =  (LinearLayout) findViewById(R.id.forword_content);
		forwordContentTv = (CommentTextView) findViewById(R.id.transmitTv);
		activeItemView = (VideoView) findViewById(R.id.active_item);
		video_contentTv = (CommentTextView) findViewById(R.id.contentTv);
		transmit_linear = (LinearLayout) findViewById(R.id.transmit_linear);
		transmitCountTv = (TextView) findViewById(R.id.transmit_count_tv);
		comment_linear = (LinearLayout) findViewById(R.id.comment_linear);
		commnentCountTv = (TextView) findViewById(R.id.commnent_count_tv);
		up_linear = (LinearLayout) findViewById(R.id.up_linear);
		upTv = (TextView)findViewById(R.id.up_tv);
		praise_img = (ImageView) findViewById(R.id.praise_img);
		list_diviver = findViewById(R.id.playmate_list_divier);
		// The two inner dividers are looked up inside the divider container, so the layout must
		// nest them in it.
		list_diviver1 = list_diviver.findViewById(R.id.list_divier1);
		list_diviver2 = list_diviver.findViewById(R.id.list_divier2);
		headImg = (CircleImageView) findViewById(R.id.headImg);
		headImg.setDefaultImageResId(R.drawable.head_default_icon);
		
		forwordContentTv.setOnClickListener(this);
		activeItemView.setOnClickListener(this);
		video_contentTv.setOnClickListener(this);
		transmit_linear.setOnClickListener(this);
		comment_linear.setOnClickListener(this);
		up_linear.setOnClickListener(this);
		headImg.setOnClickListener(this);
	}
	
	public void setForwordContentClickable(boolean clickable){
		// Passing null removes the listener, so taps on the forwarded text stop reaching onClick.
		forwordContentTv.setOnClickListener(clickable?this:null);
	}
	
	public void setListDivierVisibility(int visibility){
		list_diviver.setVisibility(visibility);
	}
	
	public void setListDivierVisibility(int visibility1,int visibility2){
		// The container is hidden only when both inner dividers are GONE; for example INVISIBLE
		// plus GONE still leaves it VISIBLE, and the INVISIBLE divider keeps its space.
		if(visibility1==GONE&&visibility2==GONE)
			list_diviver.setVisibility(GONE);
		else
			list_diviver.setVisibility(View.VISIBLE);
		list_diviver1.setVisibility(visibility1);
		list_diviver2.setVisibility(visibility2);
	}
	
	
	public void bindValue(MyDynamic active){
		mDynamic = active;
		// The tag lets code holding only the view get back the bound dynamic.
		setTag(active);
		// Passing add_time makes the user header show a date only when that value is above zero.
		user_view.bindValue(active.getPost_uid(), active.getHead_image_url(), active.getNick(), active.getSex(), active.getAdd_time());
		headImg.setImageUrl(active.getPreview_pic_url(), Controller.getInstance(mContext).getImageLoader());
		forwordContentTv.setCommentText(StringUtils.getReprintComment(mContext,mDynamic.getContent()));
		mDynamic.getTitle();
		activeItemView.bindValue(mDynamic);
		// A positive rid marks a forwarded dynamic: the forwarded-content block is shown and the
		// video area gets the grey background. Otherwise the block is hidden and the background
		// made transparent.
		if(mDynamic.getRid()>0){
			forword_content.setVisibility(View.VISIBLE);
			activeItemView.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
		}else{
			forword_content.setVisibility(View.GONE);
			activeItemView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		
		// The up count text is hidden on every bind.
		upTv.setVisibility(View.GONE);
	}
	/**
	 * Stays null until bindValue runs, and onClick passes it on as it is.
	 */
	private MyDynamic mDynamic;
	@Override
	public void onClick(View v) {	
		// Of the children registered in createView, only the video area is acted on here. The
		// click is first logged to the analytics service, then the detail screen opens.
		if(v==activeItemView){
			MobclickAgent.onEvent(mContext, "click_activeItemView");
			ActiveDetailsActivity.active(mContext, mDynamic);
		}
	}
	/**
	 * Returns the logged-in user, or null after opening the login screen and showing a
	 * not-logged-in toast; callers should stop on null.
	 */
	protected User checkUserLogin(){
		User user = Controller.getInstance(mContext).getUser();
		if(user==null){
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(), 0);
		}
		return user;
	}
}
