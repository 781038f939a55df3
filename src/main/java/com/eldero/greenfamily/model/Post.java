/*
 * Serializable post record that uses ints and longs for ids, counts and times, and strings for the
 * rest. It can nest further posts and attach goods, and both of those types are serializable.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Post implements Serializable {

    public int id;
    public int type;
    public long created_time;
    public int subject_id;
    public int user_id;
    public String circle_id;
    public String top;
    public String nickname;
    public String radio;
    public String content;
    public String filesize;
    public String is_activity;
    public String dev;
    public String filetime;
    public String head_img;
    public long sub_created_time;
    public int role_id;
    public int like_num;
    public String liked;
    public int share_num;
    public String circle_name;
    public int signUp;
    public int comment_num;
    public String video;
    public long end_time;
    /**
     * Holds nested posts of the same type; it starts empty, so a Post can hold a tree of posts.
     */
    public List<Post> lists = new ArrayList<Post>();
    /**
     * Unlike lists, goodList has no initializer and stays null until set; good1 to good4 are
     * separate single slots.
     */
    public List<SubjectGood> goodList;
    public SubjectGood good1;
    public SubjectGood good2;
    public SubjectGood good3;
    public SubjectGood good4;
    public String img;
    public String img_list;

}
