// Plain stand-in for the Baidu map SDK: puts the places of a PoiResult on the map as markers and reports which one is tapped.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap mBaiduMap;
	private PoiResult mPoiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	public void addToMap() {
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			PoiInfo poi = pois.get(i);
			mBaiduMap.addMarker(poi.name + "\n" + poi.address, poi.location, i);
		}
	}

	/** Fitting the camera is the renderer's job; the stand-in shows every marker anyway. */
	public void zoomToSpan() {
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(BaiduMap.Marker marker) {
		return onPoiClick(marker.getIndex());
	}
}
