/*
 * Holds one channel's fields; lists starts as an empty ArrayList of MasterModel, so it is ready to
 * fill without a null check.
 */
package com.eldero.greenfamily.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelModel {
    public int circle_id;
    public String id;
    public String name;
    public String img;//": "~/circleimg/2015/10/28/42679.......jpg",
    public String user_num;//": 1,
    public String introduction;//": "顺化岩藕价格最新信息",
    public List<MasterModel> lists = new ArrayList<MasterModel>();
}
