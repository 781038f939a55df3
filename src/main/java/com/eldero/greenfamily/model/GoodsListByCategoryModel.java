/*
 * Carries one product entry as a plain mutable bean. Each field has a getter and setter that store
 * and return the value unchanged, with no validation, parsing or derived values. Every field
 * except nownum is a String, including prices, counts, quantities and times, so callers must parse
 * them before any arithmetic and must handle null for a field that was never set. nownum is the
 * only int and reads 0 until set. AllVisibleType, AddNum and AddIsVIsible are public, so code can
 * change them directly as well as through their accessors.
 */
package com.eldero.greenfamily.model;

public class GoodsListByCategoryModel {
	private String id;
	private String name;
	private String introduction;
	private String img;
	/**
	 * Kept as text. Double.parseDouble on it throws NullPointerException while it is unset, and
	 * NumberFormatException when it is empty or not numeric.
	 */
	private String price;
	/**
	 * A primitive counter kept apart from the String num. It defaults to 0, so an unset value
	 * cannot be told apart from a real zero.
	 */
	private int nownum;
	private String num;
	private String user_id;
	/**
	 * The three vip_price fields are independent strings, and nothing here relates them to price
	 * or to each other.
	 */
	private String vip_price1;
	private String vip_price2;
	private String vip_price3;
	/**
	 * Public, unlike its neighbours, so code can write it directly without calling
	 * setAllVisibleType. Both routes reach the same field.
	 */
	public String AllVisibleType;
	private String avg_score;
	private String created_time;
	private String comment_num;
	private String like_num;
	private String integral;
	private String goodstype;
	private String company_id;
	private String company_name;
	private String trade_price;
	private String purchase_count;
	private String apply_people;
	private String offtime;
	/**
	 * Commentlist and TJGoods_list are single Strings rather than lists, so any structure inside
	 * them must be decoded by the caller.
	 */
	private String Commentlist;
	private String TJGoods_list;
	/**
	 * serverTime and AvailableEndDateTimeUtc are both raw strings. No code here parses or compares
	 * them, so format and time-zone handling is left to callers.
	 */
	private String serverTime;
	private String AvailableEndDateTimeUtc;
	/**
	 * OrderMinimumQuantity, OrderMaximumQuantity and MaximumOrder are separate text fields, and
	 * nothing here ties them together or orders them.
	 */
	private String OrderMinimumQuantity;
	private String OrderMaximumQuantity;
	/**
	 * Stock is text here, while GoodsModelDB stores stockquantity as an int, so moving the value
	 * between the two needs a parse.
	 */
	private String StockQuantity;
	private String IsNewUserType;
	private String DecType;
	/**
	 * Public, like AllVisibleType, so a direct write and setAddNum change the same value.
	 */
	public String AddNum;
	private String AddType;
	private String CategoryId;
	/**
	 * Sits beside price and the three vip prices, and no code here chooses which of them applies.
	 */
	private String originalprice;
	private String CloudPicUrls;
	/**
	 * A second image string held apart from img and CloudPicUrls. None of the three is derived
	 * from another.
	 */
	private String img2;
	private String MaximumOrder;
	/**
	 * Public, so it can be read or replaced directly as well as through getAddIsVIsible and
	 * setAddIsVIsible.
	 */
	public String AddIsVIsible;
	private String PromotionType;
	private String IsSingleSale;
	
	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	/**
	 * The parameter has the same name as the field, so the this. qualifier is required. Without it
	 * the assignment would write the parameter to itself and leave the field null.
	 */
	public void setCategoryId(String CategoryId)
	{
		this.CategoryId = CategoryId;
	}
	public String getCategoryId()
	{
		return CategoryId;
	}
	public String getAddType() {
		return AddType;
	}

	/**
	 * The field name starts with a capital, so the lowercase parameter addType does not shadow it
	 * and the plain assignment reaches the field.
	 */
	public void setAddType(String addType) {
		AddType = addType;
	}

	public String getDecType() {
		return DecType;
	}

	public void setDecType(String decType) {
		DecType = decType;
	}

	public int getNownum() {
		return nownum;
	}

	public void setNownum(int nownum) {
		this.nownum = nownum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVip_price1() {
		return vip_price1;
	}

	public void setVip_price1(String vip_price1) {
		this.vip_price1 = vip_price1;
	}

	public String getVip_price2() {
		return vip_price2;
	}

	public void setVip_price2(String vip_price2) {
		this.vip_price2 = vip_price2;
	}

	public String getVip_price3() {
		return vip_price3;
	}

	public void setVip_price3(String vip_price3) {
		this.vip_price3 = vip_price3;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getTrade_price() {
		return trade_price;
	}

	public void setTrade_price(String trade_price) {
		this.trade_price = trade_price;
	}

	public String getPurchase_count() {
		return purchase_count;
	}

	public void setPurchase_count(String purchase_count) {
		this.purchase_count = purchase_count;
	}

	public String getApply_people() {
		return apply_people;
	}

	public void setApply_people(String apply_people) {
		this.apply_people = apply_people;
	}

	public String getOfftime() {
		return offtime;
	}

	public void setOfftime(String offtime) {
		this.offtime = offtime;
	}

	public String getCommentlist() {
		return Commentlist;
	}

	public void setCommentlist(String commentlist) {
		Commentlist = commentlist;
	}

	public String getTJGoods_list() {
		return TJGoods_list;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so no
	 * shadowing occurs and the unqualified assignment sets the field.
	 */
	public void setTJGoods_list(String tJGoods_list) {
		TJGoods_list = tJGoods_list;
	}

	public String getAvailableEndDateTimeUtc() {
		return AvailableEndDateTimeUtc;
	}

	public void setAvailableEndDateTimeUtc(String availableEndDateTimeUtc) {
		AvailableEndDateTimeUtc = availableEndDateTimeUtc;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public String getOrderMinimumQuantity()
	{
		return OrderMinimumQuantity;
	}

	public void setOrderMinimumQuantity(String orderMinimumQuantity)
	{
		OrderMinimumQuantity = orderMinimumQuantity;
	}

	public String getOrderMaximumQuantity()
	{
		return OrderMaximumQuantity;
	}

	public void setOrderMaximumQuantity(String orderMaximumQuantity)
	{
		OrderMaximumQuantity = orderMaximumQuantity;
	}
	public String getStockQuantity()
	{
		return StockQuantity;
	}

	public void setStockQuantity(String stockQuantity)
	{
		this.StockQuantity = stockQuantity;
	}
	public String getIsNewUserType()
	{
		return IsNewUserType;
	}

	public void setIsNewUserType(String isNewUserType)
	{
		this.IsNewUserType = isNewUserType;
	}
	public String getAddNum()
	{
		return AddNum;
	}

	public void setAddNum(String addNum)
	{
		this.AddNum = addNum;
	}
	public String getAllVisibleType()
	{
		return AllVisibleType;
	}

	public void setAllVisibleType(String allVisibleType)
	{
		this.AllVisibleType = allVisibleType;
	}
	public String getAddIsVIsible()
	{
		return AddIsVIsible;
	}

	public void setAddIsVIsible(String addIsVIsible)
	{
		this.AddIsVIsible = addIsVIsible;
	}
	public String getCloudPicUrls()
	{
		return CloudPicUrls;
	}

	public void setCloudPicUrls(String cloudPicUrls)
	{
		this.CloudPicUrls = cloudPicUrls;
	}
	public String getImg2()
	{
		return img2;
	}

	public void setImg2(String img2)
	{
		this.img2 = img2;
	}
	public String getMaximumOrder()
	{
		return MaximumOrder;
	}

	public void setMaximumOrder(String maximumOrder)
	{
		this.MaximumOrder = maximumOrder;
	}
	public String getPromotionType() {
		return PromotionType;
	}

	public void setPromotionType(String promotionType) {
		PromotionType = promotionType;
	}
	/**
	 * Same shadowing case as setCategoryId: the parameter matches the field name, so only
	 * this.IsSingleSale reaches the field.
	 */
	public void setIsSingleSale(String IsSingleSale)
	{
		this.IsSingleSale = IsSingleSale;
	}
	public String getIsSingleSale()
	{
		return IsSingleSale;
	}
}
