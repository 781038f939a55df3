/*
 * Post detail whose comments sit in lists, which starts empty; like_num is an int, while
 * comment_num and share_num are strings.
 */
package com.eldero.greenfamily.model;

import java.util.ArrayList;
import java.util.List;

public class PostDetModel {

    public String subject_id;

    public String top;

    public String nickname;

    public String content;

    /**
     * Besides like_num, this long is the only field that is not a string.
     */
    public long created_time;

    public String video;

    public String radio;

    public String img_list;

    public String head_img;

    public String comment_num;

    public int like_num;
    public String liked;


    public String share_num;

    public String type;

    public String dev;

    public List<CommentModel> lists = new ArrayList<CommentModel>();
}
