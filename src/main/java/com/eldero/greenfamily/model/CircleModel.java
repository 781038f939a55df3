/*
 * Holds one circle-list entry's fields as public strings, so counts such as user_num, heat and
 * subject_num must be parsed before any arithmetic.
 */
package com.eldero.greenfamily.model;

public class CircleModel {
    public String subject_id;
    public String content;
    public String type;
    public String radio;
    public String img_list;
    public String video;
    public String created_time;
    public String nickname;
    public String head_img;

    public String name;
    public String circle_id;
    public String user_num;//": 1,
    public String heat;//": 0,
    public String role_id;//": 1,
    public String introduction;//": "部落详情",
    public String subject_num;//": 0,
    public String last_post_time;//": 0
}
