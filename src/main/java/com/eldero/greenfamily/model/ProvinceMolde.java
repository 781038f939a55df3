/*
 * Read-only id and name of one province, both text; they stay null unless reflection fills them.
 */
package com.eldero.greenfamily.model;

/**
 * One province of Mall/GetAvailableProvince (Gson; field names are the JSON keys).
 */
public class ProvinceMolde {
	private String ProvinceID;
	private String ProvinceName;

	public String getProvinceID() {
		return ProvinceID;
	}

	public String getProvinceName() {
		return ProvinceName;
	}
}
