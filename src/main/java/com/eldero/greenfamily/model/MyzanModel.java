/*
 * Flat data holder with public fields; last_post_time is the only numeric field, and every other
 * value, including counts such as like_num, stays a string.
 */
package com.eldero.greenfamily.model;

public class MyzanModel {

    public String id;

    public String user_id;

    public String circle_id;

    public String rank_order;

    public String top;

    public String title;

    public String content;

    /**
     * Unlike created_time, which is a string, this time is a long, so the two need different
     * handling when compared.
     */
    public long last_post_time;

    public String video;

    public String radio;

    public String img_list;

    public String head_img;

    public String dev;

    public String type;

    public String share_num;

    public String comment_num;

    public String like_num;

    public String nickname;

    public String is_delete;

    public String created_time;

    public String is_img_comment;

}
