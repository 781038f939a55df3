/*
 * Holds one group-buy order row as mostly text fields, keeping status, payment and time values as
 * strings exactly as set. Its only nested part is a Goods, which CreateGoodModel builds through
 * Goods.convertJson and stores in good. Because good is public, code can also read or replace it
 * directly, without going through getGood and setGood. The class is Serializable with a fixed
 * version id, and serializing it also serializes good.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 团购订单列表M
 *
 */
public class GroupOrderList implements Serializable{
	private static final long serialVersionUID = 1L;
	private String GroupNo;//团购号
	private String GroupOrderNo;//流水号
	private String TotalNum;//商品总数量
	private String Product;//商品名称
	/**
	 * Public, so a direct write and setGood change the same reference, and whichever runs last
	 * wins.
	 */
	public Goods good;//商品
	/**
	 * ActNum and TotalNum are both text, and nothing here compares them or converts them to
	 * numbers.
	 */
	private String ActNum;//已成单数量 
	/**
	 * OrderStatusID, PaymentStatusID and SaleStatus are independent strings. No code here maps
	 * them to named states or keeps them consistent with each other.
	 */
	private String OrderStatusID;//订单状态
	private String PaymentStatusID;//支付状态
	private String PaidDate;//支付时间
	private String SaleStatus;//团购状态
	private String UserName;//（团长）姓名
	private String UserPhone;//电话
	private String ExtShopName;//渠道名称
	private String CreateTime;//创建时间
	private String ShippingMethod;
	private String AddressID;//地址ID
	private String Address;//地址
	private String User_Id;//（团长）用户ID
	private String OrderTotal;//订单总价
	
	public String getActNum() {
		return ActNum;
	}
	public String getOrderStatusID() {
		return OrderStatusID;
	}
	public void setOrderStatusID(String orderStatusID) {
		OrderStatusID = orderStatusID;
	}
	public void setActNum(String actNum) {
		ActNum = actNum;
	}
	public String getPaymentStatusID() {
		return PaymentStatusID;
	}
	public void setPaymentStatusID(String paymentStatusID) {
		PaymentStatusID = paymentStatusID;
	}
	public String getPaidDate() {
		return PaidDate;
	}
	public void setPaidDate(String paidDate) {
		PaidDate = paidDate;
	}
	public String getTotalNum() {
		return TotalNum;
	}
	public void setTotalNum(String totalNum) {
		TotalNum = totalNum;
	}
	public String getGroupNo() {
		return GroupNo;
	}
	public void setGroupNo(String groupNo) {
		GroupNo = groupNo;
	}
	public String getSaleStatus() {
		return SaleStatus;
	}
	public void setSaleStatus(String saleStatus) {
		SaleStatus = saleStatus;
	}
	public String getGroupOrderNo() {
		return GroupOrderNo;
	}
	public void setGroupOrderNo(String groupOrderNo) {
		GroupOrderNo = groupOrderNo;
	}
	public String getUser_Id() {
		return User_Id;
	}
	public void setUser_Id(String user_Id) {
		User_Id = user_Id;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserPhone() {
		return UserPhone;
	}
	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}
	public String getOrderTotal() {
		return OrderTotal;
	}
	public void setOrderTotal(String orderTotal) {
		OrderTotal = orderTotal;
	}
	public String getExtShopName() {
		return ExtShopName;
	}
	public void setExtShopName(String extShopName) {
		ExtShopName = extShopName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getShippingMethod() {
		return ShippingMethod;
	}
	public void setShippingMethod(String shippingMethod) {
		ShippingMethod = shippingMethod;
	}
	public String getProduct() {
		return Product;
	}
	public void setProduct(String product) {
		Product = product;
	}
	public String getAddressID() {
		return AddressID;
	}
	public void setAddressID(String addressID) {
		AddressID = addressID;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	/**
	 * Replaces good with the result of Goods.convertJson(json), dropping any earlier Goods. The
	 * local variable shadows the public field, so the value reaches the field only through
	 * setGood.
	 */
	public void CreateGoodModel(JSONObject json)
	{			
		Goods good = Goods.convertJson(json);
		this.setGood(good);
	}
	public Goods getGood() {
		return good;
	}
	public void setGood(Goods good) {
		this.good = good;
	}
	
}
