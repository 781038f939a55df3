/*
 * Holds one participant order inside a group buy and is the type that
 * GroupCreateOrderModel.setGroupOrderModels fills with Gson. That Gson instance uses default
 * naming, so each JSON key must match a field name here exactly, including capitals such as
 * GroupOrderNo and User_Id. Keys missing from the JSON leave the strings null and the numeric
 * fields at 0.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

/**
 * 团购订单M
 *
 */
public class GroupOrderModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String GroupOrderNo;//订单编号
	/**
	 * An int, so if Gson cannot read the JSON value as an int (for example, non-numeric text), the
	 * whole fromJson call throws.
	 */
	private int User_Id;//用户id
	private String UserName;//客户名称
	private String UserPhone;//客户电话
	/**
	 * A double here but a String in GroupCreateOrderModel and GroupOrderList, so the same total
	 * appears in two forms across these models.
	 */
	private double OrderTotal;//订单总金额
	private String CreateTime;//创建时间
	private String ShippingMethod;
	/**
	 * A numeric id, while Address next to it stays free text. A missing key leaves it at 0.
	 */
	private int AddressID;
	private String Address;
	private String SaleStatus;//订单状态
	private String ChannelUserName;//团长名称
	private String HeadImgUrl;//团长头像
	public void setGroupOrderNo(String GroupOrderNo) {
		this.GroupOrderNo = GroupOrderNo;
	}
	public String getGroupOrderNo() {
		return GroupOrderNo;
	}
	public void setUser_Id(int User_Id) {
		this.User_Id = User_Id;
	}
	public int getUser_Id() {
		return User_Id;
	}
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserPhone(String UserPhone) {
		this.UserPhone = UserPhone;
	}
	public String getUserPhone() {
		return UserPhone;
	}
	public void setOrderTotal(double OrderTotal) {
		this.OrderTotal = OrderTotal;
	}
	public double getOrderTotal() {
		return OrderTotal;
	}
	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setShippingMethod(String ShippingMethod) {
		this.ShippingMethod = ShippingMethod;
	}
	public String getShippingMethod() {
		return ShippingMethod;
	}
	public void setAddressID(int AddressID) {
		this.AddressID = AddressID;
	}
	public int getAddressID() {
		return AddressID;
	}
	public void setAddress(String Address) {
		this.Address = Address;
	}
	public String getAddress() {
		return Address;
	}
	public void setSaleStatus(String SaleStatus) {
		this.SaleStatus = SaleStatus;
	}
	public String getSaleStatus() {
		return SaleStatus;
	}
	public void setChannelUserName(String ChannelUserName) {
		this.ChannelUserName = ChannelUserName;
	}
	public String getChannelUserName() {
		return ChannelUserName;
	}
	public void setHeadImgUrl(String HeadImgUrl) {
		this.HeadImgUrl = HeadImgUrl;
	}
	public String getHeadImgUrl() {
		return HeadImgUrl;
	}
	
	
}
