/*
 * Lets the user search places by keyword on a map, pick one of the markers, and send its city,
 * address and coordinates back to the screen that started this one. Tapping the search button
 * sends a city keyword search through the shared PoiSearch instance, and the answer arrives
 * asynchronously in onGetPoiResult, which redraws the markers as an overlay. Tapping a marker
 * stores that entry in poi and requests its details, which onGetPoiDetailResult only shows as a
 * toast. The header's right-hand button finishes with RESULT_OK only once poi has been set. The
 * map view is paused, resumed and destroyed in step with the activity.
 */
package com.caldelix.dajia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.caldelix.dajia.R;
import com.dordero.core.utils.AndroidUtils;

public class PoiSearchMapActivity extends BaseActivity implements OnGetPoiSearchResultListener{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private EditText editSearchKey;
	private Button searchTv;
	/**
	 * Created in onCreate and released in onDestroy; every search, including the detail lookup
	 * from a marker, goes through this one instance so its answers reach this activity's
	 * callbacks.
	 */
	private PoiSearch mPoiSearch = null;
	/**
	 * The last marker the user tapped, null until a first tap. A new search clears the markers but
	 * not this value, so an earlier pick still counts for the finish button.
	 */
	private PoiInfo poi =  null;
	LatLng point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poisearch);
		mMapView = (MapView) findViewById(R.id.bmapView);
		editSearchKey = (EditText) findViewById(R.id.searchkey);
		searchTv = (Button) findViewById(R.id.map_bt);
		setBarTitle("选择地点");
		setLeftTitleOnClick();
	    TextView rightTextView = (TextView) findViewById(R.id.header_right_send_tv);
	    rightTextView.setVisibility(View.VISIBLE);
	    rightTextView.setText("完成");
		mBaiduMap = mMapView.getMap();
		//初始化POI信息查询实例
		mPoiSearch = PoiSearch.newInstance();
		//设置查询回调监听
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        
        // Without a pick only a toast is shown; with one, the extras are handed to setResult,
        // which returns them to the activity that started this one for a result.
        rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(poi == null){
					Toast.makeText(PoiSearchMapActivity.this, "请选择地点", 1).show();
				}else {
				   Intent intent = new Intent(PoiSearchMapActivity.this,PublishActiveActivity.class);
				   intent.putExtra("city",poi.city);
				   intent.putExtra("address",poi.address);
				   intent.putExtra("location", poi.location);
				   setResult(RESULT_OK, intent);
				   finish();
				}
			}
		});
        
        searchTv.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is read at tap time; the search runs asynchronously and its answer
				// arrives in onGetPoiResult.
				mPoiSearch.searchInCity((new PoiCitySearchOption())
					      .city("")
					      .keyword(editSearchKey.getText().toString())
					      .pageNum(10));
				AndroidUtils.hideKeyboard(searchTv);
			}
		});
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or no match ends with a toast and leaves the current markers in place.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(PoiSearchMapActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
		 // Other error codes change nothing. On success the old markers are cleared first, and the
		 // overlay is set as marker click listener so taps reach MyPoiOverlay.onPoiClick;
		 // zoomToSpan fits the camera around every marker.
		 if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	            mBaiduMap.clear();
	            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
	            mBaiduMap.setOnMarkerClickListener(overlay);
	            overlay.setData(result);
	            overlay.addToMap();
	            overlay.zoomToSpan();
	            return;
	     }
	}
   
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		//获取Place详情页检索结果
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(PoiSearchMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                .show();
        } else {
            Toast.makeText(PoiSearchMapActivity.this, result.getName() + ": " +
            		result.getAddress(), Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Its markers follow the order of the result's POI list, so a clicked index selects the
	 * matching entry.
	 */
	private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }


        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // Storing the pick here is what enables the finish button; the detail lookup only
            // feeds a toast. Returning true marks the click as handled.
            poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            return true;
        }
    }
}
