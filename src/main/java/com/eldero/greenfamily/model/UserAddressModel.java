/*
 * Read-only holder of one saved address, with every field kept as text. is_default is the only
 * value with a setter, so the default mark can be changed in place. Unlike ReceiveAddress, the
 * default flag stays a raw string and the phone key keeps its own name.
 */
package com.eldero.greenfamily.model;

/**
 * One entry of Mall/getAddressList (Gson; field names are the JSON keys).
 */
public class UserAddressModel {
	private String id;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String address;
	private String postcode;
	/** "1" for the default address */
	private String is_default;
	/** "lng,lat" of the address, when the server has it */
	private String location;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getLocation() {
		return location;
	}
}
