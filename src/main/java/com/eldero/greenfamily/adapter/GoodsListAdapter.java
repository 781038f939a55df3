/*
 * Fills a grid of goods cards. Each card has a square picture a third of the screen wide, the
 * name, the points value and a price prefixed with ￥. Pictures load through an ImageFetcher sized
 * to half the screen, backed by the cache named "http". Cells are recycled through a ViewHolder
 * kept in the tag.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.GoodsListActivity;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private List<Goods> goodsList;
	/**
	 * Static, so it is shared by all instances and replaced by each new adapter.
	 */
	private static LayoutInflater inflater = null;
	private int boxLength;
	private ImageFetcher fetcher;
	private int type;

	public GoodsListAdapter(List<Goods> goodsList, GoodsListActivity activity,
			int boxLength, int type) {
		this.type=type;
		this.goodsList = goodsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.boxLength = boxLength;
		// The fetcher gets half the screen width and height from the application instance, a
		// quarter of the screen area that CommentAdapter's fetcher gets.
		fetcher = new ImageFetcher(activity, 
				GreenFamilyApplication.getInstance().screenWidth / 2,
				GreenFamilyApplication.getInstance().screenHeight / 2);
		fetcher.setImageCache(ImageCache.findOrCreateCache(activity, "http"));
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Goods item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View vi, final ViewGroup parent) {
		final ViewHolder holder;
		if (vi == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.grid_item, null);
			holder.name = (TextView) vi.findViewById(R.id.tv_name);
			holder.price = (TextView) vi.findViewById(R.id.tv_price);
			holder.guige = (TextView) vi.findViewById(R.id.tv_guige);
			holder.img = (ImageView) vi.findViewById(R.id.tv_img);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// The picture size is set again on every bind, e.g. a 1080-pixel-wide screen gives a 360
		// by 360 picture.
		holder.img.setLayoutParams(new RelativeLayout.LayoutParams(
				GreenFamilyApplication.getInstance().screenWidth / 3,
				GreenFamilyApplication.getInstance().screenWidth / 3));
		final Goods goods = goodsList.get(position);
		String path = goods.imgPath;
		// A null or blank path clears the recycled picture and shows the placeholder background.
		// Otherwise only the first of a comma-separated list is loaded, e.g. "a.jpg,b.jpg" loads
		// a.jpg.
		if (path == null || path.trim().equals("")) {
			fetcher.loadImage(null, holder.img);
			holder.img.setBackgroundResource(R.drawable.imgbg);
		} else {
			Uri.parse(path);
			if (!path.trim().equals("")) {
				String[] str = path.split(",");
				if (str.length >= 1) {
					fetcher.loadImage(str[0], holder.img);
				}
			}
		}
		holder.name.setText(goods.name);
		holder.guige.setText(goods.integral);// 规格位置显示积分
		
		// The price string is shown as given after the ￥ sign, with no number formatting, e.g.
		// "12.5" shows as "￥12.5".
		holder.price.setText("￥"+ goods.price);
		return vi;
	}

	public static class ViewHolder {
		public TextView name;
		public TextView price;
		public TextView guige;

		public ImageView img;
	}
}
