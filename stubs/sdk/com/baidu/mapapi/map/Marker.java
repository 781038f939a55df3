// Stand-in for the Baidu map SDK: a marker shown on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		zIndex = options.zIndex;
		draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}
}
