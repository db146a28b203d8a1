/*
 * Shows a pull-to-refresh list of tools that is loaded through the shared Controller. initView
 * builds the list in code and adds it to a layout container; a pull down calls loadRootTools. The
 * reply arrives in callback, which ends the refresh and either fills the adapter or shows a toast.
 * The callback is registered in initData and removed in onDestroy.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.RootToolsAdapter;
import com.caldelix.dajia.http.rs.RootToolsResult;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.dordero.core.utils.ToastUtil;

import java.util.ArrayList;

/**
 * ROOT工具界面
 */
public class RootToolsActivity extends BaseActivity {

	private RefreshableListView mListView;
	private RootToolsAdapter mAdapter;
	private Controller mController;

	public static void active(Context context) {
		Intent intent = new Intent(context, RootToolsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData sets the adapter on the list that
		// initView creates; both run before super.onCreate.
		setContentView(R.layout.activity_root_tools);
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		mAdapter = new RootToolsAdapter();
		mListView.setAdapter(mAdapter);
		mController = Controller.getInstance(this);
		mController.addResultCallback(callback);
	}

	/**
	 * Created with the instance, so it already exists when initData registers it.
	 */
	private Controller.ResultCallback callback = new Controller.ResultCallback() {

		@Override
		public void onLoadRootTools(RootToolsResult t) {
			mListView.loadFinished();
			if (t.isSuccess()) {
				// Raw cast: the result data must be an ArrayList, or this throws
				// ClassCastException.
				mAdapter.setData((ArrayList) t.getResult_data());
			} else {
				// Network failures get a fixed message; any other failure shows the message taken
				// from the result.
				if (t.isNetworkErr()) {
					ToastUtil.showToast(RootToolsActivity.this, getString(R.string.code_99999), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(RootToolsActivity.this, t.getMsg(RootToolsActivity.this), Toast.LENGTH_SHORT);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		mController.removeResultCallback(callback);
		super.onDestroy();
	}

	private void initView() {
		LinearLayout contentView = (LinearLayout) findViewById(R.id.tool_lists);
		mListView = new RefreshableListView(this);
		contentView.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mController.loadRootTools();
			}

			// Pull-up is left empty, so only a pull down loads.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		setLeftTitleOnClick();
		setBarTitle("ROOT");
		PreferencesUtils.removeDownloadInfo(this);
		mListView.setup();
		ListView refreshableView = mListView.getRefreshableView();
		refreshableView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
		// A one-dp divider, converted to pixels for this screen's density.
		refreshableView.setDividerHeight(AndroidUtils.dip2px(this, 1));
		// Called after setup, once the divider and listener are in place.
		mListView.openHeader();
	}

}
