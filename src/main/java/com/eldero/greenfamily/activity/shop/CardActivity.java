/*
 * Shows four card fragments in a swipeable ViewPager, with a row of four tappable tabs above it.
 * initView finds the tab views and wires their clicks. initData then builds the fragment list in a
 * fixed order, so tab indexes 0 to 3 match pager pages 0 to 3. A tap goes through setSelect, which
 * highlights the tab and moves the pager. A swipe is caught by the page-change listener, which
 * reads the pager's current page and highlights the matching tab. Highlighting always goes through
 * setTab, which first clears every tab through resetImgs.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.MyPageAdpater;
import com.eldero.greenfamily.fragment.CardFour;
import com.eldero.greenfamily.fragment.CardOne;
import com.eldero.greenfamily.fragment.CardThree;
import com.eldero.greenfamily.fragment.CardTwo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity {
    /**
     * Tab labels: the selected one is tinted green_bg and the rest use ee.
     */
    private TextView tv_one, tv_two, tv_three, tv_four;
    /**
     * Despite the iv prefix, these are TextViews used as underline markers; only the marker of the
     * selected tab is visible.
     */
    private TextView iv_one, iv_two, iv_three, iv_four;
    /**
     * Clickable tab containers; clickListener maps their ids to page indexes.
     */
    private LinearLayout lin_one, lin_two, lin_three, lin_four;
    private FragmentManager fragmentManager;
    private MyPageAdpater pageAdpater;
    private List<Fragment> mList;
    private ViewPager viewPager;
    private CardOne cardOne;
    private CardTwo cardTwo;
    private CardThree cardThree;
    private CardFour cardFour;

    @Override
    protected void initView() {
        addContent(R.layout.activity_card);
        initMyTitle();
        viewPager = (ViewPager) findViewById(R.id.card_viewpager);
        tv_one = (TextView) findViewById(R.id.card_one_tv);
        tv_two = (TextView) findViewById(R.id.card_two_tv);
        tv_three = (TextView) findViewById(R.id.card_three_tv);
        tv_four = (TextView) findViewById(R.id.card_four_tv);
        iv_one = (TextView) findViewById(R.id.card_one_iv);
        iv_two = (TextView) findViewById(R.id.card_two_iv);
        iv_three = (TextView) findViewById(R.id.card_three_iv);
        iv_four = (TextView) findViewById(R.id.card_four_iv);
        lin_one = (LinearLayout) findViewById(R.id.card_one);
        lin_two = (LinearLayout) findViewById(R.id.card_two);
        lin_three = (LinearLayout) findViewById(R.id.card_three);
        lin_four = (LinearLayout) findViewById(R.id.card_four);

        lin_one.setOnClickListener(clickListener);
        lin_two.setOnClickListener(clickListener);
        lin_three.setOnClickListener(clickListener);
        lin_four.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // List order defines the page indexes: cardOne is page 0 through cardFour on page 3,
        // matching the cases in setTab.
        mList = new ArrayList<Fragment>();
        cardOne = new CardOne();
        cardTwo = new CardTwo();
        cardThree = new CardThree();
        cardFour = new CardFour();
        mList.add(cardOne);
        mList.add(cardTwo);
        mList.add(cardThree);
        mList.add(cardFour);
        fragmentManager = getSupportFragmentManager();
        pageAdpater = new MyPageAdpater(fragmentManager, mList);
        // Needs initView to have run first, since viewPager is assigned there.
        viewPager.setAdapter(pageAdpater);
        viewPager.setOnPageChangeListener(changeListener);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("CardActivity");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("CardActivity");
        MobclickAgent.onPause(this);
    }

    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int index) {
            // Uses the pager's own current item, because the callback argument is a scroll state,
            // not a page. The tabs are therefore refreshed each time a drag starts, settles or
            // goes idle.
            int i = viewPager.getCurrentItem();
            setTab(i);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
        }
    };

    private void setTab(int idx) {
        // Clearing all four first keeps at most one tab highlighted; an index outside 0..3 leaves
        // all four cleared.
        resetImgs();
        switch (idx) {
            case 0:
                tv_one.setTextColor(getResources().getColor(R.color.green_bg));
                iv_one.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_two.setTextColor(getResources().getColor(R.color.green_bg));
                iv_two.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_three.setTextColor(getResources().getColor(R.color.green_bg));
                iv_three.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_four.setTextColor(getResources().getColor(R.color.green_bg));
                iv_four.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setSelect(int i) {
        setTab(i);
        // The tab is highlighted before the move, so the bar updates at once; the scroll callbacks
        // then set the same tab again.
        viewPager.setCurrentItem(i);
    }

    private void resetImgs() {
        tv_one.setTextColor(getResources().getColor(R.color.ee));
        iv_one.setVisibility(View.INVISIBLE);
        tv_two.setTextColor(getResources().getColor(R.color.ee));
        iv_two.setVisibility(View.INVISIBLE);
        tv_three.setTextColor(getResources().getColor(R.color.ee));
        iv_three.setVisibility(View.INVISIBLE);
        tv_four.setTextColor(getResources().getColor(R.color.ee));
        iv_four.setVisibility(View.INVISIBLE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed here are ignored.
            switch (v.getId()) {
                case R.id.card_one:
                    setSelect(0);
                    break;
                case R.id.card_two:
                    setSelect(1);
                    break;
                case R.id.card_three:
                    setSelect(2);
                    break;
                case R.id.card_four:
                    setSelect(3);
                    break;
            }
        }
    };

    @Override
    protected void saveTemp(Bundle outState) {

    }

    @Override
    protected void resumeTemp(Bundle savedInstanceState) {

    }

    protected void initMyTitle() {
        setTitleText("身份卡管理");
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
