/*
 * Serializable data holder with public fields; the ids and zuan_num are ints, while user_num,
 * subject_num, last_post_time, heat and hot stay strings that callers must parse.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class MasterModel implements Serializable {

    public int id;
    public String nickname;
    public String head_img;
    public int zuan_num;
    public int role_id;
    public int circle_id;
    public String name;
    public String introduction;
    public String user_num;
    public String subject_num;
    public String last_post_time;
    public String heat;
    public String hot;

}
