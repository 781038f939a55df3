/*
 * Pairs a key, a Bitmap and a file path, all set by the constructor. Three shared static strings
 * hold the texts img, add and empty.
 */
package com.eldero.greenfamily.model;

import android.graphics.Bitmap;

public class ImageParam {
	public static String imgKey = "img";
	public static String addKey = "add";
	public static String emptyKey = "empty";
	public String key;
	public Bitmap img;
	public String path;
	public ImageParam(String key,Bitmap img,String path){
		this.key = key;
		this.img = img;
		this.path = path;
	}
}
