// Stand-in for the Baidu map SDK: a snapshot of the map's state (centre, its screen point, zoom).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final Point targetScreen;
	public final float zoom;

	MapStatus(LatLng target, Point targetScreen, float zoom) {
		this.target = target;
		this.targetScreen = targetScreen;
		this.zoom = zoom;
	}
}
