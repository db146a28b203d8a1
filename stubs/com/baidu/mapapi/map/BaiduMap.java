// Plain stand-in for the Baidu map SDK: the map of a MapView; each marker is a text row that reports taps to the marker listener.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public static class Marker {
		private final LatLng position;
		private final int index;

		Marker(LatLng position, int index) {
			this.position = position;
			this.index = index;
		}

		public LatLng getPosition() {
			return position;
		}

		/** The position of the marker in the overlay that added it. */
		public int getIndex() {
			return index;
		}
	}

	private final MapView mMapView;
	private OnMarkerClickListener mListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void clear() {
		mMapView.removeAllViews();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mListener = listener;
	}

	public Marker addMarker(String title, LatLng position, int index) {
		final Marker marker = new Marker(position, index);
		TextView row = new TextView(mMapView.getContext());
		int pad = (int) (12 * mMapView.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setText(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onMarkerClick(marker);
				}
			}
		});
		mMapView.addView(row);
		return marker;
	}
}
