/*
 * Serializable order record; goodsList holds items flat, while lists holds them grouped in arrays,
 * and both start empty.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {

    public long seller_id;
    public String pay_type;
    public int id;
    public String order_code;
    public int order_id;
    public String orderstatus;
    public String price;
    public String score_price;

    public List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Each element is a whole Goods array, and serializing an Order requires Goods to be
     * serializable too.
     */
    public List<Goods[]> lists = new ArrayList<Goods[]>();

}
