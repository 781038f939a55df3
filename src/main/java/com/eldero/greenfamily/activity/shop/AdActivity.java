/*
 * Shows a full-screen, swipeable run of intro images and leaves for the location screen when the
 * last one is tapped. initData reads a comma-separated image list from the "StepByStepImgs"
 * preference, or uses four bundled drawables, and wraps each entry in an AdModel.
 * updateAutoViewPager hands those models to the AutoScrollViewPager with a view factory that loads
 * each image and wires the final page's click. That click stores "isFirst" as 1, starts
 * LocationActivity with INITSTART set to 1, and finishes this activity.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.util.Util;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.view.AutoScrollViewPager;
import com.eldero.greenfamily.view.FlowIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends BaseActivity{//引导页
	AutoScrollViewPager autoViewPager;//滚动
	/**
	 * One AdModel per image entry, in display order. The pager, the indicator count and the
	 * last-page test all read this list.
	 */
	List<AdModel> adModels = new ArrayList<AdModel>();
	ImageFetcher imageFetcher;
	FlowIndicator mIndicator;
	/**
	 * Raw image entries. Each is either a URL or a drawable resource ID written as a decimal
	 * string.
	 */
	private String[] imgs;
	SharedPreferences AppConfigShare;
	TopLifeManager manager;
	@Override
	protected void initView() {
		addContent(R.layout.activity_ad);
		setTitleText(null);
		imageFetcher = new ImageFetcher(this, 960);
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		autoViewPager = (AutoScrollViewPager) findViewById(R.id.ad_autoViewPager);
		// The pager's own pre-draw listener is detached before it is given a fixed screen-sized
		// layout.
		autoViewPager.getViewTreeObserver().removeOnPreDrawListener(autoViewPager.drawListener);  
        // The pager is sized to the full screen width and height held by the application object.
        autoViewPager.setLayoutParams(new RelativeLayout.LayoutParams(GreenFamilyApplication.getInstance().screenWidth, GreenFamilyApplication.getInstance().screenHeight));  
	}

	@Override
	protected void initData() {
		AppConfigShare = getSharedPreferences("AppConfigShare", MODE_PRIVATE);
		// An empty or missing preference selects the bundled images. trim only strips the ends of
		// the whole string, so a value like "a, b" splits into "a" and " b".
		if(!TextUtils.isEmpty(AppConfigShare.getString("StepByStepImgs", ""))){
			imgs=AppConfigShare.getString("StepByStepImgs", "").toString().trim().split(",");
		}else{
			// The drawable IDs become strings so that both sources fill the same String array and
			// share one loading path.
			imgs=new String[]{R.drawable.g1+"",R.drawable.g2+"",R.drawable.g3+"",R.drawable.g4+""};
		}
		for (int i = 0; i < imgs.length; i++) {
			AdModel adModel = new AdModel();
			adModel.path = imgs[i] + "";
			adModels.add(adModel);
		}
		
			updateAutoViewPager();
		
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}
	/**
	 * A message with what equal to 0 rebuilds the pager adapter from adModels. Any other code is
	 * ignored.
	 */
	Handler handler3 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateAutoViewPager();
				break;
			default:
				break;
			}
		};
	};
	private void updateAutoViewPager() {
		autoViewPager.setAdapter(adModels,
				new AutoScrollViewPager.GetViewInterface<AdModel>() {
					// One holder field is shared across getView calls and is reassigned on every
					// call, from a new instance or from the recycled view's tag.
					ViewHolder holder;

					@Override
					public View getView(final int position, View contentView,
							ViewGroup viewGroup, AdModel t) {
						if (contentView == null) {
							holder = new ViewHolder();
							contentView = holder.imageView = new ImageView(
									AdActivity.this);
							holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
									GreenFamilyApplication.getInstance().screenWidth - 10,
									GreenFamilyApplication.getInstance().screenHeight);
							holder.imageView.setLayoutParams(para);
						} else {
							holder = (ViewHolder) contentView.getTag();
						}
						// The tag is set again even for recycled views, so the holder and the view
						// stay paired.
						contentView.setTag(holder);
						// Any path containing "http", which includes https, goes to Picasso. All
						// other entries, including the resource-ID strings, go to ImageFetcher at
						// a 640 by 960 size.
						if(t.path.toString().contains("http")){
							Picasso.with(AdActivity.this).load(t.path.toString()).into(holder.imageView);
						}else{
							imageFetcher.loadImage1(t.path, holder.imageView,640,960);
						}
						
						// Only the view built for the last position gets the click that ends the
						// intro. With three images that is position 2.
						if (position == adModels.size() - 1) {
							holder.imageView
									.setOnClickListener((new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Util.writeXML(
													GreenFamilyApplication.getInstance().getApplicationContext(),
													"isFirst", String.valueOf(1));
											Intent i = new Intent();
											i.putExtra("INITSTART", 1);
											i.setClass(AdActivity.this, LocationActivity.class);
											startActivity(i);
											finish();
										}
									}));
						}
						return contentView;
					}

					class ViewHolder {
						ImageView imageView;
					}
				});
		// The indicator shows one dot per model, so it must be set after adModels is filled.
		mIndicator.setCount(adModels.size());
		autoViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * All three callbacks are empty, so page changes have no effect here.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
