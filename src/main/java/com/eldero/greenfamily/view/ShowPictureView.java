/*
 * Builds a picture block from two comma-separated URL lists: thumbnails, and large images at the
 * same indexes. The constructor splits both lists, converts the sizes from dp to pixels, inflates
 * show_picture and calls initData. initData fills up to three rows with thumbnails, or shows one
 * image at natural size when the thumbnail count is exactly 10000. An empty thumbnail list hides
 * the whole block. Each image then gets its click handler from setImageViewAction.
 */
package com.eldero.greenfamily.view;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.util.ConvertUtil;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;

public class ShowPictureView extends LinearLayout {
	// 显示画面的控件
	private BaseActivity context;
	private LinearLayout linear_main;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	/**
	 * Thumbnail side in pixels; it starts at 80 dp and is reset for each image.
	 */
	private int lengthParam;
	private String[] bigImgs;
	private String[] imgs;
	// 传过来的图片大图数据
	private String bigImgStr;
	private ImageFetcher fetcher;
	/**
	 * Holds 5 dp until the constructor converts it to pixels.
	 */
	private int paddingLength = 5;

	public ShowPictureView(BaseActivity context, AttributeSet attrs, String smallImgList, String imageListStr,
			ImageFetcher fetcher) {
		super(context, attrs);
		bigImgStr = imageListStr;
		// Read at the same index as imgs, so it needs at least as many entries as the thumbnail
		// list, or indexing throws.
		bigImgs = imageListStr.split(",");
		imgs = smallImgList.split(",");
		this.fetcher = fetcher;
		this.paddingLength = ConvertUtil.dip2px(context, paddingLength);
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		mLayoutInflater.inflate(R.layout.show_picture, this, true);
		this.context = context;
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear_main = (LinearLayout) findViewById(R.id.linear_main);
		lengthParam = ConvertUtil.dip2px(context, 80);

		initData();
	}


	// 动态增加图片
	public void initData() {

		if (imgs != null && imgs.length > 0) {
			// A count of exactly 10000 loads only imgs[0] at its own size, centred inside and with
			// a 10 dp bottom margin.
			if (imgs.length == 10000) {

				ImageView imageView = new ImageView(context);
				// 设置原始view的事件接收处理为空
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				// 取出大图
				String single = imgs[0];

				// 加载大图
				fetcher.loadImage(single, imageView);

				// 设置大图的浏览处理
				setImageViewAction(imageView, single, 0);

				// 显示数组调整显示格式
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				imageView.setLayoutParams(params);
				params.setMargins(0, 0, 0, ConvertUtil.dip2px(context, 10));

				linear1.addView(imageView);
				linear1.setVisibility(View.VISIBLE);

			} else {
				for (int i = 0; i < imgs.length; i++) {
					ImageView imageView = new ImageView(context);
					// 设置原始view的事件接收处理为空
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

					String small = imgs[i];
					// The fetcher's default size takes lengthParam as it stood before this image's
					// update; loadImage below gets the updated size.
					fetcher.setImageSize(lengthParam);
					// A lone thumbnail is drawn at 120 dp, several at 80 dp each.
					if (imgs.length == 1) {
						lengthParam = ConvertUtil.dip2px(context, 120);
					} else {
						lengthParam = ConvertUtil.dip2px(context, 80);
					}
					fetcher.loadImage(small, imageView, lengthParam,
							lengthParam);

					// 设置大图的浏览处理
					setImageViewAction(imageView, bigImgs[i], i);

					// 设置间距
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							lengthParam, lengthParam);
					params.setMargins(0, 0, paddingLength, paddingLength);
					// 防止图片过高变形
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// 显示到线性视图，每行最多三张
					if (i < 3) {
						linear1.addView(imageView);
						linear1.setVisibility(View.VISIBLE);
					} else if (i < 6) {
						linear2.addView(imageView);
						linear2.setVisibility(View.VISIBLE);
					} else {
						linear3.addView(imageView);
						linear3.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// No thumbnails removes every child and hides the container.
			linear_main.removeAllViews();
			linear_main.setVisibility(LinearLayout.GONE);
			return;
		}

	}

	public void setImageViewAction(ImageView imageView, final String url,
			final int index) {
		// Replaces the empty listener set in initData, since a view holds only one
		// OnClickListener.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (bigImgs != null && bigImgs.length > 0) {
					int length = bigImgs.length;
				} else {
					return;
				}
			}
		});
	}
}
