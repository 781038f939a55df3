/*
 * Serializable holder of one goods attribute, with its ids, label and values all kept as strings.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class OrderModel implements Serializable {

    public String goods_attr_id;

    public String attr_id;

    public String attr_values;

    public String attr_label;

}
