/*
 * Lets the user pick one industry from a list loaded through the shared Controller and returns it
 * to the caller. active starts it for a result; onCreate builds a pull-to-refresh list, attaches
 * the adapter in radio mode, registers callback with the Controller and opens the header. A
 * pull-down asks the Controller to load industries for the current user's id, or 0 when nobody is
 * logged in. The loaded list is kept in mIndustrys and shown, and tapping a row returns that Game
 * under the "data" extra with RESULT_OK and closes the screen.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ChooseIndustryAdapter;
import com.caldelix.dajia.http.rs.GameResultList;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.ToastUtil;

import java.util.ArrayList;

public class RadioIndustryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private RefreshableListView mListView;
	private Controller mController;
	private ChooseIndustryAdapter mAdapter;
	/**
	 * Same order as the adapter's rows, so onItemClick indexes it by position; null until a first
	 * successful load.
	 */
	private ArrayList<Game> mIndustrys;

	/**
	 * Takes an Activity because the choice comes back through startActivityForResult with the
	 * given request code.
	 */
	public static void active(Activity context, int requestCode) {
		Intent intent = new Intent(context, RadioIndustryActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_root_tools);
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		mAdapter = new ChooseIndustryAdapter();
		mAdapter.setRadio(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mController = Controller.getInstance(this);
		mController.addResultCallback(callback);
	}


	@Override
	protected void onDestroy() {
		mController.removeResultCallback(callback);
		super.onDestroy();
	}

	private void initView() {
		LinearLayout contain = (LinearLayout) findViewById(R.id.tool_lists);
		mListView = new RefreshableListView(this);
		contain.addView(mListView, new LinearLayout.LayoutParams(-1, -1));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				User user = mController.getUser();
				// Uses 0 as the user id when no user is logged in.
				mController.loadIndustry(user == null ? 0 : user.getUid());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nothing is paged, so a pull-up only stops its indicator.
				mListView.loadFinished();
			}
		});
		setLeftTitleOnClick();
		setBarTitle(R.string.choose_category);
		mListView.setup();
		ListView view = mListView.getRefreshableView();
		view.setDivider(new ColorDrawable(getResources().getColor(
				R.color.line_color)));
		// The divider height is 1 dp converted to pixels by dip2px.
		view.setDividerHeight(AndroidUtils.dip2px(this, 1.0F));
		mListView.openHeader();
	}

	private Controller.ResultCallback callback = new Controller.ResultCallback() {

		@Override
		public void onLoadIndustry(
				GameResultList result) {
			// The indicator stops before the result is checked, so it ends on success and on both
			// failures; failures keep the previous list.
			mListView.loadFinished();
			if (result.isSuccess()) {
				mIndustrys = result.getResult_data().getResult();
				mAdapter.setData(mIndustrys);
			} else if(result.isNetworkErr()){
				ToastUtil.showToast(RadioIndustryActivity.this, getString(R.string.code_99999),Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(RadioIndustryActivity.this, result.getMsg(RadioIndustryActivity.this),Toast.LENGTH_SHORT);
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// The position indexes mIndustrys directly, and Game travels as an extra, so it must be
		// Serializable or Parcelable for putExtra to accept it.
		data.putExtra("data",mIndustrys.get(position));
		setResult(RESULT_OK,data);
		finish();
	}
}
