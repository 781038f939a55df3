/*
 * Plain holder of one goods category, with a getter and a setter for every value except
 * selectedPosition, which can only be written. The purchase limits are of two kinds: MaxinumOrder
 * stays text, while the minimum piece count, the minimum amount and the minimum number of distinct
 * goods are numbers. Those three numbers are 0 until their setters run.
 */
package com.eldero.greenfamily.model;

/**
 * One goods category of Mall/GetCategoryByExtShop ("categoryList"), filled by hand from the JSON
 * keys of the same names.
 */
public class CategoryListModel {
	/**
	 * Id is public and also has getId and setId, so code can change it without going through the
	 * setter.
	 */
	public String Id;
	private String Name;
	private String ShortDescription;
	/**
	 * This is held as one string rather than as a list; nothing here splits or parses it.
	 */
	private String ChildCategoryList;
	/** most pieces a single order may take from this category */
	private String MaxinumOrder;
	private String OtherProductAccount;
	private String CloudPicUrls;
	/** "1" when the category's goods are sold on their own (not mixed with other goods) */
	private String IsSingleSale;
	/**
	 * The three minimums read 0 when they are never set.
	 */
	private int MinProductNum;
	private double MinProductAmount;
	private int MinProductTypeNum;
	/** index of the category row shown as selected */
	private int selectedPosition = -1;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getShortDescription() {
		return ShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.ShortDescription = shortDescription;
	}

	public String getChildCategoryList() {
		return ChildCategoryList;
	}

	public void setChildCategoryList(String childCategoryList) {
		this.ChildCategoryList = childCategoryList;
	}

	public String getMaxinumOrder() {
		return MaxinumOrder;
	}

	public void setMaxinumOrder(String maxinumOrder) {
		this.MaxinumOrder = maxinumOrder;
	}

	public String getOtherProductAccount() {
		return OtherProductAccount;
	}

	public void setOtherProductAccount(String otherProductAccount) {
		this.OtherProductAccount = otherProductAccount;
	}

	public String getCloudPicUrls() {
		return CloudPicUrls;
	}

	public void setCloudPicUrls(String cloudPicUrls) {
		this.CloudPicUrls = cloudPicUrls;
	}

	public String getIsSingleSale() {
		return IsSingleSale;
	}

	public void setIsSingleSale(String isSingleSale) {
		this.IsSingleSale = isSingleSale;
	}

	public int getMinProductNum() {
		return MinProductNum;
	}

	public void setMinProductNum(int minProductNum) {
		this.MinProductNum = minProductNum;
	}

	public double getMinProductAmount() {
		return MinProductAmount;
	}

	public void setMinProductAmount(double minProductAmount) {
		this.MinProductAmount = minProductAmount;
	}

	public int getMinProductTypeNum() {
		return MinProductTypeNum;
	}

	public void setMinProductTypeNum(int minProductTypeNum) {
		this.MinProductTypeNum = minProductTypeNum;
	}

	/**
	 * There is no getter for this value. Its start value of -1 is not a valid row index, so no row
	 * is selected until this is called.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
