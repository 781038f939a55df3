/*
 * Wide record with public fields covering post, circle and channel data. Times are longs and
 * several counts are ints, but like_num is a string here, unlike in Post, where it is an int.
 */
package com.eldero.greenfamily.model;

import java.util.ArrayList;
import java.util.List;

public class ZanModel {
    public String id;
    public long created_time;
    public String circle_id;
    public String circle_name;
    public String name;
    public String channel_id;
    public int user_id;
    public int role_id;
    public int subject_id;
    public int type;
    public String title;
    public String s_title;
    public String is_activity;
    public String content;
    public String head_img;
    public String nickname;
    public String video;
    public String radio;
    public String img_list;
    public long sub_created_time;
    public int signUp;
    public int share_num;
    public String like_num;
    public String backgroundimg;
    public String content2;
    public String liked;
    public int comment_num;
    public String filesize;
    public String heat;
    public String filetime;
    public String introduction_url;
    public String price;
    public int typeFlag;
    public String dev;
    public String top;
    public String img;
    public long end_time;

    /**
     * Starts empty, so it can be iterated without a null check unless it is replaced.
     */
    public List<Post> lists = new ArrayList<Post>();

    /**
     * Has no initializer, so goodList stays null until assigned and must be checked before
     * iterating.
     */
    public List<SubjectGood> goodList;
}
