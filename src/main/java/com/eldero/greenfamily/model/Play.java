/*
 * Plain holder of one activity, with a getter and a setter for each value and no logic. begin and
 * end are Date objects stored and returned by reference, so changing a returned Date also changes
 * this Play.
 */
package com.eldero.greenfamily.model;

import java.util.Date;

/**
 * One activity entry of the (locally built) play list.
 */
public class Play {
	private String name;
	private String type;
	private Date begin;
	private Date end;
	/**
	 * good is a primitive int and reads 0 until it is set.
	 */
	private int good;
	private String title;
	private String text;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getBegin() {
		return begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
