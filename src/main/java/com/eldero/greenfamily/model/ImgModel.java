/*
 * Holds seven public String fields, with width and height also kept as text.
 */
package com.eldero.greenfamily.model;

public class ImgModel {
	public String type;
	public String id;
	public String small;
	public String large;
	public String img;
	public String width;
	public String height;
}
