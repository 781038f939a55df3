/*
 * Maps one product row to the goodsmodeldb table through ActiveAndroid. The @Table and @Column
 * annotations bind the class and each field to a table and column, and the inherited Model base
 * supplies persistence such as save and delete, so this class only holds values behind plain
 * accessors. Some column names differ from their field names (addTime is stored in addtime,
 * CategoryID in categoryid), so queries must use the column names.
 */
package com.eldero.greenfamily.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="goodsmodeldb")
public class GoodsModelDB extends Model{
	
	  //商品的属性列表
	 @Column(name="goodid")
    private Integer goodid;
	 @Column(name="num")
    private String num;
	 @Column(name="price")
    private String price;
	 @Column(name="name")
    private String name;
	 @Column(name="integral")
    private String integral;
	 @Column(name="img")
    private String img;
	 /**
	  * An Integer, so the column can hold null. A caller that unboxes getOrderMax while it is
	  * unset gets a NullPointerException.
	  */
	 @Column(name="orderMax")
    private Integer orderMax;
	 /**
	  * A primitive int, so a new row stores 0 rather than null for stock, and reading it can never
	  * fail on unboxing.
	  */
	 @Column(name="stockquantity")
    private int stockquantity;
	 /**
	  * Discount is kept as text and is not combined with price anywhere in this class.
	  */
	 @Column(name="discount")
	 private String discount;
	 @Column(name="addtime")
	 private String addTime;
	 @Column(name="issinglesale")
	 private String IsSingleSale;
	 @Column(name="categoryid")
	 private String CategoryID;
	 /**
	  * The three Min fields start at 0, so a row saved without setting them stores zero. Passing
	  * null through their setters still stores null, and a caller that later unboxes that value
	  * gets a NullPointerException.
	  */
	 @Column(name="MinProductNum")
	 private Integer MinProductNum = 0;
	 @Column(name="MinProductAmount")
	 private Double MinProductAmount = 0d;
	 @Column(name="MinProductTypeNum")
	 private Integer MinProductTypeNum = 0;
	 

	/**
	 * Returns null until setGoodid is called, because the field is a boxed Integer with no initial
	 * value.
	 */
	public Integer getGoodid() {
		return goodid;
	}
	public void setGoodid(Integer goodid) {
		this.goodid = goodid;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public Integer getOrderMax() {
		return orderMax;
	}
	public void setOrderMax(Integer orderMax) {
		this.orderMax = orderMax;
	}
	public void setStockquantity(int stockquantity)
	{
		this.stockquantity = stockquantity;
	}
	public int getStockquantity()
	{
		return stockquantity;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getAddTime() {
		return addTime;
	}
	public String getIsSingleSale() {
		return IsSingleSale;
	}
	public void setIsSingleSale(String isSingleSale) {
		IsSingleSale = isSingleSale;
	}
	public String getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}
	public Integer getMinProductNum() {
		return MinProductNum;
	}
	public void setMinProductNum(Integer minProductNum) {
		MinProductNum = minProductNum;
	}
	public Double getMinProductAmount() {
		return MinProductAmount;
	}
	public void setMinProductAmount(Double minProductAmount) {
		MinProductAmount = minProductAmount;
	}
	public void setMinProductTypeNum(Integer minProductTypeNum) {
		MinProductTypeNum = minProductTypeNum;
	}
	public Integer getMinProductTypeNum() {
		return MinProductTypeNum;
	}
}
