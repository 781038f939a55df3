/*
 * Shows three coupon fragments in a ViewPager, with three tabs above it. initView finds the tab
 * views and wires their clicks. initData fills the pager in the order Coupons_One, Coupons_Two,
 * Coupons_Three, which fixes tab indexes 0 to 2. A tap goes through setSelect and a swipe through
 * onPageSelected; both end in setTab, which clears all tabs and highlights one. Leaving through
 * the title back button also stores tab 4 in the TabHost preferences before finishing.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.MyPageAdpater;
import com.eldero.greenfamily.fragment.Coupons_One;
import com.eldero.greenfamily.fragment.Coupons_Three;
import com.eldero.greenfamily.fragment.Coupons_Two;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseActivity {
    /**
     * Tab containers; clickListener maps their ids to pages 0, 1 and 2.
     */
    private LinearLayout lin1, lin2, lin3;
    private TextView tv1, tv2, tv3;
    /**
     * Underline markers, visible only under the selected tab.
     */
    private View view1, view2, view3;
    private ViewPager viewpager;
    private MyPageAdpater pageAdpater;
    private List<Fragment> fragments_list;
    private FragmentManager manager;
    private Coupons_One orderOne;
    private Coupons_Two orderTwo;
    private Coupons_Three orderThree;
    private GreenFamilyApplication myapplication;

    @Override
    protected void initView() {
        addContent(R.layout.activity_coupons);;
        initMyTitle();
        viewpager =(ViewPager) this.findViewById(R.id.coupons_viewpager);
        view1=this.findViewById(R.id.coupons_info_view1);
        view2=this.findViewById(R.id.coupons_info_view2);
        view3=this.findViewById(R.id.coupons_info_view3);
        tv1=(TextView) this.findViewById(R.id.coupons_info_title1);
        tv2=(TextView) this.findViewById(R.id.coupons_info_title2);
        tv3=(TextView) this.findViewById(R.id.coupons_info_title3);
        lin1=(LinearLayout)this.findViewById(R.id.coupons_info_lin1);
        lin2=(LinearLayout)this.findViewById(R.id.coupons_info_lin2);
        lin3=(LinearLayout)this.findViewById(R.id.coupons_info_lin3);
        
        lin1.setOnClickListener(clickListener);
        lin2.setOnClickListener(clickListener);
        lin3.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CouponsActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("CouponsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        fragments_list=new ArrayList<Fragment>();
        manager=getSupportFragmentManager();;
        orderOne=new Coupons_One();
        orderTwo=new Coupons_Two();
        orderThree=new Coupons_Three();
        
        // Insertion order sets the page indexes, so the cases 0..2 in setTab follow this order.
        fragments_list.add(orderOne);
        fragments_list.add(orderTwo);
        fragments_list.add(orderThree);
        
        pageAdpater=new MyPageAdpater(manager, fragments_list);
        viewpager.setAdapter(pageAdpater);
        // Needs initView to have run first, since viewpager is assigned there.
        viewpager.setOnPageChangeListener(listener);
    }

    @Override
    protected void saveTemp(Bundle outState) {

    }

    @Override
    protected void resumeTemp(Bundle savedInstanceState) {

    }

    ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int arg0) {
            
            // Reads the pager's current item instead of arg0; here both name the newly selected
            // page.
            int idx=viewpager.getCurrentItem();
            setTab(idx);
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
            
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    
    
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.coupons_info_lin1:
                setSelect(0);
                break;
            case R.id.coupons_info_lin2:
                setSelect(1);
                break;
            case R.id.coupons_info_lin3:
                setSelect(2);
                break;
            default:
                break;
            }
        }
    };
    
    private void setSelect(int i){
        // The tab updates before the pager moves; onPageSelected then sets the same tab again when
        // the page actually changes.
        setTab(i);
        viewpager.setCurrentItem(i);
    }
    
    private void setTab(int idx){
        // Clearing all three first keeps at most one tab highlighted; an unknown index leaves none
        // highlighted.
        resetImgs();
        switch(idx){
        case 0:
            tv1.setTextColor(getResources().getColor(R.color.green_bg));
            view1.setVisibility(View.VISIBLE);
            break;
        case 1:
            tv2.setTextColor(getResources().getColor(R.color.green_bg));
            view2.setVisibility(View.VISIBLE);
            break;
        case 2:
            tv3.setTextColor(getResources().getColor(R.color.green_bg));
            view3.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    
    private void resetImgs(){
        tv1.setTextColor(getResources().getColor(R.color.ee));
        view1.setVisibility(View.INVISIBLE);
        tv2.setTextColor(getResources().getColor(R.color.ee));
        view2.setVisibility(View.INVISIBLE);
        tv3.setTextColor(getResources().getColor(R.color.ee));
        view3.setVisibility(View.INVISIBLE);
    }
    
    protected void initMyTitle() {
        setTitleText("我的优惠券");
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            public void onClick(View v) {
                
                // Mode 0 opens the file in private mode. commit writes the value 4 under key tab
                // synchronously, so it is stored before finish runs.
                SharedPreferences sp = CouponsActivity.this.getSharedPreferences("TabHost", 0);
                sp.edit().putInt("tab", 4).commit();
                CouponsActivity.this.finish();
            }
        });
    }
    
}
