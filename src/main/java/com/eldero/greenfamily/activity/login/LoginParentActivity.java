/*
 * Hosts the two login pages in a ViewPager with a tab header: page 0 is a LoginActivity fragment
 * and page 1 a MessageActivity fragment. Tapping a tab title and swiping both go through setTab,
 * which first greys both titles and hides both indicator bars, then highlights the chosen one. The
 * invite-code prompt is visible only on page 1; tapping it flips isShow and passes the new value
 * to the OnClickShowCode that the message page registered through setClickShowCode. initView must
 * run before initData, because initData puts the fragments and views that initView creates into
 * the adapter.
 */
package com.eldero.greenfamily.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.adapter.MyPageAdpater;

import java.util.ArrayList;
import java.util.List;

public class LoginParentActivity extends FragmentActivity implements
		View.OnClickListener {
	private List<Fragment> list;
	private FragmentManager manager;
	private MyPageAdpater adapter;
	private ViewPager viewPager;
	private TextView tv_user_title, tv_message_title;
	private View view_user, view_message;
	private LoginActivity one;
	private MessageActivity two;
	private ImageView iv_back;
	private TextView tv_please;
	/**
	 * Survives tab switches: leaving page 1 hides the prompt but keeps this value, so the next tap
	 * continues from it.
	 */
	private boolean isShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_parent);
		initView();
		initData();
	}

	/**
	 * Lets the message page show or hide its invite-code row when the prompt in this activity is
	 * tapped.
	 */
	public interface OnClickShowCode{
		void OnClick(boolean isShow);
	}
	//当点击了页面上的展示输入邀请码的文字的时候就要展示邀请码输入的控件了
	private OnClickShowCode clickShowCode;
	public void setClickShowCode(OnClickShowCode clickShowCode) {
		this.clickShowCode = clickShowCode;
	}

	private void initData() {
		list = new ArrayList<Fragment>();
		// List order sets the page index, so index 0 and 1 must match the cases in setTab.
		list.add(one);
		list.add(two);
		manager = getSupportFragmentManager();
		tv_user_title.setTextColor(getResources().getColor(R.color.green_bg));
		tv_message_title.setTextColor(getResources().getColor(
				R.color.TextColorGray));
		view_user.setVisibility(View.VISIBLE);
		view_message.setVisibility(View.INVISIBLE);
		adapter = new MyPageAdpater(manager, list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(listener);
	}

	private void initView() {
		one = new LoginActivity();
		two = new MessageActivity();
		tv_user_title = (TextView) findViewById(R.id.login_user_title);
		tv_user_title.setOnClickListener(downListener);
		tv_message_title = (TextView) findViewById(R.id.login_message_title);
		tv_message_title.setOnClickListener(downListener);
		view_user = findViewById(R.id.login_user_view);
		view_message = findViewById(R.id.login_message_view);
		viewPager = (ViewPager) findViewById(R.id.login_viewpager);
		iv_back = (ImageView) findViewById(R.id.login_back);
		tv_please = (TextView) findViewById(R.id.login_please);
		// Hidden at start because page 0 is selected first.
		tv_please.setVisibility(View.GONE);
		tv_please.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	/**
	 * Switches the page directly; setting the current item also fires onPageSelected, so setTab
	 * may run twice, which is harmless because it resets first.
	 */
	View.OnClickListener downListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_user_title:
				setTab(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.login_message_title:
				setTab(1);
				viewPager.setCurrentItem(1);
				break;
			}
		}
	};

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			int pos = 0;
			// Reads the pager's current item rather than the argument; both give the newly
			// selected page.
			pos = viewPager.getCurrentItem();
			setTab(pos);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	
	/**
	 * Resets both tabs, then highlights only the given page; any value other than 0 or 1 leaves
	 * both greyed.
	 */
	private void setTab(int pos) {
		resetImgs();
		switch (pos) {
		case 0:
			tv_user_title.setTextColor(getResources().getColor(R.color.green_bg));
			view_user.setVisibility(View.VISIBLE);
			tv_please.setVisibility(View.GONE);
			break;
		case 1:
			tv_please.setVisibility(View.VISIBLE);
			tv_message_title.setTextColor(getResources().getColor(R.color.green_bg));
			view_message.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 重置tab标题颜色和指示条
	 */
	private void resetImgs() {
		tv_user_title.setTextColor(getResources().getColor(R.color.ee));
		view_user.setVisibility(View.INVISIBLE);
		tv_message_title.setTextColor(getResources().getColor(R.color.ee));
		view_message.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_please:
			//切换邀请码输入框的显示状态
			if(isShow){
				isShow = false;
			}else{
				isShow = true;
			}
			// Assumes a listener has been registered; the message page does this when its activity
			// is created.
			clickShowCode.OnClick(isShow);
			break;

		default:
			break;
		}
	}
}
