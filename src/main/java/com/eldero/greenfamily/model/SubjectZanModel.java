/*
 * Holds totalNum, start and limit as strings, so callers must parse them before any arithmetic.
 */
package com.eldero.greenfamily.model;

public class SubjectZanModel {

    public String totalNum;

    public String start;

    public String limit;

}
