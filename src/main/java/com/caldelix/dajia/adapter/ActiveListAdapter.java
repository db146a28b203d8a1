/*
 * Shows a paged list of activities inside the fixed-header list framework. changeData replaces the
 * list, addData appends a further page, and getView recycles rows through a ViewHolder before
 * setData fills them. setData formats the party start, a seconds timestamp, as a yyyy-MM-dd date,
 * maps the hot count onto a five-star bar and gives the countdown clock millisecond times. getType
 * reports TYPE_ACTIVITY to the base class.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.view.HomeCircleImageView;
import com.caldelix.dajia.widget.CustomDigitalClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 活动列表适配器
 * 
 */
public class ActiveListAdapter extends FixedHeaderListViewBaseAdapter{
	private ArrayList<Active> mData;
	protected Context mContext;

	public ActiveListAdapter( Context context) {
		super(context);
		mContext = context;
	}

	public void changeData(ArrayList<Active> list) {
		mData = list;
		notifyDataSetChanged();
	}
	/**
	 * With no list yet, the incoming list becomes the backing list. Otherwise a non-empty page is
	 * appended in place, and a null or empty page is ignored without a redraw.
	 */
	public void addData(ArrayList<Active> list){
		if(mData == null){
			changeData(list);
		}else{
			if(list!=null && list.size()>0){
				mData.addAll(list);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Active getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's category id rather than from the position.
		return mData==null ? -1 : mData.get(position).getCat_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_list_item, null);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.placeTextView = (TextView) convertView.findViewById(R.id.place);
			holder.themeTextView = (TextView) convertView.findViewById(R.id.theme);
			holder.infoImg = (HomeCircleImageView) convertView.findViewById(R.id.img);
			holder.remainTime = (CustomDigitalClock) convertView.findViewById(R.id.remainTime);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.listDivier2= convertView.findViewById(R.id.list_divier2);
			holder.infoImg.setDefaultImageResId(R.drawable.home_publish_default_image_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding is split out into setData, so getView only deals with inflating and recycling.
		setData(convertView.getContext(), position, holder);
		return convertView;
	}

	class ViewHolder {
		TextView timeTextView;
		TextView placeTextView;
		TextView themeTextView;
		HomeCircleImageView infoImg;
		CustomDigitalClock remainTime;
		RatingBar ratingBar;
		View listDivier2;
	}

	private void setData(Context context, int position, ViewHolder holder) {
		Active info = getItem(position);
		holder.infoImg.setImageUrl(info.getPreview_pic_url(), ImageUtils.getImageLoader(context));
		holder.timeTextView.setText(secondToString(info.getParty_begin_gmt()));
		StringBuilder place = new StringBuilder();
		place.append(info.getPlace_address()).toString();
		holder.placeTextView.setText(place);
		holder.themeTextView.setText(info.getSub_title());
		int hot = info.getHot_num();
		// Two hot points make one star: a hot count of 7 gives 3.5 stars, and anything above 10 is
		// capped at the full 5.
		if(hot<=10){
			holder.ratingBar.setRating(hot/(float)2);
		}else{
			holder.ratingBar.setRating(5f);
		}
		// Both server times are in seconds, so each is multiplied by 1000 into milliseconds before
		// it is handed to the clock.
		holder.remainTime.setEndTime(info.getJoin_end_gmt() * 1000l,info.getParty_begin_gmt()*1000l);
		// The divider under a row is hidden only on the last row, so the list does not end with a
		// line.
		if(position!=getCount()-1){
			holder.listDivier2.setVisibility(View.VISIBLE);
		}else{
			holder.listDivier2.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 将秒转化成 yyyy-MM-dd 形式的日期
	 */
	private String secondToString(long second) {
        // A new formatter is made on each call and uses the device's default time zone. For
        // example, 86400 seconds becomes 86400000 ms, which is 1970-01-02 in UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        long times = second * 1000l;
        calendar.setTimeInMillis(times);
        System.out.println(" second= " + formatter.format(calendar.getTime()));
		return formatter.format(calendar.getTime());
	}

	@Override
	public int getType() {
		// Identifies this adapter as the activity kind among the base class's type constants.
		return TYPE_ACTIVITY;
	}
}
