/*
 * Shows a list of image URLs as a full-screen pager, opening at the index given in the launching
 * intent. initView reads the "list" and "position" extras and hooks a page-change listener that
 * moves the FlowIndicator. It then binds the URLs to the AutoScrollViewPager through a getView
 * callback that loads each image with Picasso. A long press on an image asks whether to save it,
 * and on confirmation writes the image currently displayed as a PNG under the application's image
 * path, named from the current time.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.util.FileHelper;
import com.eldero.greenfamily.util.ImageUtil;
import com.eldero.greenfamily.util.StringUtil;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.view.AutoScrollViewPager;
import com.eldero.greenfamily.view.FlowIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsPhotoActivity extends BaseActivity {
	AutoScrollViewPager<String> goodsPhoto;/* 图片轮播控件 */
	public List<String> imgLists;
	ImageFetcher fetcher;
	int position;
	FlowIndicator mIndicator;

	@Override
	protected void initView() {
		addContent(R.layout.goods_photo);
		// The extra is cast to ArrayList, so the sender must put a serializable ArrayList of URL
		// strings; if it is absent this stays null and the size() call below throws.
		imgLists = (ArrayList<String>) getIntent().getSerializableExtra("list");
		// Falls back to the first image when the intent carries no position.
		position = getIntent().getIntExtra("position", 0);
		/* imageFetcher的创建 */
		int width = GreenFamilyApplication.getInstance().screenWidth;
		int hight = GreenFamilyApplication.getInstance().screenHeight;
		fetcher = new ImageFetcher(this, width, hight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		/* 图片轮播 */
		goodsPhoto = (AutoScrollViewPager<String>) findViewById(R.id.goodsPhoto);
		goodsPhoto.setOnPageChangeListener(new MyOnPageChangeListener());
		/* 设置指示图标 */
		mIndicator = (FlowIndicator) this.findViewById(R.id.mIndicator);
		// One indicator dot per image; onPageSelected folds page indexes back into this range.
		mIndicator.setCount(imgLists.size());
		goodsPhoto.setAdapter(imgLists,
				new AutoScrollViewPager.GetViewInterface<String>() {
					// The holder is stored as the view's tag, so a recycled view skips the inflate
					// and findViewById work.
					final class ViewHolder {
						ImageView imageView;
					}

					@Override
					public View getView(int arg0, View arg1, ViewGroup arg2,
							String data) {
						ViewHolder holder;
						// A null convert view means nothing can be reused. FIT_XY stretches each
						// image to fill the view regardless of aspect ratio.
						if (arg1 == null) {
							holder = new ViewHolder();
							arg1 = inflater.inflate(R.layout.auto_img, null);
							holder.imageView = (ImageView) arg1
									.findViewById(R.id.auto_img);
							holder.imageView
									.setScaleType(ImageView.ScaleType.FIT_XY);
						} else {
							holder = (ViewHolder) arg1.getTag();
						}
						arg1.setTag(holder);
						// Null or empty URLs skip loading, so a recycled view keeps the image it
						// showed before.
						if (data != null && !data.equals("")) {
							Picasso.with(GoodsPhotoActivity.this).load(data)
									.into(holder.imageView);
						}
						// Final copy so the dialog callback below can reach this page's ImageView.
						final ViewHolder holder1 = holder;
						holder.imageView
								.setOnLongClickListener(new View.OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										new AlertDialog.Builder(
												GoodsPhotoActivity.this)
												.setTitle("提示")
												.setMessage("保存图片")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Saves whatever drawable the ImageView holds when
																// the user confirms, not a fresh download of the
																// URL.
																Drawable D = holder1.imageView
																		.getDrawable();
																Bitmap bitmap = ImageUtil
																		.drawableToBitmap(D);
																// The file name is the image directory plus
																// StringUtil's string for the current time plus
																// ".png".
																Date date = new Date();
																String time = StringUtil
																		.getImgString(date);
																String url = GreenFamilyApplication
																		.getInstance()
																		.getImagePath()
																		+ time + ".png";
																FileHelper
																		.cpAssets(
																				bitmap,
																				url);
																// The message names the directory only, not the
																// generated file name.
																Toast.makeText(
																		getApplicationContext(),
																		"图片已保存至"
																				+ GreenFamilyApplication
																						.getInstance()
																						.getImagePath(),
																		Toast.LENGTH_SHORT)
																		.show();

															}
														}).setNegativeButton(
														"取消", null).show();

										// Returning false leaves the long click unconsumed, so the
										// view's regular click handling can still run afterwards.
										return false;
									}
								});
						return arg1;
					}
				});
		// Set after the adapter so the starting index refers to pages that exist.
		goodsPhoto.setCurrentItem(position);
		/* 让控件放到中间 */
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		goodsPhoto.setLayoutParams(mLayoutParams);
		initTitleView();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (imgLists.size() != 0) {
				// The pager's page index can run past the list size, so a modulo maps it to a dot,
				// e.g. 3 images and page 7 give dot 1; the empty check avoids dividing by zero.
				mIndicator.setSeletion(arg0 % imgLists.size());

			}
		}
	}

	/**
	 * 设置头部title组件内容
	 */
	public void initTitleView() {
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
