/*
 * Holds a public int id and a public name, with no checks.
 */
package com.eldero.greenfamily.model;

//奖品内容：
public class Lottery {
	public int id;
	public String name;
}
