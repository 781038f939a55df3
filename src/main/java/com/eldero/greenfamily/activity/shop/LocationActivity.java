/*
 * Two-tab screen on IndicatorFragmentActivity: supplyTabs registers FragmentOne as id 0 and
 * FragmentTwo as id 1, then returns the id of the tab to select first, chosen from the launching
 * Intent.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.fragment.FragmentOne;
import com.eldero.greenfamily.fragment.FragmentTwo;
import com.eldero.greenfamily.fragment.IndicatorFragmentActivity;

import java.util.List;

public class LocationActivity extends IndicatorFragmentActivity {

	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabList) {
		tabList.add(new TabInfo(FRAGMENT_ONE, getString(R.string.fragment_one),
				FragmentOne.class));
		tabList.add(new TabInfo(FRAGMENT_TWO, getString(R.string.fragment_two),
				FragmentTwo.class));
		// 是否选中第二个Tab
		boolean flag = false;
		// INITSTART为1时打开第二栏
		if (getIntent().getIntExtra("INITSTART", 0) == 1) {
			flag = true;
		} else {
			// The null check keeps equals from being called on a missing extra.
			if (getIntent().getStringExtra("StandType") != null) {
				if (getIntent().getStringExtra("StandType").equals("2")) {
					flag = true;
				}
			}
		}
		if (flag) {
			return FRAGMENT_TWO;
		} else {
			return FRAGMENT_ONE;
		}
	}
}
