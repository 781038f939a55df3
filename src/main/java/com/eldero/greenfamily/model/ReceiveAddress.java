/*
 * Holds one delivery address, built either through setters or through convertJson. convertJson
 * maps the server's keys onto the fields: phone to tel, postcode to postalcode and is_default to
 * check. getAddressText joins city, area and street into one line and skips any null or empty
 * part; province, name and tel are never part of it. check and choose are separate flags: check
 * comes from the JSON, while choose changes only through setChoose.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A delivery address of the user, as the address calls of the server send it (id, name, phone,
 * province, city, area, address, postcode, is_default). Passed between screens as an extra.
 */
public class ReceiveAddress implements Serializable {

	private int id;
	private String name;
	private String province;
	private String city;
	private String area;
	private String address;
	private String postalcode;
	private String tel;
	/** the default address of the user */
	private boolean check;
	/** picked on the address list */
	private boolean choose;

	/**
	 * Reads an address object of the server (e.g. the "data" of Mall/getDefaultAddress).
	 */
	public static ReceiveAddress convertJson(JSONObject json) {
		ReceiveAddress address = new ReceiveAddress();
		if (json == null) {
			return address;
		}
		// id falls back to 0 when the key is missing or not numeric.
		address.id = json.optInt("id");
		address.name = getString(json, "name");
		address.tel = getString(json, "phone");
		address.province = getString(json, "province");
		address.city = getString(json, "city");
		address.area = getString(json, "area");
		address.address = getString(json, "address");
		address.postalcode = getString(json, "postcode");
		// Only the text "1" marks the default address; optString also turns a numeric 1 into "1".
		// A missing key, 0 or true all give false.
		address.check = "1".equals(json.optString("is_default"));
		return address;
	}

	/**
	 * Keeps both a missing key and a JSON null as null, rather than the string optString would
	 * return for them.
	 */
	private static String getString(JSONObject json, String key) {
		if (!json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	/**
	 * The address as one line: city, area and street, the same form the address list keeps
	 * under "addre". Missing parts are left out.
	 */
	public String getAddressText() {
		StringBuilder text = new StringBuilder();
		// The order of the parts is fixed: city, then area, then street.
		String[] parts = { city, area, address };
		for (String part : parts) {
			// Null and empty parts are skipped, so the result never has doubled or leading spaces.
			// For example, city "A", area "" and address "B" give "A B", and with all three
			// missing the result is the empty string.
			if (part != null && part.length() > 0) {
				if (text.length() > 0) {
					text.append(" ");
				}
				text.append(part);
			}
		}
		return text.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
