// Stand-in for the Baidu map SDK: a place near a reverse-geocoded point (from the platform's
// Geocoder: its feature name, first address line, city and position).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;
}
