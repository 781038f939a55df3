/*
 * Read-only holder of a district name; with no setter, AreaName stays null unless reflection fills
 * it.
 */
package com.eldero.greenfamily.model;

/**
 * One district of a city ("Areas" of Mall/GetProvinceDetail; Gson).
 */
public class AreasModel {
	private String AreaName;

	public String getAreaName() {
		return AreaName;
	}
}
