// Plain stand-in for the Baidu map SDK: the place search server, answered from the places data file stubs/places.json (keyword in the name or address, within the city).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers place searches from the bundled places.json list on a worker thread instead of querying
 * Baidu's servers as the SDK does, and posts each result to the listener through the main looper.
 */
public class PoiSearch {

	private static List<PoiInfo> sPlaces;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		new Thread() {
			@Override
			public void run() {
				final List<PoiInfo> found = new ArrayList<PoiInfo>();
				String keyword = option.keyword.trim();
				String city = option.city == null ? "" : option.city.trim();
				for (PoiInfo poi : places()) {
					if (keyword.length() > 0 && (poi.name.contains(keyword) || poi.address.contains(keyword))
							&& (poi.city.contains(city) || city.contains(poi.city))) {
						found.add(poi);
					}
				}
				deliver(new Runnable() {
					@Override
					public void run() {
						mListener.onGetPoiResult(new PoiResult(found));
					}
				});
			}
		}.start();
		return true;
	}

	public boolean searchPoiDetail(final PoiDetailSearchOption option) {
		new Thread() {
			@Override
			public void run() {
				PoiInfo match = null;
				for (PoiInfo poi : places()) {
					if (poi.uid.equals(option.uid)) {
						match = poi;
					}
				}
				final PoiInfo result = match;
				deliver(new Runnable() {
					@Override
					public void run() {
						mListener.onGetPoiDetailResult(new PoiDetailResult(result));
					}
				});
			}
		}.start();
		return true;
	}

	/** Results reach the listener on the main thread, unless the search was destroyed. */
	private void deliver(final Runnable toListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					toListener.run();
				}
			}
		});
	}

	/**
	 * Only drops the listener, so results still in flight are discarded by deliver, and nothing
	 * else is released.
	 */
	public void destroy() {
		mListener = null;
	}

	/** The places from places.json on the class path, else from the file stubs/places.json. */
	private static synchronized List<PoiInfo> places() {
		if (sPlaces == null) {
			sPlaces = new ArrayList<PoiInfo>();
			try {
				InputStream in = PoiSearch.class.getResourceAsStream("/places.json");
				if (in == null) {
					in = new FileInputStream("stubs/places.json");
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				JSONArray array = new JSONArray(out.toString("UTF-8"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					PoiInfo poi = new PoiInfo();
					poi.uid = o.getString("uid");
					poi.name = o.getString("name");
					poi.city = o.getString("city");
					poi.address = o.getString("address");
					poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
					sPlaces.add(poi);
				}
			} catch (Exception e) {
				android.util.Log.e("PoiSearch", "places.json not read", e);
			}
		}
		return sPlaces;
	}
}
