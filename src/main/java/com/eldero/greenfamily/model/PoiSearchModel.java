/*
 * Holds one searched place. Only name and address can be read back; cityName, district and type
 * have setters but no getters, so values written to them cannot be read through this class.
 */
package com.eldero.greenfamily.model;

/**
 * One place of the Baidu point search ("pointList[]"), filled by hand.
 */
public class PoiSearchModel {
	private String name;
	private String address;
	private String cityName;
	private String district;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setType(String type) {
		this.type = type;
	}
}
