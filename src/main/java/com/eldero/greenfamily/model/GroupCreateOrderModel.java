/*
 * Holds one group-buy order as text fields plus two nested parts: a Goods that CreateGoodModel
 * builds from JSON, and a list of GroupOrderModel entries that setGroupOrderModels fills from a
 * JSONArray. CreateGoodModel replaces any earlier goods, while setGroupOrderModels appends, so
 * repeated calls keep earlier list entries. The class is Serializable with a fixed version id.
 * Java serialization also writes good and the list, and any non-serializable object among them
 * makes it throw NotSerializableException.
 */
package com.eldero.greenfamily.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateOrderModel implements Serializable{
	/**
	 * Kept at 1 so Java deserialization still accepts data written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String GroupNo;//团购号
	private Goods good;
	private String GroupOrderNo;//团购流水号
	private String ChannelUserName;//渠道名称
	private String HeadImgUrl;
	private String TotalNum;//团购成团数量
	private String ExtShopID;//渠道ID
	private String ProductID;//商品ID
	private String Product;//商品名称
	private String EndTime;//结束时间
	private String SalePrice;//商品价格
	private String ActNum;//已参团人数
	private String User_Id;//用户ID
	private String UserName;//用户名
	private String UserPhone;//参团人电话
	private String OrderTotal;//团购总价
	private String ExtShopName;//渠道名称
	private String CreateTime;//创建时间
	private String ShippingMethod;
	private String AddressID;//地址信息
	private String Address;
	/**
	 * Created empty together with the object, so getGroupOrderModels never returns null here.
	 * Nothing in this class clears it.
	 */
	private List<GroupOrderModel> groupOrderModels=new ArrayList<GroupOrderModel>();
	
	
	
	public String getChannelUserName() {
		return ChannelUserName;
	}
	public void setChannelUserName(String channelUserName) {
		ChannelUserName = channelUserName;
	}
	public String getHeadImgUrl() {
		return HeadImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		HeadImgUrl = headImgUrl;
	}
	public String getGroupNo() {
		return GroupNo;
	}
	public void setGroupNo(String groupNo) {
		GroupNo = groupNo;
	}
	public String getGroupOrderNo() {
		return GroupOrderNo;
	}
	public void setGroupOrderNo(String groupOrderNo) {
		GroupOrderNo = groupOrderNo;
	}
	public String getTotalNum() {
		return TotalNum;
	}
	public void setTotalNum(String totalNum) {
		TotalNum = totalNum;
	}
	public String getExtShopID() {
		return ExtShopID;
	}
	public void setExtShopID(String extShopID) {
		ExtShopID = extShopID;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getProduct() {
		return Product;
	}
	public void setProduct(String product) {
		Product = product;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getSalePrice() {
		return SalePrice;
	}
	public void setSalePrice(String salePrice) {
		SalePrice = salePrice;
	}
	public String getActNum() {
		return ActNum;
	}
	public void setActNum(String actNum) {
		ActNum = actNum;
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
	 * Converts each array entry to a GroupOrderModel with Gson and appends it. An entry that is
	 * not an object throws JSONException, which ends the loop silently but keeps the entries added
	 * before it; with [obj, 5, obj], only the first object is added. A null array throws
	 * NullPointerException at json.length(), and that exception is not caught.
	 */
	public void setGroupOrderModels(JSONArray json)
	{
		try {
			Gson gson=new Gson();
			for (int i = 0; i < json.length(); i++) {
				// fails for entries that are not JSON objects
				json.getJSONObject(i);
				// getString yields the entry's JSON text, which Gson maps onto GroupOrderModel by
				// exact field name. A Gson parse error is a runtime exception, so the
				// JSONException handler does not catch it.
				GroupOrderModel groupOrderModel=gson.fromJson(json.getString(i), GroupOrderModel.class);
				groupOrderModels.add(groupOrderModel);
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so changes the caller makes show up in this model.
	 */
	public List<GroupOrderModel> getGroupOrderModels()
	{
		return groupOrderModels;
	}
	
	/**
	 * Replaces any goods held before with the result of Goods.convertJson. The local good shadows
	 * the field and reaches it only through setGood.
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
