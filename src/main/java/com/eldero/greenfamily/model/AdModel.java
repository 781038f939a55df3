/*
 * Holds one ad entry's fields as public members, written whole by Java serialization.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field stops earlier streams from loading.
 */
public class AdModel implements Serializable{
    public int id;
    public String img;//图片
    public int type;
    public String url;//链接
    public String name;
    public String path;
    public String ad_id;    //"ad_id": "8",
    public String type_id;  //"type_id":"8",

    public String ImgUrl; //"ImgUrl": "/Areas/Admin/Images/FriendlyLink/0423-143949-492.png"
    public String Target;
    public String BannerName;
    public String BannerTip;
    public String TargetType;

    public String CategoryId;//": 5,
    public String Category;//": "首页轮播",
    public String DisplayOrder;//": 1
}
