/*
 * Read-only id and name pair; both stay null unless reflection fills them.
 */
package com.eldero.greenfamily.model;

/**
 * One category of the points mall, Mall/GetRewardPointCategory ("data[]"; Gson, field names are
 * the JSON keys).
 */
public class GetRewardPointCategoryModel {
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
