/*
 * Reads image files through a single lazily created instance. contains checks a bare file name
 * inside the app's image folder, while getBitmap and getAdBitmap take a full path and decode it.
 */
package com.eldero.greenfamily.util;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldero.greenfamily.GreenFamilyApplication;

/**
 * Images kept in the app's image folder (GreenFamilyApplication.getImagePath()).
 */
public class ImageDisk {
	private static ImageDisk instance;

	private ImageDisk() {
	}

	public static synchronized ImageDisk getIntance() {
		if (instance == null) {
			instance = new ImageDisk();
		}
		return instance;
	}

	/** 图片文件是否已在图片目录中 */
	public boolean contains(String fileName) {
		if (fileName == null) {
			return false;
		}
		// The name is appended with no separator added, so a match needs the folder path to end
		// with a separator or the name to start with one.
		return new File(GreenFamilyApplication.getInstance().getImagePath()
				+ fileName).isFile();
	}

	/** 读取图片文件，不存在或不能解码时为null */
	public Bitmap getBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** 读取广告图片：以RGB_565解码，占用一半内存 */
	public Bitmap getAdBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 keeps no alpha channel, so transparent areas decode as opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}
}
