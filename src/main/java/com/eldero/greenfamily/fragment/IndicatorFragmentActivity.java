/*
 * Builds a tab row and a ViewPager from the TabInfo list a subclass fills in supplyTabs, then
 * keeps the highlighted tab and the shown page in step. onCreate calls initViews once: it gathers
 * the tabs, creates one fragment per tab, inflates one indicator view per tab in the same order,
 * and navigate opens the index supplyTabs returned. Tab clicks go through navigate and swipes
 * through onPageSelected. Both end in selectIndicator, and mCurrentTab holds the shown index.
 */
package com.eldero.greenfamily.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.adapter.MyPageAdpater;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab indicators over a ViewPager. Subclasses add their tabs in supplyTabs and return the
 * index of the tab to open first; tab i is page i, in the order the tabs were added.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	protected int mCurrentTab = 0;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected ViewPager mPager;
	protected LinearLayout mIndicator;
	private MyPageAdpater mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_indicator);
		initViews();
	}

	private void initViews() {
		mCurrentTab = supplyTabs(mTabs);

		List<Fragment> fragments = new ArrayList<Fragment>();
		for (TabInfo tab : mTabs) {
			// Fragment.instantiate builds the class by name through its public no-argument
			// constructor, so every tab fragment needs one.
			tab.fragment = Fragment.instantiate(this, tab.fragmentClass.getName());
			fragments.add(tab.fragment);
		}

		findViewById(R.id.indicator_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 标签行：每个标签一个名称和一条下划线
		mIndicator = (LinearLayout) findViewById(R.id.indicator_tabs);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mTabs.size(); i++) {
			View tabView = inflater.inflate(R.layout.indicator_tab_item, mIndicator, false);
			((TextView) tabView.findViewById(R.id.indicator_tab_name)).setText(mTabs.get(i).getName());
			// The copy is final so each click listener keeps its own tab index.
			final int index = i;
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navigate(index);
				}
			});
			// selectIndicator relies on child i of mIndicator being tab i, so nothing else may be
			// added to this row.
			mIndicator.addView(tabView);
		}

		mPager = (ViewPager) findViewById(R.id.indicator_pager);
		mAdapter = new MyPageAdpater(getSupportFragmentManager(), fragments);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// 所有页面都保留，切换标签时不重建
		mPager.setOffscreenPageLimit(mTabs.size());

		// Opening the first tab without animation also paints the indicator, which no page change
		// has done yet.
		navigate(mCurrentTab);
	}

	/**
	 * Shows tab index. Indexes outside the supplied tabs are ignored.
	 */
	public void navigate(int index) {
		// For example, with three tabs navigate(3) or navigate(-1) returns without changing the
		// page or the highlight.
		if (index < 0 || index >= mTabs.size()) {
			return;
		}
		mCurrentTab = index;
		mPager.setCurrentItem(index, false);
		selectIndicator(index);
	}

	private void selectIndicator(int index) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			View tabView = mIndicator.getChildAt(i);
			TextView name = (TextView) tabView.findViewById(R.id.indicator_tab_name);
			View line = tabView.findViewById(R.id.indicator_tab_line);
			if (i == index) {
				name.setTextColor(getResources().getColor(R.color.green_bg));
				line.setVisibility(View.VISIBLE);
			} else {
				name.setTextColor(getResources().getColor(R.color.ee));
				line.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mCurrentTab right when the user swipes instead of tapping a tab.
		mCurrentTab = position;
		selectIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Adds the tabs in page order and returns the index of the tab to show first.
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	/**
	 * One tab: its id, the label shown in the indicator row and the fragment class of its page.
	 */
	public static class TabInfo {
		private int id;
		private String name;
		public Class fragmentClass;
		public Fragment fragment;

		public TabInfo(int id, String name, Class fragmentClass) {
			this.id = id;
			this.name = name;
			this.fragmentClass = fragmentClass;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
