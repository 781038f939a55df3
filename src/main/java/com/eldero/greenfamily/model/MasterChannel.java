/*
 * Plain data holder for a channel record, with every field kept as a public string.
 */
package com.eldero.greenfamily.model;

public class MasterChannel {
	public String id;
	public String name;
	public String img;
	public String introduction;
	public String order_num;
	public String is_delete;
}
