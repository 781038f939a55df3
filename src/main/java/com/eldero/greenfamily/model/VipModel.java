/*
 * Holds VIP score, level and price, all kept as strings.
 */
package com.eldero.greenfamily.model;

public class VipModel {
    public String vip_score;
    public String vip_level;
    public String vip_price;

}
