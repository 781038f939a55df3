/*
 * Wraps Picasso requests for ImageViews: every load builds a RequestCreator and passes it through
 * into, which adds the optional placeholder and size cap and records the URL in the attached
 * ImageCache. Size and placeholder are fields, so they only affect loads started after they are
 * set.
 */
package com.eldero.greenfamily.util.bitmapfun;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads images into ImageViews, decoded no larger than the fetcher's size (or the size given to
 * the call) with their aspect kept. The work is handed to Picasso.
 */
public class ImageFetcher {
	private final Context mContext;
	private int mImageWidth;
	private int mImageHeight;
	private ImageCache mImageCache;
	/** shown while loading and when there is no image; 0 for none */
	private int mLoadingImage;

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/** width and height the images are decoded to; 0 for their own size */
	public void setImageSize(int size) {
		mImageWidth = size;
		mImageHeight = size;
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, mImageWidth, mImageHeight);
	}

	public void loadImage(String url, ImageView imageView, int width, int height) {
		// An empty string becomes null, so Picasso loads no image, the placeholder shows if one is
		// set, and no URL is recorded.
		if (TextUtils.isEmpty(url)) {
			url = null;
		}
		into(Picasso.with(mContext).load(url), url, imageView, width, height);
	}

	/**
	 * Like loadImage, for an image given either as URL or as a drawable id written in decimal
	 * (the built-in guide pages).
	 */
	public void loadImage1(String image, ImageView imageView, int width, int height) {
		// Only strings of decimal digits count as resource ids; anything else, including null,
		// takes the URL path. A digit string too long for an int makes parseInt throw
		// NumberFormatException. Resource loads are never recorded in the cache.
		if (image != null && image.matches("\\d+")) {
			into(Picasso.with(mContext).load(Integer.parseInt(image)), null,
					imageView, width, height);
		} else {
			loadImage(image, imageView, width, height);
		}
	}

	private void into(RequestCreator request, String url, ImageView imageView,
			int width, int height) {
		if (mLoadingImage != 0) {
			request.placeholder(mLoadingImage);
		}
		if (width > 0 && height > 0) {
			// Both sides must be positive to resize; centerInside with onlyScaleDown fits the
			// image within width by height with its aspect kept, and never enlarges a smaller one.
			request.resize(width, height).centerInside().onlyScaleDown();
		}
		if (url != null && mImageCache != null) {
			mImageCache.addUrl(url);
		}
		request.into(imageView);
	}
}
