/*
 * Holds the progress of one running group buy, with numeric counts, ids and price, unlike the
 * string-based order models beside it. Every value is stored and returned unchanged. LastNum,
 * TotalNum and ActNum are independent fields, and nothing here derives one from the others or
 * keeps them in step. The class is Serializable with a fixed version id.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class GroupSaleInProgressModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
		private int ActNum;//参团人数
		private String EndTime;//团结束时间
		private int ExtShopID;//渠道部ID
	    private String GroupNo;//团购id
	    private String GroupOrderNo;//团购订单号
	    private int LastNum;//剩余成团所需就还人数
	    private int ProductID;//商品ID
	    /**
	     * A float holds about seven significant digits, so a price such as 19.9 is stored as the
	     * nearest float value, not exactly.
	     */
	    private float SalePrice;//团购价格
	    private int SaleStatus;//销售状态
	    private int TotalNum;//成团所需人数
		 
	    
		public int getActNum() {
			return ActNum;
		}
		public void setActNum(int actNum) {
			ActNum = actNum;
		}
		public int getLastNum() {
			return LastNum;
		}
		public void setLastNum(int lastNum) {
			LastNum = lastNum;
		}
		public String getGroupOrderNo() {
			return GroupOrderNo;
		}
		public void setGroupOrderNo(String groupOrderNo) {
			GroupOrderNo = groupOrderNo;
		}
		public float getSalePrice() {
			return SalePrice;
		}
		public void setSalePrice(float salePrice) {
			SalePrice = salePrice;
		}
		public int getProductID() {
			return ProductID;
		}
		public void setProductID(int productID) {
			ProductID = productID;
		}
		public String getEndTime() {
			return EndTime;
		}
		public void setEndTime(String endTime) {
			EndTime = endTime;
		}
		public int getSaleStatus() {
			return SaleStatus;
		}
		public void setSaleStatus(int saleStatus) {
			SaleStatus = saleStatus;
		}
		public String getGroupNo() {
			return GroupNo;
		}
		public void setGroupNo(String groupNo) {
			GroupNo = groupNo;
		}
		public int getExtShopID() {
			return ExtShopID;
		}
		public void setExtShopID(int extShopID) {
			ExtShopID = extShopID;
		}
		public int getTotalNum() {
			return TotalNum;
		}
		public void setTotalNum(int totalNum) {
			TotalNum = totalNum;
		}
		/**
		 * A static accessor for the version constant. It returns 1 and reads no instance state.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
	
}
