/*
 * Pager adapter that shows one ImageView per image URL string. Each image is loaded through an
 * ImageFetcher sized to the screen, backed by an ImageCache, with none_header shown while loading.
 * When infinite looping is switched on through setInfiniteLoop, the page count becomes
 * Integer.MAX_VALUE and each page index wraps onto the list with a modulo. Pages are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<String> imageIdList;
    ImageFetcher imageFetcher;
    /**
     * The list length is captured once in the constructor; getPosition wraps with this value, so
     * later changes to the list do not change it.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context,List<String> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
        imageFetcher= new ImageFetcher(context, GreenFamilyApplication.getInstance().screenWidth,GreenFamilyApplication.getInstance().screenHeight);
        imageFetcher.setImageCache(new ImageCache(context,"http"));
        imageFetcher.setLoadingImage(R.drawable.none_header);
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Maps a pager index to a list index: with looping, size 3 and position 7 give 7 % 3 = 1;
        // without looping the index is used as is. Looping needs a non-empty list, since modulo by
        // zero throws.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Each page is a bare ImageView created in code; no layout is inflated.
            view = new ImageView(context);
            holder.imageView = (ImageView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        imageFetcher.loadImage(imageIdList.get(getPosition(position)),holder.imageView);
        return view;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after construction; the new count only applies
        // once the pager asks getCount again.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
