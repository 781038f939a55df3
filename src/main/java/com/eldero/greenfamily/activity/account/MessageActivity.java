/*
 * Hosts two tabs in a ViewPager: the notice fragment on page 0 and the comment fragment on page 1,
 * served from mFragments by a FragmentPagerAdapter. Tapping a tab label calls setSelect, which
 * recolours the labels and moves the pager. A swipe fires onPageSelected, which only recolours.
 * The selected label is drawn green (139, 195, 74) and the other black. The back text view hands
 * its click to the notice fragment's UsePage.
 */
package com.eldero.greenfamily.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.greenfamily.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;
	private LinearLayout id_msg_notice;
	private LinearLayout id_msg_comment;
	private TextView id_msg_comment_txt;
	private TextView id_msg_notice_txt;
	private message_notice notice;
	private message_comment comment;
	private TextView msg_back;
	int usePage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		initView();
		initEvent();
		// Runs after initView and initEvent, so the views and the adapter exist when page 0 is
		// selected.
		setSelect(0);

	}

	private void initEvent() {
		id_msg_comment.setOnClickListener(this);
		id_msg_notice.setOnClickListener(this);
		msg_back.setOnClickListener(this);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

		id_msg_notice = (LinearLayout) findViewById(R.id.id_msg_notice);
		id_msg_comment = (LinearLayout) findViewById(R.id.id_msg_comment);
		id_msg_notice_txt = (TextView) findViewById(R.id.id_msg_notice_txt);
		id_msg_comment_txt = (TextView) findViewById(R.id.id_msg_comment_txt);

		msg_back = (TextView) findViewById(R.id.msg_back);

		mFragments = new ArrayList<Fragment>();

		notice = new message_notice();
		comment = new message_comment();

		mFragments.add(notice);
		mFragments.add(comment);

		// getItem returns the two fragments built above rather than new ones, so the pager always
		// shows those same instances.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_back:
			// Back does not call finish here; it only calls notice.UsePage().
			notice.UsePage();
			break;

		case R.id.id_msg_notice:
			setSelect(0);
			break;
		case R.id.id_msg_comment:
			setSelect(1);
			break;
		default:
			break;
		}
	}

	private void setSelect(int i) {
		setTab(i);
		mViewPager.setCurrentItem(i);
	}
	public void setUsePage(int usePage){
		this.usePage = usePage;	}

	/**
	 * Any value other than 0 or 1 leaves both label colours unchanged.
	 */
	private void setTab(int i) {
		switch (i) {
		case 0:
			id_msg_notice_txt.setTextColor(Color.rgb(139, 195, 74));
			id_msg_comment_txt.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 1:
			id_msg_comment_txt.setTextColor(Color.rgb(139, 195, 74));
			id_msg_notice_txt.setTextColor(Color.rgb(0, 0, 0));
			break;
		}
	}
}
