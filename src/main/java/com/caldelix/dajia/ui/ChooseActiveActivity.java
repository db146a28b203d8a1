/*
 * Lists the current user's published activities page by page in a pull-to-refresh list, one
 * checkbox per row, and invites the uid passed as the postUid extra to join the checked ones. Each
 * checkbox change updates the list of checked ids and rebuilds mPartyIds, which the confirm button
 * sends with mFromUid and mUid through loadInviteJoin. onResume and pull-down reset pageIndex to
 * 0, and pull-up moves to the next page while hasMoreData holds. Results arrive in mCallback,
 * which replaces the rows for page 0, appends them for later pages and steps pageIndex back on
 * failure. The callback is added in onCreate and removed in onDestroy.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.ActivityResultList;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 邀请 加入好友 的活动
 */
public class ChooseActiveActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Caches a row's views in the convertView tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView textViewNum;
		CheckBox checkBox;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.new_active:  //新建活动
			MainActivity.active(mContext, "new_active");
			break;
		case R.id.sure:
			// mPartyIds is null until the first checkbox change and empty once every box is
			// unchecked; both cases show the prompt instead of sending.
			if(!(TextUtils.isEmpty(mPartyIds)))
				mController.loadInviteJoin(mFromUid, mUid, mPartyIds);
			else
				ToastUtil.showToast(mContext, R.string.choose_active, Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}

	}

	/**
	 * Starts with a null list, because mActivities is still unset when initView builds it, so
	 * getCount reports 0 until data arrives.
	 */
	class TypeAdapter extends BaseAdapter{
		ArrayList<Active> mData;
		Context context;

		public TypeAdapter(ArrayList<Active> arrayListLeft,Context context) {
			this.mData=arrayListLeft;
			this.context=context;
		}

		public void changeData(ArrayList<Active> list){
			mData = list;
			notifyDataSetChanged();
		}

		/**
		 * Appends a later page; if no list is held yet the given one is adopted, and a null or
		 * empty page changes nothing.
		 */
		public void addData(ArrayList<Active> data){
			if(mData == null)
				changeData(data);
			else{
				if(data!=null && data.size()>0){
					mData.addAll(data);
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public int getCount() {
			return mData!= null? mData.size():0;
		}

		@Override
		public Active getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			final Active active = (Active) mData.get(position);

			ViewHolder holder=null;
			if(null==convertView){
				holder=new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_active_item, null);
				holder.textViewNum=(TextView) convertView.findViewById(R.id.textView_num);
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textViewNum.setText(active.getJoin_num()+"人");
			holder.checkBox.setText(active.getTitle()+"");
			// The listener is cleared before setChecked so that restoring a recycled row's state
			// does not fire the previous row's listener and change the selection.
			holder.checkBox.setOnCheckedChangeListener(null);
			// The checked state comes from the strings list rather than from the view, so a
			// selection survives row recycling; entries use the "id," form that the listener adds.
			holder.checkBox.setChecked(strings.contains(active.getParty_id()+","));
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int pId = active.getParty_id();
					if(isChecked)		
						strings.add(pId+",");
					else
						strings.remove(pId+",");
					// Concatenates the entries in the order they were checked; for example,
					// checking 12 and then 7 gives "12,7," with a trailing comma.
					String strings2[] = strings.toArray(new String[strings.size()]); 
					StringBuilder stringBuilder = new StringBuilder();  
					for ( int i = 0 ;i < strings2.length; i++) {  
						stringBuilder.append(strings2[i]);  
					}
					mPartyIds = stringBuilder.toString();
					System.out.println("----------+strings"+mPartyIds);
				}
			});

			return convertView; 
		}

	}

	private Button sure,newActive;
	/**
	 * Total number of activities reported by the server, used by hasMoreData.
	 */
	protected int totalCount;
	/**
	 * Zero-based page currently requested or shown.
	 */
	private int pageIndex;
	private RefreshableListView mListView;
	private TypeAdapter mAdapter;
	private ArrayList<Active> mActivities;
	private Controller mController;
	private int mUid;
	private int mFromUid;
	private String mPartyIds = null;
	/**
	 * Checked party ids, each stored as the id followed by a comma.
	 */
	private ArrayList<String> strings;

	public static void active(Context context, int postUid) {
		Intent intent = new Intent(context, ChooseActiveActivity.class);
		intent.putExtra("postUid", postUid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_active);

		mController = Controller.getInstance(mContext);
		mController.addResultCallback(mCallback);
		// Expects to be started through active(), which puts the postUid extra the invite is sent
		// for.
		mFromUid = getIntent().getExtras().getInt("postUid");
		strings = new ArrayList<String>();
		initView();
		mListView.openHeader();
	}

	@Override
	protected void onResume() {
		// Reloads from the first page on every resume.
		pageIndex = 0;
		initData();
		super.onResume();
	}

	/**
	 * Requests the page in pageIndex; without a logged-in user nothing is loaded and mUid keeps
	 * its previous value.
	 */
	private void initData() {
		User user = mController.getUser();
		if(user!=null){

			mUid = user.getUid();
			mController.loadInviteList(mUid,pageIndex);

		}
	}

	private void initView() {

		setBarTitle( "选择已发布活动");
		setLeftTitleOnClick();

		sure=(Button) findViewById(R.id.sure);
		newActive=(Button) findViewById(R.id.new_active);
		mListView = (RefreshableListView) findViewById(R.id.listview);


		newActive.setOnClickListener(this);
		sure.setOnClickListener(this);
		mAdapter = new TypeAdapter(mActivities,this);

		mListView.setAdapter(mAdapter);
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with totalCount 25 at pageIndex 1, 25 > 20, so page 2 is requested; at
				// pageIndex 2, 25 > 30 fails and the no-more-data toast is shown.
				boolean hasMoreData  = hasMoreData();
				if(hasMoreData) {
					pageIndex++;
					initData();
				} else {
					loadFinished();
					mListView.setHasMoreData(hasMoreData);
					ToastUtil.showToast(mContext, R.string.no_more_data,Toast.LENGTH_SHORT);
				}

				mListView.setHasMoreData(hasMoreData);
			}
		});

		mListView.getRefreshableView().setFooterDividersEnabled(false);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView()
		.setSelector(new ColorDrawable(Color.TRANSPARENT));

		if (!checkLogin()) {
			return;
		}
	} 
	private Controller.ResultCallback mCallback = new Controller.ResultCallback() {

		@Override
		public void onLoadInviteList(ActivityResultList result) {
			// The refresh indicator is stopped first, whatever the outcome.
			loadFinished();
			if(result.isSuccess()) {
				totalCount = result.getTotalCount();
				mActivities = result.getList();
				// A first page replaces the rows, or shows the list's no-data state when empty;
				// any later page is appended.
				if (pageIndex == 0) {
					if (result.isEmpty())
						mListView.noData();
					else{
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(mActivities);
					}
				} else
					mAdapter.addData(mActivities);	
			} else {
				if (result.isNetworkErr())
					networkErr();
				else {
					// A failed later page undoes the increment from pull-up so the next pull
					// retries the same page.
					if(pageIndex>0){
						pageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(ChooseActiveActivity.this), Toast.LENGTH_LONG);
				}
			}

		}

		@Override
		public void onLoadInviteJoin(SimpleResult result) {
			// On success the screen closes; on failure it stays open so the user can retry.
			if(result.isSuccess()){
				ToastUtil.showToast(mContext, "邀请成功", Toast.LENGTH_SHORT);
				finish();
			}
			else
				if (result.isNetworkErr())
					ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
				else
					ToastUtil.showToast(mContext, result.getMsg(ChooseActiveActivity.this), Toast.LENGTH_LONG);
		}
	};
	@Override
	protected void onDestroy() {
		mController.removeResultCallback(mCallback);
		super.onDestroy();
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {

	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * Assumes 10 items per page: more data exists while the total exceeds the items covered
	 * through the current page.
	 */
	private boolean hasMoreData() {
		return totalCount > (pageIndex+1)*10;
	}

	/**
	 * For a later page, rolls back pageIndex and shows a toast; on the first page, an empty list
	 * shows the list's network-error state and a filled list keeps its rows and shows a toast.
	 */
	private void networkErr() {
		if(pageIndex>0){//非第一页
			pageIndex--;
			ToastUtil.showToast(mContext,R.string.not_active_network, Toast.LENGTH_SHORT);
		}
		else
			if(mListView.isEmpty())
				mListView.networkErr();
			else
				ToastUtil.showToast(mContext,R.string.not_active_network, Toast.LENGTH_SHORT);
	}
}
