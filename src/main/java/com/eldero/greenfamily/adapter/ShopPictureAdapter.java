/*
 * Supplies one ImageView page per AdModel to a pager built on RecyclingPagerAdapter. Each ad's img
 * is loaded through an ImageFetcher sized to the screen and backed by an ImageCache named "http".
 * When infinite looping is on, getCount reports Integer.MAX_VALUE and getPosition folds pager
 * positions back into the list. Tapping a page opens Html5Activity with the ad's url only when the
 * ad's type is 2; taps on other types do nothing.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.html5.Html5Activity;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;

import java.util.List;

public class ShopPictureAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<AdModel> adLists;
	private boolean isInfiniteLoop;
	/**
	 * Taken once in the constructor, so later changes to the list's length do not affect the
	 * modulo in getPosition.
	 */
	private int size;

	ImageFetcher imageFetcher;

	public ShopPictureAdapter(Context context, List<AdModel> imageIdList) {
		this.context = context;
		this.adLists = imageIdList;
		this.size = imageIdList.size();
		this.isInfiniteLoop = false;

		int screenWidth = GreenFamilyApplication.getInstance().screenWidth;
		int screenHeight = GreenFamilyApplication.getInstance().screenHeight;
		imageFetcher = new ImageFetcher(context, screenWidth, screenHeight);
		imageFetcher.setImageCache(new ImageCache(context, "http"));
		imageFetcher.setLoadingImage(R.drawable.none_header);
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : adLists.size();
	}

	/**
	 * Maps the pager position to the real index in the list.
	 */
	private int getPosition(int position) {
		// With size 3, pager position 7 maps to index 1. With looping on and an empty list, the
		// modulo by zero throws ArithmeticException.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;

		// A new page is a bare ImageView that serves as both the view and the holder's image.
		// CENTER_CROP fills the page whatever the picture's aspect ratio.
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The tag is set on every bind, so reused and new pages both carry their holder.
		view.setTag(holder);

		imageFetcher.loadImage(adLists.get(getPosition(position)).img, holder.imageView);
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ad is looked up again at click time through getPosition. Only type 2 builds
				// an intent, passing the url with the page marker "SKIP".
				Intent intent = null;
				AdModel adModel = adLists.get(getPosition(position));
				if (2 == adModel.type) {
					intent = new Intent(context, Html5Activity.class);
					intent.putExtra("url", adModel.url);
					intent.putExtra("page", "SKIP");
				}
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});

		return view;
	}

	private class ViewHolder {
		ImageView imageView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this, so the call can be chained onto the constructor.
	 */
	public ShopPictureAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
