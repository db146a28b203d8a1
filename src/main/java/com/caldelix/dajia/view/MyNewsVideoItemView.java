/*
 * Shows one feed row that pairs an acting user's header and message with a card about the original
 * item, including its author's nick, text, date and image. createView inflates head_item_my_infos
 * into the row once and caches its child views. setData then rebinds those views and all click
 * listeners to a News. Clicks on the card open the original item, and clicks on the user header or
 * comment open the acting item, both through action, which also clears the user's new mark.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.News;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.ui.ForwordInfoActivity;
import com.caldelix.dajia.ui.GamesActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.ui.VideoInforActivity;

public class MyNewsVideoItemView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private View convertView;
	private News mNews;
	private CommentTextView infoNickTv;
	private TextView infoContentTv;
	private TextView infoDateTv;
	private NetworkImageView infoImg;
	private CircleImageView headImg;
	private HeadUserItemView userItem;
	private CommentTextView commentInfoTv;
	
	private View listDivier,listDivier1,listDivier2;
	
	private View info_content_layout;

	public MyNewsVideoItemView(Context context) {
		super(context);
		this.mContext = getContext();
		createView();
	}

	private  void createView(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		convertView = inflater.inflate(R.layout.head_item_my_infos, this, true);
		info_content_layout = convertView.findViewById(R.id.info_content_layout);
		info_content_layout.setBackgroundResource(R.color.f7f7f7);
		
		View w_bt=convertView.findViewById(R.id.with_fous_bt);
		if(w_bt!=null)w_bt.setVisibility(View.GONE);
		
		infoNickTv = (CommentTextView) convertView.findViewById(R.id.nickTv);
		infoContentTv = (TextView) convertView.findViewById(R.id.contentTv);
		infoDateTv = (TextView) convertView.findViewById(R.id.dateTv);
		infoImg = (NetworkImageView) convertView
				.findViewById(R.id.img);

		headImg = (CircleImageView) convertView.findViewById(R.id.headImg);
		
		userItem = (HeadUserItemView) convertView
				.findViewById(R.id.user_item);
		
		commentInfoTv = (CommentTextView) convertView
				.findViewById(R.id.comment_info);
		
		// listDivier1 and listDivier2 are looked up inside listDivier, so the layout must nest
		// them there.
		listDivier = (View) findViewById(R.id.list_divier);
		listDivier1 = (View) listDivier.findViewById(R.id.list_divier1);
		listDivier2 = (View) listDivier.findViewById(R.id.list_divier2);
		
		// Only the card image gets a placeholder here. The header image has none set in this
		// class.
		infoImg.setDefaultImageResId(R.drawable.default_hot_video);

	}
	
	public void setData(final News info) {
		mNews = info;
		// The nick always gets an "@" prefix, so an empty or null nick leaves just "@".
		infoNickTv.setCommentText("@" + (TextUtils.isEmpty(info.getOriginal_nick()) ? "" : info
				.getOriginal_nick()));
		infoImg.setImageUrl(info.getOriginal_image_url(),
				ImageUtils.getImageLoader(mContext));
		infoContentTv.setText(info.getOriginal_content());
		// StringUtils.getDateString turns the original add time into the shown date text using the
		// row's context.
		infoDateTv.setText(StringUtils.getDateString(mContext,
				info.getOriginal_add_time()));

		userItem.bindValue(info.getAct_uid(), info.getAct_image_url(),
				info.getAct_nick(), info.getAct_sex(), info.getAct_add_time());
		
		// A status of 0 marks the user as new until a click routed through action clears it.
		userItem.setNewUser(info.getStatus() == 0);

		headImg.setImageUrl(info.getAct_image_url(), Controller.getInstance(mContext).getImageLoader());

		commentInfoTv.setInfoText(info.getAct_msg(), info.getAct_content());


		// All three listeners close over the final info, so each setData call rebinds them to the
		// new item.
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
	
	public void setListDivierVisibility(int visibility){
		listDivier.setVisibility(visibility);
	}
	
	/**
	 * A value of 0 is View.VISIBLE. (GONE, VISIBLE) shows the outer divider with only the second
	 * inner one, while (GONE, GONE) hides all three.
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
	
	// Opens the detail screen matching the item type and clears the "new" mark
	private void action(Context context,int type, int id) {
		// Only types 2, 3, 6 and 5 open a screen here. Anything else, including 8, opens nothing.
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

		}
		// This runs after the switch for every type, so even a click that opens nothing clears the
		// new mark.
		userItem.setNewUser(false);

	}

}
