/*
 * Describes one reward point exchange: its ids and numbers, post type, date, quantity, note,
 * points used and the exchanged product. Fields are private, each with a getter and setter that
 * store and return the value as given. Quantity and points stay strings, so arithmetic on them
 * needs parsing first.
 */
package com.eldero.greenfamily.model;

public class RewardPointExchangeListModel
{
	private String exchange_id;
	private String exchange_no;
	private String order_no;
	private String posttype;
	private String createDate;
	private String qty;
	private String note;
	private String usedpoints;
	/**
	 * This is the only nested object; it is held by reference, so changes made through getProduct
	 * are seen by this instance.
	 */
	private GetPointGoodsListByCategoryModel product;

	public String getUsedpoints() {
		return usedpoints;
	}

	public void setUsedpoints(String usedpoints) {
		this.usedpoints = usedpoints;
	}

	public GetPointGoodsListByCategoryModel getProduct() {
		return product;
	}

	public void setProduct(GetPointGoodsListByCategoryModel product) {
		this.product = product;
	}

	public String getExchange_id() {
		return exchange_id;
	}

	public void setExchange_id(String exchange_id) {
		this.exchange_id = exchange_id;
	}

	public String getExchange_no() {
		return exchange_no;
	}

	public void setExchange_no(String exchange_no) {
		this.exchange_no = exchange_no;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getPosttype() {

		return posttype;
	}

	public void setPosttype(String posttype) {
		this.posttype = posttype;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
