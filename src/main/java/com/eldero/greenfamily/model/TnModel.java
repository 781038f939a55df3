/*
 * Holds an order code together with its creation time, tn and price strings.
 */
package com.eldero.greenfamily.model;

public class TnModel {
    public String order_code;
    public String created_time;
    public String tn;
    public String price;
}
