/*
 * Lets the user pick several industries from a pull-to-refresh list and return them to the caller.
 * A caller may pass earlier Game choices under "data", and the multi-select adapter receives them
 * as existing selections. Pulling down loads the list through Controller.loadIndustry, and the
 * registered callback fills the adapter. Confirm returns the adapter's result under the same
 * "data" key with RESULT_OK. The callback is added in initData and removed in onDestroy.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ChooseIndustryAdapter;
import com.caldelix.dajia.http.rs.GameResultList;
import com.caldelix.dajia.http.rs.ResultList;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.dordero.core.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 爱好行业页面
 */
public class MultiSelectIndustryActivity extends BaseActivity {

	private RefreshableListView mListView;
	private ChooseIndustryAdapter mAdapter;

	private Controller mController;
	private ArrayList<Game> mExistsData;

	public static void active(Activity context, int requestCode) {
		Intent intent = new Intent(context, MultiSelectIndustryActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void active(Activity context, int requestCode,
			ArrayList<Game> data) {
		Intent intent = new Intent(context, MultiSelectIndustryActivity.class);
		intent.putExtra("data", data);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// The layout, the list and the adapter are all created before BaseActivity.onCreate runs.
		setContentView(R.layout.activity_root_tools);
		initView();
		initData();
		super.onCreate(arg0);
	}

	private void initData() {
		mAdapter = new ChooseIndustryAdapter();
		mAdapter.setRadio(false);
		// With no extras mExistsData stays null and is handed to the adapter as is.
		mExistsData = (ArrayList<Game>) (getIntent().getExtras() != null ? getIntent()
				.getExtras().get("data") : null);
		mAdapter.setExistsData(mExistsData);
		// mListView is created in initView, so initView must run before this method.
		mListView.setAdapter(mAdapter);
		mController = Controller.getInstance(this);
		mController.addResultCallback(callback);
	}

	private Controller.ResultCallback callback = new Controller.ResultCallback() {

		@Override
		public void onLoadIndustry(GameResultList result) {
			// The refresh is ended before any branch, so the header closes on success and on
			// failure. Success replaces the adapter data with the inner result list.
			mListView.loadFinished();
			if (result.isSuccess()) {
				mAdapter.setData(((ResultList)result.getResult_data()).getResult());
			} else if (result.isNetworkErr()) {
				ToastUtil.showToast(MultiSelectIndustryActivity.this,
						getString(R.string.code_99999), 0);
			} else {
				ToastUtil.showToast(MultiSelectIndustryActivity.this,
						result.getMsg(MultiSelectIndustryActivity.this),
						0);
			}
		}
	};

	@Override
	protected void onDestroy() {
		mController.removeResultCallback(callback);
		super.onDestroy();
	}

	private void initView() {
		/** 动态添加布局 */
		LinearLayout contentView = (LinearLayout) findViewById(R.id.tool_lists);
        // The list is built in code and added to tool_lists, filling it in both directions.
        mListView = new RefreshableListView(this);
        contentView.addView(mListView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				User user = mController.getUser();
				// With no logged-in user the industries are requested for uid 0.
				int uid = user == null ? 0 : user.getUid();
				mController.loadIndustry(uid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up only ends the loading state; all industries come from the pull-down
				// load.
				mListView.loadFinished();
			}
		});
        
		setLeftTitleOnClick();
		TextView rightTv = (TextView) findViewById(R.id.header_right_Tv);
		rightTv.setText(R.string.confirm);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The same "data" key used on entry, so a caller can pass this result back in next
				// time.
				intent.putExtra("data", mAdapter.getResult());
				MultiSelectIndustryActivity.this.setResult(RESULT_OK, intent);
				MultiSelectIndustryActivity.this.finish();
			}
		});
		setBarTitle(R.string.choose_game);

		PreferencesUtils.removeDownloadInfo(this);
		mListView.setup();
		ListView refreshableView = mListView.getRefreshableView();
		refreshableView.setDivider(new ColorDrawable(getResources()
				.getColor(R.color.line_color)));
		refreshableView.setDividerHeight(AndroidUtils.dip2px(this, 1.0F));
		mListView.openHeader();
	}

}
