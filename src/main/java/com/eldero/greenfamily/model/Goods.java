/*
 * Carries one goods item through the app, mostly as public text fields that callers read and write
 * directly, plus a few private fields reached through getters and setters. convertJson is the JSON
 * path. It starts from an empty Goods and copies each known key through getString, so an absent
 * key or a JSON null stays null instead of becoming text; it reads id and sum as ints. The private
 * fields img2, order_max, stockquantity, discount, operationTime and IsSingleSale are never filled
 * by convertJson and change only through their setters.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One goods item: a cart / checkout line, a row of a server goods list or an order's goods.
 * Filled by hand, by Gson (field names are the server's JSON keys) or by convertJson. It is put
 * into Intents (goodsList), so every field must stay serializable.
 */
public class Goods implements Serializable {

	/**
	 * id is a primitive int, so it reads 0 when never set. goods_id is a separate id kept as text.
	 */
	public int id;
	public String goods_id;
	public String name;
	public String price;
	/**
	 * num and price are text, so callers parse them before doing arithmetic.
	 */
	public String num;
	public String img;
	/** "img" of the goods JSON: one image URL or a comma list of them */
	public String imgPath;
	/** 规格 (some lists show it in place of a spec) */
	public String integral;
	public String code;
	public String score_price;
	/** 试吃/免费领申请状态 0/1/other */
	public String status;
	public String startdate;
	public String enddate;
	public String createdate;
	public String ShortDescription;
	public String MemberNum;
	public String GroupPrice;
	public String originalprice;
	public String rg_status;
	public String is_comment;
	public String logistics_code;
	public String company_name;
	public String company_id;
	/** chosen attributes; starts empty so a cart item without attributes can be counted */
	public List<OrderModel> lists = new ArrayList<OrderModel>();
	/** the order this item belongs to (order lists) */
	public Order order;
	/**
	 * choose starts false and sum starts at 0. convertJson reads sum but never touches choose.
	 */
	public boolean choose;
	public int sum;

	private String img2;
	/**
	 * order_max is a boxed Integer, so unlike the primitive id it stays null until setOrder_max
	 * runs.
	 */
	private Integer order_max;
	private String stockquantity;
	private String discount;
	private String operationTime;
	private String IsSingleSale;
	private String CategoryID;
	private String AvailableEndDateTimeUtc;
	private String serverTime;

	/**
	 * Builds a Goods from one goods object of the server (goods lists, search, group-buy lists and
	 * a group's "Product"). A key that is missing or null leaves its field null (0 for numbers).
	 */
	public static Goods convertJson(JSONObject json) {
		// A new Goods is returned even for null input, so callers get an object whose fields are
		// all unset instead of null.
		Goods goods = new Goods();
		if (json == null) {
			return goods;
		}
		// optInt gives 0 when the key is missing or the value is not numeric, so a 0 cannot be
		// told apart from an absent id.
		goods.id = json.optInt("id");
		goods.goods_id = getString(json, "goods_id");
		goods.name = getString(json, "name");
		goods.price = getString(json, "price");
		goods.num = getString(json, "num");
		goods.integral = getString(json, "integral");
		goods.img = getString(json, "img");
		// imgPath starts as the same string as img. Assigning either field later does not change
		// the other.
		goods.imgPath = goods.img;
		goods.status = getString(json, "status");
		goods.startdate = getString(json, "startdate");
		goods.enddate = getString(json, "enddate");
		goods.createdate = getString(json, "createdate");
		goods.ShortDescription = getString(json, "ShortDescription");
		goods.MemberNum = getString(json, "MemberNum");
		goods.GroupPrice = getString(json, "GroupPrice");
		goods.originalprice = getString(json, "originalprice");
		// sum also falls back to 0 when the key is absent.
		goods.sum = json.optInt("sum");
		goods.serverTime = getString(json, "serverTime");
		goods.AvailableEndDateTimeUtc = getString(json, "AvailableEndDateTimeUtc");
		// CategoryId is tried first and CategoryID second, so either casing fills the field. When
		// both keys are present the first one wins: with CategoryId 7 and CategoryID 9 the result
		// is "7".
		goods.CategoryID = getString(json, "CategoryId");
		if (goods.CategoryID == null) {
			goods.CategoryID = getString(json, "CategoryID");
		}
		return goods;
	}

	/**
	 * Checking has and isNull first keeps both a missing key and a JSON null as null, where plain
	 * optString would return a string. Any other value comes back as its text, so the number 12
	 * becomes "12".
	 */
	private static String getString(JSONObject json, String key) {
		if (!json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	public int getId() {
		return id;
	}

	/**
	 * The Integer is unboxed into the int field, so the argument must not be null.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImg() {
		return img;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getIntegral() {
		return integral;
	}

	public String getGroupPrice() {
		return GroupPrice;
	}

	public int getSum() {
		return sum;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public Integer getOrder_max() {
		return order_max;
	}

	public void setOrder_max(Integer order_max) {
		this.order_max = order_max;
	}

	public String getStockquantity() {
		return stockquantity;
	}

	public void setStockquantity(String stockquantity) {
		this.stockquantity = stockquantity;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public String getIsSingleSale() {
		return IsSingleSale;
	}

	public void setIsSingleSale(String isSingleSale) {
		this.IsSingleSale = isSingleSale;
	}

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		this.CategoryID = categoryID;
	}

	public String getAvailableEndDateTimeUtc() {
		return AvailableEndDateTimeUtc;
	}

	public String getServerTime() {
		return serverTime;
	}
}
