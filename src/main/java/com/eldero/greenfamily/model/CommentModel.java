/*
 * Holds one comment as public strings, score included, and is Serializable with a serialVersionUID
 * derived from the class shape, since none is declared.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class CommentModel implements Serializable {
    public String id;
    public String goods_id;
    public String order_id;
    public String user;
    public String content;//": "不就是臭检哼",
    public String created_time;//": "2015-07-08 12:01:05",
    public String score;//": "10",
    public String head_img;
    public String nickname;
    public String delete;
}
