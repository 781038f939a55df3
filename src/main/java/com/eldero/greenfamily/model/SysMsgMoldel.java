/*
 * Stores one system notice as a database row through ActiveAndroid's Model base, with each field
 * mapped to a column of the same name. Saving and loading come from the Model base, not from this
 * class. msgIsRead is the one column that the server notice in MessageModel does not carry, and it
 * is false on a newly created object.
 */
package com.eldero.greenfamily.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A system notice kept on the device (ActiveAndroid table "sysmsgmoldel").
 */
@Table(name="sysmsgmoldel")
public class SysMsgMoldel extends Model{

	@Column(name="msgTitle")
	private String msgTitle;
	@Column(name="msgContent")
	private String msgContent;
	@Column(name="msgTime")
	private String msgTime;
	@Column(name="msgIsRead")
	private boolean msgIsRead;

	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public boolean isMsgIsRead() {
		return msgIsRead;
	}
	public void setMsgIsRead(boolean msgIsRead) {
		this.msgIsRead = msgIsRead;
	}
}
