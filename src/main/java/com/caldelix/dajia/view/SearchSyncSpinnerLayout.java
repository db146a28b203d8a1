/*
 * Lays out a horizontal row of equally wide spinners, one for each type id given to setType, and
 * gives each spinner an adapter for its type. Category, classify and site spinners take the string
 * arrays passed by the caller, while other types load array resources named after the type number.
 * Each selection is passed on to the listener set through setOnItemSelectListener.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ZynSpinnerAdapter;

public class SearchSyncSpinnerLayout extends LinearLayout implements  AdapterView.OnItemSelectedListener{
	private AdapterView.OnItemSelectedListener mListener;
	/**
	 * Spinner type ids; for any type other than CAT, CLASSIFY and SITE, the entries come from
	 * array resources whose names end in this number.
	 */
	public static final int SPINNER_TYPE_CAT=147;//大类型CAT
	public static final int SPINNER_TYPE_ADDRESS=148;//地址ADDRESS
	public static final int SPINNER_TYPE_PRICE=149;//价格PRICE
	public static final int SPINNER_TYPE_TIME=150;//时间TIME
	public static final int SPINNER_TYPE_TYPE=151;//类型
	public static final int SPINNER_TYPE_CLASSIFY=152;//分类
	public static final int SPINNER_TYPE_SITE=153;//站点
	/**
	 * Set only when a SITE spinner sits in the third position (index 2); otherwise getSpinner
	 * returns null or a spinner stored by an earlier setType.
	 */
	private Spinner spinnerSite;
	private Context mContext;
	public SearchSyncSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public SearchSyncSpinnerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	public SearchSyncSpinnerLayout(Context context) {
        super(context);
    }
	
	/**
	 * 设置该form表单 显示的各个Spinner样式
	 * @param ids 设置的显示样式,可以切换变化的,参照ZynSpinnerAdapter 
	 */
	public void setType(Context context,String[] cIds,String[] cValues,String[] classifyIds,String[] classifyValues,String[] siteIds,String[] siteValues,int ...ids) {
		// mContext has to be set before initView, which reads the height through it. Spinners are
		// added rather than replaced, so removeData should run before a second setType; otherwise
		// initData, which goes by child index, would assign the new adapters to the old spinners.
		mContext = context;
		initView(ids);
		initData(ids,cIds,cValues,classifyIds,classifyValues,siteIds,siteValues);
	}

	public void removeData() {
		removeAllViews();
	}

	/**
	 * 依据样式margin设置Spinner的样式
	 * @param ids 样式设置,参照ZynSpinnerAdapter 
	 */
	private void initView(int[] ids) {
		// n spinners with width 0 and weight 1 at height_35 height share the row equally.
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		int height = (int) mContext.getResources().getDimension(R.dimen.height_35);
		LayoutParams params = new LayoutParams(0, height, 1);
		Spinner child;
		for (int i = 0; i < ids.length; i++) {
			child = new Spinner(getContext());
			child.setBackgroundResource(R.drawable.bg_spinner_greed);
			child.setOnItemSelectedListener(this);
			addView(child, params);
		}
	}
	public Spinner getSpinner(){
		return spinnerSite;
	}
	private void initData(int[] ids,String[] cIds,String[] cValues,String[] classifyIds,String[] classifyValues,String[] siteIds,String[] siteValues) {
		Spinner spinner;
		ZynSpinnerAdapter adapter;
		for (int i = 0; i < ids.length; i++) {
			int type = ids[i];
			adapter = getAdapter(type,cIds,cValues,classifyIds,classifyValues,siteIds,siteValues);
			// Only children that are spinners get an adapter, matched to the type by index.
			if (getChildAt(i) instanceof Spinner) {
				spinner = (Spinner) getChildAt(i);
				if(type==SPINNER_TYPE_SITE&&i==2){
					spinnerSite = spinner;
				}
				spinner.setAdapter(adapter);
			}
		}
	}

	public ZynSpinnerAdapter getAdapter(int type,String[] cIds,String[] cValues,String[] classifyIds,String[] classifyValues,String[] siteIds,String[] siteValues) {
		ZynSpinnerAdapter adapter;
		if(type==SPINNER_TYPE_CAT){
			adapter = new ZynSpinnerAdapter(type);
			adapter.setData(cIds,cValues);
		}else if(type==SPINNER_TYPE_CLASSIFY){
			adapter = new ZynSpinnerAdapter(type);
			adapter.setData(classifyIds,classifyValues);
		}else if(type==SPINNER_TYPE_SITE){
			adapter = new ZynSpinnerAdapter(type);
			adapter.setData(siteIds,siteValues);
		}else{
			// For example, type 149 looks up arrays named spinner_id_149 and spinner_value_149 in
			// the app package through getIdentifier and gives both to the adapter.
			int vId = this.getResources().getIdentifier("spinner_id_" + type, "array", getContext().getPackageName());
			int id = this.getResources().getIdentifier("spinner_value_" + type, "array", getContext().getPackageName());
			String[] ids = getResources().getStringArray(id);
			String[] values = getResources().getStringArray(vId);
			adapter = new ZynSpinnerAdapter(type);
			adapter.setData(ids, values);
		}
		return adapter;
	}

	public void setOnItemSelectListener(AdapterView.OnItemSelectedListener itemSelectedListener){
		this.mListener = itemSelectedListener;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Forwards straight to the listener from setOnItemSelectListener, which has to be set
		// before the first selection is delivered.
		mListener.onItemSelected(parent, view, position, id);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
