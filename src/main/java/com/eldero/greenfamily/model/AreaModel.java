/*
 * Describes one store or area entry, and storeList nests further entries of the same type, forming
 * a tree when filled.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;
import java.util.List;

public class AreaModel implements Serializable {
    public String Area;//"Area": "华北地区",
    public int mch_id;
    public String title;
    public String address;
    public String tel;
    public int type;//": "7",
    public String geotable_id;
    public String coord_type;//": "3",
    public String uid;
    public int weight;//": "0",
    public String openstatus;//": "0",
    public String create_time;//": "1460953246",
    public String distance;
    public String note;
    /**
     * 省 province
     * 市	city
     * 县	district
     *
     */
    public String province;
    public String city;
    public String district;
    public String businesshours;
    public String location;
    /**
     * Left null until assigned, so callers must check it before iterating; each element is another
     * AreaModel with its own storeList.
     */
    public List<AreaModel> storeList;
}
