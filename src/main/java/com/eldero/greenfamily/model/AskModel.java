/*
 * Holds one question record, with status as an int and money, ids and timestamps as strings left
 * for callers to parse.
 */
package com.eldero.greenfamily.model;

public class AskModel {
    public String id;
    public String user_id;
    public String content;
    public String img_list;
    public String vedio;
    public String radio;
    public String tittle;
    public String score;
    public int status;//1 未解答 2 已解问题 3 待评价
    public String order_code;//支付流水号
    public String paytype;//1支付宝支付 2微信支付
    public String price;//价格
    public String finger_user_id;
    public String created_time;
}
