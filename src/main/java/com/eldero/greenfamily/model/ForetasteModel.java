/*
 * Read-only holder of one try-eat goods item. All its fields are text, including price and
 * integral, so callers parse numbers themselves. With no setters, the values stay null unless
 * reflection fills them.
 */
package com.eldero.greenfamily.model;

/**
 * One try-eat (试吃) goods of Mall/GetGoodsList type 5 ("data.list[]"; Gson, field names are the
 * JSON keys).
 */
public class ForetasteModel {
	private String id;
	private String name;
	private String img;
	private String price;
	private String integral;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getPrice() {
		return price;
	}

	public String getIntegral() {
		return integral;
	}
}
