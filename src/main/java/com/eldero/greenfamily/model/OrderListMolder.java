/*
 * Holds one order together with its goods. Only orderstatus and IsCommented have setters, so those
 * are the only two values that can change after loading; the rest stay as received.
 */
package com.eldero.greenfamily.model;

import java.util.List;

/**
 * One order of Mall/GetUserOrderList ("data.list[]"; Gson, field names are the JSON keys).
 */
public class OrderListMolder {
	private String order_id;
	private String order_code;
	/** 待付款 / 待发货 / 待收货 / 已完成 */
	private String orderstatus;
	/** "True" once the order has been commented */
	private String IsCommented;
	/** number of pieces */
	private String qty;
	private String price;
	private String createDate;
	/**
	 * getGoods_list hands out this same list object, so changes made through it also change the
	 * order.
	 */
	private List<Goods> goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getIsCommented() {
		return IsCommented;
	}

	public void setIsCommented(String isCommented) {
		this.IsCommented = isCommented;
	}

	public String getQty() {
		return qty;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateDate() {
		return createDate;
	}

	public List<Goods> getGoods_list() {
		return goods_list;
	}
}
