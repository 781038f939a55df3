/*
 * Tracks, per cache name, which image URLs were loaded, so that clearCaches can invalidate exactly
 * those entries in Picasso's memory cache. Two static maps hold the state: CACHES hands out one
 * instance per name, and URLS collects the URL set per name, which ImageFetcher fills through
 * addUrl.
 */
package com.eldero.greenfamily.util.bitmapfun;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * A named image cache for ImageFetcher. The bitmaps themselves live in Picasso's cache; this
 * keeps the URLs loaded under its name, so clearCaches can drop them from Picasso. Caches of the
 * same name share their URLs.
 */
public class ImageCache {
	private static final Map<String, ImageCache> CACHES = new HashMap<String, ImageCache>();
	private static final Map<String, Set<String>> URLS = new HashMap<String, Set<String>>();

	private final Context mContext;
	private final String mName;

	public ImageCache(Context context, String uniqueName) {
		mContext = context.getApplicationContext();
		mName = uniqueName;
	}

	/** 取得名为uniqueName的缓存，没有时新建 */
	public static ImageCache findOrCreateCache(Context context, String uniqueName) {
		synchronized (CACHES) {
			ImageCache cache = CACHES.get(uniqueName);
			if (cache == null) {
				cache = new ImageCache(context, uniqueName);
				CACHES.put(uniqueName, cache);
			}
			return cache;
		}
	}

	/** remembers an image loaded through this cache */
	void addUrl(String url) {
		synchronized (URLS) {
			Set<String> urls = URLS.get(mName);
			if (urls == null) {
				urls = new HashSet<String>();
				URLS.put(mName, urls);
			}
			urls.add(url);
		}
	}

	/** 清除此缓存中的所有图片 */
	public void clearCaches() {
		String[] urls;
		synchronized (URLS) {
			// The set is removed under the lock and copied, so Picasso is called outside the lock,
			// and URLs added meanwhile start a fresh set for the next clear; a name with nothing
			// loaded returns at once.
			Set<String> set = URLS.remove(mName);
			if (set == null) {
				return;
			}
			urls = set.toArray(new String[set.size()]);
		}
		Picasso picasso = Picasso.with(mContext);
		for (String url : urls) {
			picasso.invalidate(url);
		}
	}
}
