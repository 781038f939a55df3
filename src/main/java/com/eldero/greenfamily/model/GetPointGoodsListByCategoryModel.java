/*
 * Holds one goods entry from a category listing in private fields, with a getter and a setter for
 * each, and every value typed as String. Numbers arrive as text, so callers parse them:
 * Double.parseDouble("200.0000") gives 200.0, while Integer.parseInt on the same text throws
 * NumberFormatException. Parsing a null or empty field also fails, so callers check before
 * converting. Commentlist and TJGoods_list are plain strings here, unlike the typed lists in
 * GoodsDetailModel, so any decoding of them is left to the caller. No accessor validates, trims or
 * converts.
 */
package com.eldero.greenfamily.model;

public class GetPointGoodsListByCategoryModel {
    private String id;                          //":"624",
    private String name;                        //":"澳洲牛柳",
    private String CategoryId;                      //":"576",
    private String introduction;                //":"冷鲜牛柳切片 澳洲牛柳",
    private String ShortDescription;            //":"冷鲜牛柳切片 澳洲牛柳",
    private String img;                         //":"/upload/photo/157395827137542.jpg",
    private String num;                         //":"9002",
    /**
     * Prices carry four decimal places in the sample; new BigDecimal("200.0000") has scale 4, so
     * equals against new BigDecimal("200") is false while compareTo returns 0.
     */
    private String price;                       //":"200.0000",
    private String user_id;                     //":"74",
    /**
     * The three vip_price fields are independent strings; nothing here picks one or falls back to
     * price.
     */
    private String vip_price1;                  //":"0.0000",
    private String vip_price2;                  //":"0.0000",
    private String vip_price3;                  //":"0.0000",
    private String originalprice;               //":"0.0000",
    private String avg_score;                   //":"5.0000",
    private String created_time;                //":"2015-07-29 13:45:47.707",
    /**
     * Counts come as whole-number text, so Integer.parseInt("4") yields 4, while a value with a
     * decimal point would throw.
     */
    private String comment_num;                 //":"4",
    private String like_num;                    //":"39",
    /**
     * The sample shows a bare number, but the field is a String, so a caller gets text and must
     * parse it before adding points.
     */
    private String integral;                    //":80,
    private String goodstype;                   //":"1",
    private String company_id;                  //":"1",
    private String company_name;
    private String trade_price;                 //":"0.0000",
    /**
     * purchase_count and apply_people are counts in text form; parse both before comparing them.
     */
    private String purchase_count;              //":"10",
    private String apply_people;                //":"0",
    /**
     * Timestamps stay as text in the server's layout; reading the sample layout needs a pattern
     * with milliseconds, such as yyyy-MM-dd HH:mm:ss.SSS.
     */
    private String offtime;                     //":"1970-01-01 00:00:00.000"
    private String Commentlist;
    private String TJGoods_list;
    /**
     * Start and end availability strings are kept as delivered; no accessor compares them with
     * each other or with any clock.
     */
    private String AvailableEndDateTimeUtc;
    private String AvailableStartDateTimeUtc;
    private String serverTime;
    private String OrderMinimumQuantity;         //":1,
    private String OrderMaximumQuantity;         //":0,
    /**
     * Integer.parseInt reads the signed sample "-1" as -1, so comparisons on these quantity fields
     * must allow negative values.
     */
    private String MaximumOrder;                 //":-1,
    private String StockQuantity;                //":-1,
    private String SalesCount;                   //":0,
    private String PromotionType;                //":0,
    private String ExchangePoint;
    
    /**
     * Getters return the stored string untouched, and a value never set reads as null.
     */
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
    public String getCategoryId() {
        return CategoryId;
    }
    /**
     * Capitalized fields are assigned without this because the lowercase parameter does not shadow
     * them, whereas lowercase fields such as id need this.id because the parameter hides the
     * field.
     */
    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public String getShortDescription() {
        return ShortDescription;
    }
    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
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
    public String getOriginalprice() {
        return originalprice;
    }
    public void setOriginalprice(String originalprice) {
        this.originalprice = originalprice;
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
    /**
     * Returns the raw text; nothing here splits or decodes it into comment objects.
     */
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
     * The parameter name tJGoods_list differs from the field only in case, so the assignment
     * reaches the field without this.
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
    public String getAvailableStartDateTimeUtc() {
        return AvailableStartDateTimeUtc;
    }
    public void setAvailableStartDateTimeUtc(String availableStartDateTimeUtc) {
        AvailableStartDateTimeUtc = availableStartDateTimeUtc;
    }
    /**
     * Stored as text like the other times; no accessor relates it to the device clock.
     */
    public String getServerTime() {
        return serverTime;
    }
    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
    public String getOrderMinimumQuantity() {
        return OrderMinimumQuantity;
    }
    public void setOrderMinimumQuantity(String orderMinimumQuantity) {
        OrderMinimumQuantity = orderMinimumQuantity;
    }
    public String getOrderMaximumQuantity() {
        return OrderMaximumQuantity;
    }
    public void setOrderMaximumQuantity(String orderMaximumQuantity) {
        OrderMaximumQuantity = orderMaximumQuantity;
    }
    public String getMaximumOrder() {
        return MaximumOrder;
    }
    public void setMaximumOrder(String maximumOrder) {
        MaximumOrder = maximumOrder;
    }
    public String getStockQuantity() {
        return StockQuantity;
    }
    public void setStockQuantity(String stockQuantity) {
        StockQuantity = stockQuantity;
    }
    public String getSalesCount() {
        return SalesCount;
    }
    public void setSalesCount(String salesCount) {
        SalesCount = salesCount;
    }
    public String getPromotionType() {
        return PromotionType;
    }
    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }
    public String getExchangePoint() {
        return ExchangePoint;
    }
    public void setExchangePoint(String exchangePoint) {
        // Stores the reference as given, so passing null clears the value and later calls to the
        // getter return null.
        ExchangePoint = exchangePoint;
    }
    
    
}
