/*
 * Serves fragments from the given list, held and not copied. FragmentPagerAdapter calls getItem
 * only for positions whose fragment is not already in the FragmentManager.
 */
package com.eldero.greenfamily.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments; page i is list.get(i).
 */
public class MyPageAdpater extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyPageAdpater(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
