/*
 * Read-only holder of a city name and its district list. getAreas returns the same list object it
 * holds, not a copy.
 */
package com.eldero.greenfamily.model;

import java.util.List;

/**
 * One city of Mall/GetProvinceDetail ("Cities") or Mall/GetCityList (Gson; field names are the
 * JSON keys).
 */
public class CityModel {
	private String CityName;
	private List<AreasModel> Areas;

	public String getCityName() {
		return CityName;
	}

	public List<AreasModel> getAreas() {
		return Areas;
	}
}
