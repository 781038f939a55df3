/*
 * Read-only holder of one notice's title, content and time, all as text; they stay null unless
 * reflection fills them.
 */
package com.eldero.greenfamily.model;

/**
 * One system notice of User/GetSysMsg ("data[]"; Gson, field names are the JSON keys).
 */
public class MessageModel {
	private String msgTitle;
	private String msgContent;
	private String msgTime;

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgTime() {
		return msgTime;
	}
}
