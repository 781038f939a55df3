/*
 * Serializable set of boolean permission flags, one per action; an instance that nobody has filled
 * reads false for every flag.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class PermissionModel implements Serializable{
   public boolean like_subject;

    public boolean add_circle_top;

    public boolean delete_subject_commnet;

    public boolean add_subject;

    public boolean subject_kick;

    public boolean add_subject_top;

    public boolean subject_queit;

    public boolean minus_subject_top;

    public boolean add_subject_comment;

    public boolean delete_subject;
}
