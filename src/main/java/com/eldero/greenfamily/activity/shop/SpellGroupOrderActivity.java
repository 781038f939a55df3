/*
 * Shows two pages in a ViewPager, a group_spell_list fragment at index 0 and a group_order_list
 * fragment at index 1, with a two-button tab bar above them. The tab bar's text colours and icons
 * follow whichever page is current. onCreate runs initView, initData and initEvent in that order:
 * initView reads the isField extra and builds the pager, initData applies isField to the back
 * controls and picks the starting page from the setTab extra, and initEvent attaches click
 * listeners. Tab clicks and page swipes both end in setTab, so the bar matches the pager either
 * way.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.group.group_order_list;
import com.eldero.greenfamily.activity.group.group_spell_list;
import com.eldero.greenfamily.util.LoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团查询
 */
public class SpellGroupOrderActivity extends FragmentActivity implements
		View.OnClickListener {
	private ViewPager mViewPager;//页面切换

	private List<Fragment> mFragments;//fragment保存

	private FragmentPagerAdapter mAdapter;//适配器

	private LinearLayout id_msg_comment;
    private LinearLayout id_msg_notice;

	private ImageView id_msg_notice_img;
    private ImageView id_msg_comment_img;

	private TextView id_msg_notice_txt;
    private TextView id_msg_comment_txt;

	private SharedPreferences mPreferences;
	private group_spell_list notice;
	private group_order_list comment;

	/**
	 * Only read in onKeyDown, where a value of 1 turns off the double-press exit.
	 */
	private int flag;
	private int setTab = 0;
	private boolean isField = false;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long exitTime = 0;

	private TextView msg_back;
	private TextView msg_back_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_order);
		// Order matters: initData reads isField and the views set up here, and setSelect needs the
		// pager's adapter in place.
		initView();
		initData();
		initEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// 未选中商店时按返回键，进行退出提示退出程序
		if (isField && mPreferences.getInt("shopId", 0) == 0 && flag != 1
				&& (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 如果两次按键时间间隔大于2秒，则不退出，否则直接退出程序
			if (System.currentTimeMillis() - exitTime > 2000) {
				Resources resources = this.getResources();
				String applicationName = resources
						.getString(R.string.app_name);
				String msg = "再按一次返回键退出" + applicationName;
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initData() {
		// In field mode the plain back button is hidden and the address button is shown in its
		// place.
		if (isField) {
			msg_back.setVisibility(View.GONE);
			msg_back_address.setVisibility(View.VISIBLE);
		}
		// The starting page defaults to 0 when the extra is absent; a value other than 0 or 1
		// leaves the tab bar colours as laid out.
		if (getIntent().hasExtra("setTab")) {
			setTab = getIntent().getIntExtra("setTab", 0);
		} else {
			setTab = 0;
        }
		setSelect(setTab);

	}

	/**
	 * 为导航和返回按钮设置点击监听
	 */
	private void initEvent() {

		id_msg_comment.setOnClickListener(this);
        id_msg_notice.setOnClickListener(this);
		msg_back.setOnClickListener(this);
	}

	private void initView() {
		// isField has to be set here, before initData reads it.
		if (getIntent().hasExtra("isField")) {
			isField = getIntent().getBooleanExtra("isField", false);
		}

		mPreferences = getSharedPreferences("locationInfo", MODE_PRIVATE);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        id_msg_notice = (LinearLayout) findViewById(R.id.id_msg_notice);
        id_msg_comment = (LinearLayout) findViewById(R.id.id_msg_comment);

		msg_back_address = (TextView) findViewById(R.id.msg_back_address);

		id_msg_notice_txt = (TextView) findViewById(R.id.id_msg_notice_txt);
        id_msg_comment_txt = (TextView) findViewById(R.id.id_msg_comment_txt);

		id_msg_notice_img = (ImageView) findViewById(R.id.id_msg_notice_img);
        id_msg_comment_img = (ImageView) findViewById(R.id.id_msg_comment_img);

		msg_back = (TextView) findViewById(R.id.msg_back);
		msg_back_address.setOnClickListener(this);

		mFragments = new ArrayList<Fragment>();
		notice = new group_spell_list();
		comment = new group_order_list();
        mFragments.add(notice);
		mFragments.add(comment);
		// The adapter hands back the same two instances held in mFragments, so position 0 is
		// always notice and position 1 is always comment.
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
			public void onPageSelected(int position) {
				// Recolours the tab bar when the user swipes to a page.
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

	/**
	 * 处理导航和返回按钮的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_msg_notice:
				setSelect(0);
				break;
			case R.id.id_msg_comment:
				setSelect(1);
				break;
		case R.id.msg_back:
			// Stores tab 0 in the TabHost preferences file before closing; commit writes it
			// synchronously.
			SharedPreferences spf = getSharedPreferences("TabHost",
					MODE_PRIVATE);
			spf.edit().putInt("tab", 0).commit();
			finish();
			break;
		case R.id.msg_back_address:
			// A user id of 0 counts as not logged in, so the login prompt appears instead of
			// LocationActivity.
			if (GreenFamilyApplication.getInstance().userInfo
					.getUserId() == 0) {
				LoginUtil.notLogins(this);
			} else {
				Intent intent = new Intent();
				intent.putExtra("INITSTART", 0);
				intent.setClass(this, LocationActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Updates the tab bar first, then moves the pager; if the page actually changes,
	 * onPageSelected repaints the same tab a second time.
	 */
	private void setSelect(int i) {
		setTab(i);
		mViewPager.setCurrentItem(i);
    }

    int usePage = 1;

    public void setUsePage(int usePage) {
        this.usePage = usePage;
    }

	/**
	 * Page 0 highlights the notice text and icon and greys the comment ones; page 1 does the
	 * reverse, so both pairs always change together.
	 */
	private void setTab(int i) {
		switch (i) {
		case 0:
			id_msg_notice_txt.setTextColor(Color.rgb(139, 195, 74));
            id_msg_comment_txt.setTextColor(Color.rgb(134, 133, 133));

			id_msg_notice_img.setImageResource(R.drawable.tuan_i);
            id_msg_comment_img.setImageResource(R.drawable.dan_j);


			break;
        case 1:
            id_msg_comment_txt.setTextColor(Color.rgb(139, 195, 74));
            id_msg_notice_txt.setTextColor(Color.rgb(134, 133, 133));

            id_msg_notice_img.setImageResource(R.drawable.tuan_j);
            id_msg_comment_img.setImageResource(R.drawable.dan_i);

			break;
		default:
			break;
		}
	}

}
