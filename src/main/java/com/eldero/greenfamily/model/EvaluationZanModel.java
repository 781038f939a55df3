/*
 * Holds paging values (total count, start and limit) as strings.
 */
package com.eldero.greenfamily.model;

public class EvaluationZanModel {
    public String totalNum;
    public String start;
    public String limit;
}
