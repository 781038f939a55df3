// Stand-in for the Baidu map SDK: screen point <-> LatLng for a BaiduMap, a plain linear mapping
// around the map's centre (360 / (256 * 2^zoom) degrees per pixel on both axes).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, map.zoom));
	}

	public LatLng fromScreenLocation(Point point) {
		double d = degreesPerPixel();
		Point centre = map.centreScreen();
		// Latitude is linear in y here, unlike the Mercator-based Baidu map, so points far from
		// the centre drift vertically.
		return new LatLng(map.centre.latitude - (point.y - centre.y) * d,
				map.centre.longitude + (point.x - centre.x) * d);
	}

	public Point toScreenLocation(LatLng latLng) {
		double d = degreesPerPixel();
		Point centre = map.centreScreen();
		return new Point((int) Math.round(centre.x + (latLng.longitude - map.centre.longitude) / d),
				(int) Math.round(centre.y - (latLng.latitude - map.centre.latitude) / d));
	}
}
