/*
 * Groups one attribute's label with its value choices; selectId starts as "-1", not null.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttrModel implements Serializable{
    public String label;//属性名称
    public List<ValuesModel> lists = new ArrayList<ValuesModel>();//属性列表
    public String selectId = "-1";//选中ID
}
