/*
 * Builds one home-page section: it inflates a layout with a title and adds one HomeActiveView per
 * entry of the data's party list into the first child layout. initData must run after
 * construction. It stores the data and section index as tags on the title, and the click listener
 * reads those tags back. The listener may send an analytics event, then opens the
 * recommended-activity list for the category id. Each call to initData adds another set of
 * children without removing earlier ones.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.IndexRecommendActive;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.ui.RecommendActiveListActivity;
import com.caldelix.dajia.view.HomeActiveView;
import com.dordero.core.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainPageVideoLayout extends FrameLayout {

	private LinearLayout mLayout1;

	private LinearLayout mLayout2;

	private TextView mTitle;

	public MainPageVideoLayout(Context context) {
		super(context);
		initView(context);
	}

	private OnClickListener titleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the IndexRecommendActive set in initData, so the cast depends on initData
			// having run first.
			IndexRecommendActive e = (IndexRecommendActive) v.getTag();
			LogUtils.d(e.toString());
			int index = UiUtil.getViewTagIntegerValue(v,
					R.id.recommend_video_index);
			// Only sections 0, 1 and 2 send an event, named "click_home_recommend_game_" plus the
			// index.
			if (index < 3) {
				MobclickAgent.onEvent(getContext(), "click_home_recommend_game_" + index);
			}
			// Only the category id is copied into the new Active, and that id is all the activity
			// receives.
			Active active = new Active();
			active.setCid(e.getCat_id());
			LogUtils.d(active.toString());
			RecommendActiveListActivity.active(getContext(), active.getCid());
		}
	};

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.mainpage_video_layout,
				this);
		// video_title is looked up inside the ll_title container.
		mTitle = (TextView) findViewById(R.id.ll_title).findViewById(
				R.id.video_title);
		mLayout1 = (LinearLayout) findViewById(R.id.child_layout_one);
		mLayout2 = (LinearLayout) findViewById(R.id.child_layout_two);
	}

	public void initData(IndexRecommendActive data, int index) {

		ArrayList<Active> active_list = data.getParty_list();
		// If the list is null or empty, the whole section is hidden and no title or listener is
		// set up.
		if (active_list == null || active_list.size() == 0) {
			setVisibility(View.GONE);
			return;
		}
		mTitle.setText(data.getCat_name());
		mTitle.setTag(data);
		UiUtil.setViewTagValue(mTitle, R.id.recommend_video_index, index);
		mTitle.setOnClickListener(titleClickListener);
		for (int i = 0; i < active_list.size(); i++) {
			Active active = active_list.get(i);
			HomeActiveView child = new HomeActiveView(getContext());
			UiUtil.setViewTagValue(child, R.id.recommend_video_index, index);
			// Each child is tagged with its section index and its position in the list.
			UiUtil.setViewTagValue(child, R.id.recommend_video_index_child_index, i);
			if (active == null) {
				// A null entry still gets a child view. INVISIBLE keeps its space, so the items
				// after it keep their places.
				child.setVisibility(View.INVISIBLE);
			} else {
				child.bindValue(active);
			}
			LinearLayout.LayoutParams lp1add2_addr = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			lp1add2_addr.setMargins(10, 5, 10, 5);
			child.setLayoutParams(lp1add2_addr);
			mLayout1.addView(child);
		}
	}
	
}
