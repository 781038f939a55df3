/*
 * Shows the signed-in user's orders as four swipeable fragment pages under a row of four tabs. It
 * swaps to an empty-state panel when the stored user id is 0 or the server returns no orders.
 * initData relies on the pager and tab views bound in initView, then builds the fragments and the
 * pager adapter and sends one POST for the order list, whose response only decides which panel is
 * visible. Tab taps and page swipes both go through setTab, which resets all four tabs before
 * highlighting one, so the highlight stays in step with the pager. Leaving by the back key takes
 * two presses within two seconds.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.MyPageAdpater;
import com.eldero.greenfamily.fragment.OrderFour;
import com.eldero.greenfamily.fragment.OrderOne;
import com.eldero.greenfamily.fragment.OrderThree;
import com.eldero.greenfamily.fragment.OrderTwo;
import com.eldero.greenfamily.model.OrderListMolder;
import com.eldero.greenfamily.util.LoginUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：订单的界面
 */
public class OrderActivity extends BaseActivity {
    /**
     * Indicator views, one per tab; setTab makes only the selected one visible and resetImgs hides
     * all four.
     */
    private View view1, view2, view3, view4;
    private FragmentManager manager;
    private LinearLayout lin1, lin2, lin3, lin4;
    private TextView tv1, tv2, tv3, tv4;
    private ViewPager viewpager;
    private List<Fragment> fragments_list;
    private MyPageAdpater pageAdpater;
    private OrderOne orderOne;
    private OrderTwo orderTwo;
    private OrderThree orderThree;
    private OrderFour orderFour;
    private List<OrderListMolder> list;
    private OrderListMolder orderListMolder;
    /**
     * order_main holds the tabbed pager and order_null the empty-state panel; exactly one is
     * visible, chosen first by the stored user id and then by the number of orders in the
     * response.
     */
    private LinearLayout order_main;
    private LinearLayout order_null;
    private TextView order_gosee;

    private GreenFamilyApplication myapplication;

    @Override
    protected void initView() {
        addContent(R.layout.activity_order);

        initMyTitle();

        myapplication = (GreenFamilyApplication) getApplication();
        order_main = (LinearLayout) findViewById(R.id.order_main);
        order_null = (LinearLayout) findViewById(R.id.order_null);
        order_gosee = (TextView) findViewById(R.id.order_gosee);
        // The tap only acts when the stored user id is 0, handing the activity to
        // LoginUtil.notLogins; with any other id it does nothing.
        order_gosee.setOnClickListener(new OnClickListener() {

            @Override
                    public void onClick(View view) {
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(OrderActivity.this);
                }

            }
        });


        viewpager = (ViewPager) findViewById(R.id.order_viewpager);
        view1 = findViewById(R.id.order_info_view1);
        view2 = findViewById(R.id.order_info_view2);
        view3 = findViewById(R.id.order_info_view3);
        view4 = findViewById(R.id.order_info_view4);
        tv1 = (TextView) findViewById(R.id.order_info_title1);
        tv2 = (TextView) findViewById(R.id.order_info_title2);
        tv3 = (TextView) findViewById(R.id.order_info_title3);
        tv4 = (TextView) findViewById(R.id.order_info_title4);
        lin1 = (LinearLayout) findViewById(R.id.order_info_lin1);
        lin2 = (LinearLayout) findViewById(R.id.order_info_lin2);
        lin3 = (LinearLayout) findViewById(R.id.order_info_lin3);
        lin4 = (LinearLayout) findViewById(R.id.order_info_lin4);
        // All four tab rows share one listener that maps the row's view id to a page index.
        lin1.setOnClickListener(this.clickListener);
        lin2.setOnClickListener(this.clickListener);
        lin3.setOnClickListener(this.clickListener);
        lin4.setOnClickListener(this.clickListener);

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void initData() {


        // The same user-id check runs again in onResume, so the panel choice is redone every time
        // the screen returns to the front.
        if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
            order_null.setVisibility(View.VISIBLE);
            order_main.setVisibility(View.GONE);

        } else {
            order_null.setVisibility(View.GONE);
            order_main.setVisibility(View.VISIBLE);
        }
        // The order of adds fixes the page index: OrderOne is page 0 through OrderFour at page 3,
        // matching the ids handled in clickListener and the cases in setTab.
        fragments_list = new ArrayList<Fragment>();
        manager = getSupportFragmentManager();
        list = new ArrayList<OrderListMolder>();
        orderOne = new OrderOne();
        orderTwo = new OrderTwo();
        orderThree = new OrderThree();
        orderFour = new OrderFour();
        fragments_list.add(orderOne);
        fragments_list.add(orderTwo);
        fragments_list.add(orderThree);
        fragments_list.add(orderFour);
        pageAdpater = new MyPageAdpater(manager, fragments_list);
        viewpager.setAdapter(pageAdpater);
        // Swipes report through this listener so the tab highlight follows the page that is
        // showing.
        viewpager.setOnPageChangeListener(listener);
        // The request is sent even when the user id is 0; if its response parses, it switches the
        // panels again based on the order count.
        getData();
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Reads the pager's current item instead of the page argument; once a page is selected
            // the two match.
            int currentitem = viewpager.getCurrentItem();
            setTab(currentitem);

        }
    };
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.order_info_lin1:
                    setSelect(0);
                    break;
                case R.id.order_info_lin2:
                    setSelect(1);
                    break;
                case R.id.order_info_lin3:
                    setSelect(2);
                    break;
                case R.id.order_info_lin4:
                    setSelect(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Highlights first, then moves the pager; if the page changes, onPageSelected calls setTab
     * again with the same index, which leaves the same result because setTab always resets before
     * highlighting.
     */
    private void setSelect(int i) {
        setTab(i);
        viewpager.setCurrentItem(i);
    }


    private void getData() {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("http://203.0.113.10:8082/api/");
        urlBuffer.append("Mall/GetUserOrderList");

        //进行post请求
        try {
            // The body carries the numeric user id plus type 0, offset 0 and a limit of 999, with
            // the last three sent as strings.
            JSONObject userJson = new JSONObject();
            userJson.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId);
            userJson.put("type", "0");
            userJson.put("start", "0");
            userJson.put("limit", "999");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(),
                    userJson,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            analysisJson(jsonObject);//json解析方法

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {


                }
            }) {
                // Decodes the body as UTF-8 whatever charset the headers name, then parses it; any
                // failure, including malformed JSON, becomes a ParseError passed to the error
                // listener instead of being thrown.
                @Override
                protected Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {
                    Response<JSONObject> myResponse = null;
                    try {
                        String jsonStr = new String(response.data, "UTF-8");
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        myResponse = Response.success(jsonObject,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        myResponse = Response.error(new ParseError(e));
                    } catch (Exception je) {
                        myResponse = Response.error(new ParseError(je));
                    }
                    return myResponse;
                }
            };
            // The tag groups this request so the queue can cancel it by the tag "OrderActivity".
            jsonObjectRequest.setTag("OrderActivity");
            GreenFamilyApplication.volleyRequestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An index outside 0 to 3 matches no case, so every tab stays reset and none is highlighted.
     */
    private void setTab(int i) {
        resetImgs();
        switch (i) {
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
            case 3:
                tv4.setTextColor(getResources().getColor(R.color.green_bg));
                view4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
            order_null.setVisibility(View.VISIBLE);
            order_main.setVisibility(View.GONE);
        } else {
            order_null.setVisibility(View.GONE);
            order_main.setVisibility(View.VISIBLE);
        }
        // Each resume writes 3 under the key "tab" in the private "TabHost" preferences.
        SharedPreferences sp = getSharedPreferences("TabHost", Context.MODE_PRIVATE);
        sp.edit().putInt("tab", 3).commit();
        // The page name here must match the one passed to onPageEnd in onPause, so the two calls
        // pair up.
        MobclickAgent.onPageStart("OrderActivity");
        MobclickAgent.onResume(this);
    }

    private void resetImgs() {

        tv1.setTextColor(getResources().getColor(R.color.ee));
        view1.setVisibility(View.INVISIBLE);
        tv2.setTextColor(getResources().getColor(R.color.ee));
        view2.setVisibility(View.INVISIBLE);
        tv3.setTextColor(getResources().getColor(R.color.ee));
        view3.setVisibility(View.INVISIBLE);
        tv4.setTextColor(getResources().getColor(R.color.ee));
        view4.setVisibility(View.INVISIBLE);
    }

    private void analysisJson(JSONObject jsonObject) {
        try {
            list.clear();
            // Expects the order array at data.list; a missing key throws JSONException, which is
            // only printed, leaving both panels as they were.
            JSONObject jsonOBJ = jsonObject.getJSONObject("data");
            JSONArray orderArray = jsonOBJ.getJSONArray("list");
            // Zero entries show the empty panel even for a signed-in user; any entries show the
            // main panel. For example, a list of length 3 hides order_null and shows order_main.
            if (orderArray.length() == 0) {
                order_main.setVisibility(View.GONE);
                order_null.setVisibility(View.VISIBLE);

            } else {
                order_main.setVisibility(View.VISIBLE);
                order_null.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected void initMyTitle() {
        setTitleText("订单确认");
    }

    @Override
    protected void saveTemp(Bundle bundle) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }

    /**
     * 双击退出程序
     */
    private long exitTime = 0;

    /**
     * Handles only a back press with no key repeat and consumes it either way; other keys go to
     * the superclass. Because exitTime starts at 0, the first press always sees a gap over 2000 ms
     * and shows the toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {

            // Example: a press at time t sets exitTime to t; a press at t+1500 finishes the
            // activity and opens the home screen, while a press at t+2500 shows the toast again
            // and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                String applicationName = this.getResources().getString(
                        R.string.app_name);
                Toast.makeText(this, "再按一次返回键退出" + applicationName, Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
