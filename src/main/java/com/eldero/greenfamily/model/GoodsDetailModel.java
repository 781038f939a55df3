/*
 * Holds one goods item's detail, including nested comments, related goods of the same type and
 * attribute groups. It is Serializable, and each list starts as an ArrayList of a Serializable
 * model type.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailModel implements Serializable{
    public String id;
    public String name;
    public String CategoryId;
    public String img;
    /**
     * A plain array that is not initialized, so it is null until assigned.
     */
    public String[] imgPaths;
    public String introduction;
    public String ShortDescription;
    public String introduction_link;
    public String issue;
    public String price;
    public String oldprice;
    public String trade_price;//批发价
    public String score;
    public String totalnum;//库存
    public String user_id;//": "355",
    public String comment_num;//评论数量
    public String status;//": "0",
    public String avg_score;//": "5",
    public String like_num;//": "0",
    //积分商城
    public String integral;
    public String enddatetime;
    public String gzurl;
    public String introduction_url;

    /**
     * ifapply and the quantity ints below start at 0, which is also Java's default, so an unset
     * value reads the same as a real zero.
     */
    public int ifapply = 0;
    
    public String top_life_order;
    public String rank_order;
    public int MaximumOrder = 0;
    public int OrderMaximumQuantity = 0;
    public int OrderMinimumQuantity= 0;
    public int StockQuantity= 0;
    public String SalesCount;//": 0,
    public String PromotionType;//": 0,
    
  //团购字段
    public String IsGroup;// 是否参与团购，0 否  1是
    public String GroupEndTime;
    public String MaxGroupNum;// 0  代表无限
    public String AvailableEndDateTimeUtc;
    public String MemberNum;
    public String GroupPrice;
    public String serverTime;
    
    public String goods_package_id;
    
    /**
     * All three lists start empty; goodsList holds GoodsDetailModel itself, so serializing an item
     * also writes every nested item and their lists.
     */
    public List<CommentModel> Commentlist = new ArrayList<CommentModel>();
    public List<GoodsDetailModel> goodsList = new ArrayList<GoodsDetailModel>();
    public List<AttrModel> attList = new ArrayList<AttrModel>();
}
