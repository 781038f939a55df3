/*
 * Holds one coupon. Every value except Available is read-only here, so those values come only from
 * reflection-based filling. Available is the one value that code writes back.
 */
package com.eldero.greenfamily.model;

/**
 * One coupon of User/GetUserCoupon (Gson; field names are the JSON keys).
 */
public class CouponsModel {
	private String CouponID;
	private String CouponName;
	/** money taken off the order */
	private float Amount;
	/** the order must reach this sum for the coupon to apply */
	private float MinOrderAmount;
	/** "true"/"false" */
	private String IsUsed;
	/** "1" when expired */
	private String Expired;
	/**
	 * The start and end dates are kept as the text received; nothing in this class parses or
	 * compares them.
	 */
	private String StartDate;
	private String EndDate;
	private String Note;
	/** set by the coupon list: neither used nor expired */
	private boolean Available;

	public String getCouponID() {
		return CouponID;
	}

	public String getCouponName() {
		return CouponName;
	}

	public float getAmount() {
		return Amount;
	}

	public float getMinOrderAmount() {
		return MinOrderAmount;
	}

	public String getIsUsed() {
		return IsUsed;
	}

	public String getExpired() {
		return Expired;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getNote() {
		return Note;
	}

	public boolean getAvailable() {
		return Available;
	}

	public void setAvailable(boolean available) {
		this.Available = available;
	}
}
