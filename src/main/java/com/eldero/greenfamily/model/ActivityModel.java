/*
 * Carries one post's fields as public strings, with nested posts gathered in a list of Post.
 */
package com.eldero.greenfamily.model;

import java.util.ArrayList;
import java.util.List;

public class ActivityModel {
    public String subject_id;//话题
    public String dev;
    public String content;
    public String img_list;
    public String video;
    public String radio;
    public String type;
    public String top;//0不置顶 1置顶
    public String is_activity;
    public String filetime;
    public String filesize;
    public String created_time;
    public String nickname;
    public String head_img;
    public String like_num;
    public String comment_num;
    public String share_num;
    public String liked;//0喜欢 1未喜欢
    public String end_time;
    public String signUp;//-1活动未报名直接点否则用实体
    /**
     * Starts as an empty ArrayList, so callers can iterate or add without a null check unless it
     * is reassigned.
     */
    public List<Post> lists = new ArrayList<Post>();
}
