/*
 * Holds three public String values, start, limit and totalNum, and has no behaviour.
 */
package com.eldero.greenfamily.model;

public class GoodsZanModel {
	public String start;
	public String limit;
	public String totalNum;
}
