/*
 * Shows one feed row about an event: the acting user's header and message above a card with the
 * event's date range, city, title, hot count and image. createView inflates my_news_active_item
 * into the row once and caches its child views. setData can then be called any number of times to
 * rebind every view and click listener to a News. Clicks on the card open the original item, and
 * clicks on the user header or comment open the acting item, both routed through action, which
 * picks an activity from a numeric type.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.News;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.ui.ActiveDetailsActivity;
import com.caldelix.dajia.ui.ForwordInfoActivity;
import com.caldelix.dajia.ui.GamesActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.ui.VideoInforActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyNewsActiveItemView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private View convertView;
	
	private TextView timeTextView;
	private TextView placeTextView;
	private TextView themeTextView;
	private TextView hotTextView;
	private NetworkImageView infoImg;
	
	private CircleImageView headImg;
	private HeadUserItemView userItem;
	private CommentTextView commentInfoTv;
	
	private View listDivier,listDivier1,listDivier2;
	
	private View info_content_layout;

	public MyNewsActiveItemView(Context context) {
		super(context);
		mContext = getContext();
		createView();
	}

	private  void createView(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		convertView = inflater.inflate(R.layout.my_news_active_item, this, true);
		info_content_layout = convertView.findViewById(R.id.info_content_layout);
		// The card gets a fixed background colour resource.
		info_content_layout.setBackgroundResource(R.color.f7f7f7);
		
		View w_bt=convertView.findViewById(R.id.with_fous_bt);
		// The follow button is optional in the layout and is hidden when present.
		if(w_bt!=null)w_bt.setVisibility(View.GONE);
		
		timeTextView = (TextView) convertView.findViewById(R.id.time);
		
		placeTextView = (TextView) convertView.findViewById(R.id.place);
		
		themeTextView = (TextView) convertView.findViewById(R.id.theme);
		
	    hotTextView = (TextView) convertView.findViewById(R.id.hot);

		infoImg = (NetworkImageView) convertView
				.findViewById(R.id.img);

		headImg = (CircleImageView) convertView.findViewById(R.id.headImg);
		
		userItem = (HeadUserItemView) convertView
				.findViewById(R.id.user_item);
		

		
		commentInfoTv = (CommentTextView) convertView
				.findViewById(R.id.comment_info);
		
		// listDivier is found on the whole row, but the two inner dividers are searched only
		// inside it, so they must be its descendants in the layout.
		listDivier = (View) findViewById(R.id.list_divier);
		listDivier1 = (View) listDivier.findViewById(R.id.list_divier1);
		listDivier2 = (View) listDivier.findViewById(R.id.list_divier2);
		
		// Placeholders are shown while the URLs given in setData load.
		infoImg.setDefaultImageResId(R.drawable.default_hot_video);
		headImg.setDefaultImageResId(R.drawable.my_user_center_default_head);

	}
	
	public void setData(final News info) {
		
		// Start and end are in seconds. Each is formatted as a day, and the two are joined by "~".
		timeTextView.setText(secondToString(info.getParty_begin_gmt())+"~"+secondToString(info.getParty_end_gmt()));

		placeTextView.setText(info.getPlace_city()+"");

		themeTextView.setText(info.getTitle()+"");
		
		hotTextView.setText(info.getHot_num()+"");

		// The card image loads through ImageUtils' loader, and the header image through the
		// Controller's loader.
		infoImg.setImageUrl(info.getOriginal_image_url(),
				ImageUtils.getImageLoader(mContext));

		userItem.bindValue(info.getAct_uid(), info.getAct_image_url(),
				info.getAct_nick(), info.getAct_sex(), info.getAct_add_time());
		
		// A status of 0 marks the user as new. This view never clears that mark.
		userItem.setNewUser(info.getStatus() == 0);

		headImg.setImageUrl(info.getAct_image_url(), Controller.getInstance(mContext).getImageLoader());

		commentInfoTv.setInfoText(info.getAct_msg(), info.getAct_content());


		// Listeners are replaced on every setData call, and each one closes over the final info,
		// so clicks follow the latest News.
		info_content_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action(mContext,info.getOriginal_type(), info.getOriginal_id());
				
			}
		});
		userItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action(mContext,info.getAct_type(), info.getAct_id());
				
			}
		});
		commentInfoTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action(mContext,info.getAct_type(), info.getAct_id());
				
			}
		});
	}
	
	/**
	 * Multiplies seconds by 1000 to get epoch milliseconds, so 129600 seconds becomes 129600000
	 * ms. The day is then formatted with a new SimpleDateFormat in the device's default time zone.
	 */
	private String secondToString(long second) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis((long) second * 1000);
			System.out.println(" second= " + formatter.format(calendar.getTime()));
			return formatter.format(calendar.getTime());
	}
	
	public void setListDivierVisibility(int visibility){
		listDivier.setVisibility(visibility);
	}
	
	/**
	 * A value of 0 is View.VISIBLE, and the outer divider shows when either inner one is visible.
	 * (VISIBLE, GONE) shows the outer and first dividers, while (GONE, GONE) hides all three.
	 */
	public void setListDivierVisibility(int visibility1,int visibility2){
		if(visibility1==0 || visibility2==0)
			listDivier.setVisibility(View.VISIBLE);
		else 
			listDivier.setVisibility(View.GONE);
		listDivier1.setVisibility(visibility1);
		listDivier2.setVisibility(visibility2);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	// Opens the detail screen matching the item type
	private void action(Context context,int type, int id) {
		// Types 2, 3, 6, 5 and 8 open VideoInforActivity, ForwordInfoActivity, PlayerInfoActivity,
		// GamesActivity and ActiveDetailsActivity with the id. Any other type is ignored.
		switch (type) {
		case 2: {
			VideoInforActivity.active(context, id);
			break;
		}
		case 3: {
			ForwordInfoActivity.active(context, id);
			break;
		}
		case 6: {
			PlayerInfoActivity.active(context, id);
			break;
		}
		
		
		case 5: {
			GamesActivity.active(context, id);
			break;
		}
		case 8:{
			ActiveDetailsActivity.active(context, id);
			break;
		}

		}

	}

}
