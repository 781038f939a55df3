/*
 * Holds one mention entry's text and author fields, with created_time kept as a long.
 */
package com.eldero.greenfamily.model;

public class AtModel {
    public String content;//": "",
    public String title;
    public String name;
    public String head_img;//": "~/userhead/201510.............jpg",
    public String nickname;
    public String score;//": 0
    public long created_time;
}
