/*
 * Serializable goods link for a subject; every field is a string, including the is_pic and
 * is_package flags.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class SubjectGood implements Serializable {

    public String id;

    public String subject_id;

    public String word;

    public String goods_id;

    public String img_url;

    public String img;

    public String keyword;

    public String is_pic;

    public String is_package;
}
