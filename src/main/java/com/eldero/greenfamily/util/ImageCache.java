/*
 * Keeps decoded images in one static LRU map shared by every ImageCache object, so a preload
 * started on one screen can be read from another. getBitmapFromCache returns null until
 * StartLoda's download has finished.
 */
package com.eldero.greenfamily.util;

import java.io.IOException;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.squareup.picasso.Picasso;

/**
 * Images kept in memory ahead of use: the start screen pre-loads the shop's header images
 * (StartLoda) and the shop screen takes them from here (getBitmapFromCache). Shared by all
 * instances; the loading is done by Picasso.
 */
public class ImageCache {
	/** url → bitmap, at most an eighth of the heap */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are counted in bytes to match the byte limit. For example, a 64 MB heap gives
			// 8 MB, which fits three 1080x540 ARGB_8888 bitmaps of 2,332,800 bytes each.
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** 后台下载图片放入缓存 */
	public void StartLoda(final String url) {
		if (TextUtils.isEmpty(url) || CACHE.get(url) != null) {
			return;
		}
		// Picasso's blocking get() may not run on the main thread, which is why this uses a new
		// thread. On IOException nothing is cached, so a later call tries again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = Picasso
							.with(GreenFamilyApplication.getInstance())
							.load(url).get();
					if (bitmap != null) {
						CACHE.put(url, bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 缓存中的图片，没有时为null */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return CACHE.get(url);
	}
}
