/*
 * Read-only holder of a reply's code and msg. It has no setters, so its fields are filled
 * reflectively.
 */
package com.eldero.greenfamily.logic;

/**
 * Reply of the "is new user" call, read whole by TopLifeManager.parsectlIsNewUser (Gson; field
 * names are the JSON keys).
 */
public class IsNewUserModel {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
