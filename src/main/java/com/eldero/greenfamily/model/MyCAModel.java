/*
 * Data holder whose every field is a public string, including price, score and created_time, so
 * numeric use needs parsing first.
 */
package com.eldero.greenfamily.model;

public class MyCAModel {

    public String id;

    public String user_id;

    public String tittle;

    public String content;

    public String price;

    public String score;

    public String created_time;

    public String vedio;

    public String finger_user_id;

    public String radio;

    public String img_list;

    public String status;
}
