/*
 * Shows the signed-in user's orders of list type "10" in a pull-to-refresh list and sends rows to
 * payment. initView builds the adapter over the shared list and calls getData, whose POST response
 * analysisJson parses into that list; a swipe repeats the same request. Row taps, and the row
 * button on unpaid orders, both go through GoPlay, which opens PayMentActivity for the order at
 * that adapter position.
 */
package com.eldero.greenfamily.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.eldero.greenfamily.activity.shop.PayMentActivity;
import com.eldero.greenfamily.adapter.OrderListAdpater;
import com.eldero.greenfamily.logic.OrderManager;
import com.eldero.greenfamily.model.OrderListMolder;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOne extends Fragment{

    private View view;
    private GreenFamilyApplication myApplication;

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared with the adapter by reference; it is cleared and refilled in place on each load.
     */
    private List<OrderListMolder> list;
    private OrderListMolder orderListMolder;
    private OrderListAdpater adpater;
    private int temp_position = 0;

    //下拉刷新的颜色#8BC34A #B3E5FC #FFFF00 #80DEEA
    private int[] colorRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.order_one,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because initView reads list and colorRefresh.
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause, so the analytics time for this page
        // covers only while it is visible.
        MobclickAgent.onPageStart("OrderOne");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderOne");
    }

    /**
     * 一些初始化数据
     */
    private void initData(){

        list = new ArrayList<>();
        myApplication = (GreenFamilyApplication) getActivity().getApplication();
        colorRefresh = new int[]{Color.rgb(139, 195, 74), Color.rgb(179, 229, 252), Color.YELLOW, Color.rgb(128, 222, 234)};
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // getView() returns the view that onCreateView produced, which is already set by the time
        // onActivityCreated runs.
        listView = (ListView) getView().findViewById(R.id.order_one_list);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.order_swipe_one);
        //设置刷新颜色
        refreshLayout.setColorSchemeColors(colorRefresh[0],colorRefresh[1],colorRefresh[2],colorRefresh[3]);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        // The adapter holds the same list object that analysisJson clears and refills.
        adpater = new OrderListAdpater(list,getActivity());

        listView.setAdapter(adpater);
        adpater.setButtonClickListener(new OrderListAdpater.OnButtonClickListener() {
            @Override
            public void ButtonClick(OrderListMolder orderlist, int position) {
                // Only orders whose status is awaiting payment react; for other statuses the
                // button has no effect.
                if (orderlist.getOrderstatus().equals("待付款")){
                    GoPlay(position);
                }

            }

            @Override
            public void ComeAgainClick(OrderListMolder orderlist,int position) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row tap goes to payment, whatever the order's status.
                GoPlay(position);
            }
        });

        //加载数据
        getData();
    }


    /**
     * 获取订单列表
     */
    private void getData() {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/GetUserOrderList");
        try {
            JSONObject params = new JSONObject();
            // The user id comes from the application's userInfo, so it must already be set before
            // this fragment loads.
            params.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId);
            // Type "10" selects this tab's orders; start 0 and limit 999 request one large page,
            // with no paging.
            params.put("type", "10");
            params.put("start", "0");
            params.put("limit", "999");


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    analysisJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops the spinner on failure; the toast is skipped once the fragment is no
                    // longer attached to an activity.
                    refreshLayout.setRefreshing(false);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {
                    // Decodes the body as UTF-8 whatever charset the headers give; any failure,
                    // including a body that is not a JSON object, becomes a ParseError that
                    // reaches the error listener.
                    Response<JSONObject> result = null;
                    try {
                        JSONObject json = new JSONObject(new String(
                                response.data, "UTF-8"));

                        result = Response.success(json,
                                HttpHeaderParser.parseCacheHeaders(response));

                    } catch (UnsupportedEncodingException e) {
                        result = Response.error(new ParseError(e));

                    } catch (Exception je) {
                        result = Response.error(new ParseError(je));
                    }
                    return result;
                }
            };

            // The tag lets the shared queue cancel this request by name.
            jsonObjectRequest.setTag("OrderOneActivity");
            GreenFamilyApplication.volleyRequestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析订单列表
     *
     * @param response 列表数据
     */
    private void analysisJson(JSONObject response) {
        Gson gson = new Gson();
        try {
            // The list is emptied and the spinner stopped before parsing, so a response lacking
            // data.list leaves an empty list rather than stale orders.
            list.clear();
            refreshLayout.setRefreshing(false);
            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into a string and mapped by Gson onto
                // OrderListMolder by field name.
                orderListMolder = gson.fromJson(jsonArray.getJSONObject(i).toString(), OrderListMolder.class);
                list.add(orderListMolder);
            }
            adpater.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notifies on failure too, so the view matches the list that was just cleared.
            adpater.notifyDataSetChanged();
        }

    }

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull reissues the same full request, and analysisJson replaces the list contents.
            getData();
        }
    };

    /**
     * 支付
     *
     * @param position
     */
    private void GoPlay(int position) {
        // The row is read from the adapter at the clicked position; its order id goes out as the
        // string extra "orderno", together with mark 1.
        Intent intent = new Intent();
        intent.setClass(getActivity(), PayMentActivity.class);
        intent.putExtra("orderno",
                String.valueOf(((OrderListMolder) adpater.getItem(position) )
                        .getOrder_id()));
        intent.putExtra("mark", 1);
        startActivity(intent);
    }

    //确认收货接口
    JsonHttpResponseHandler confirmOrderHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // The dialog is closed first in the success callback and in each failure callback, so
            // it closes whatever the reply.
            OrderManager.getInstance().closeDialog();
            try {
                // Only code 1000 sets the row at temp_position to completed and redraws; any
                // exception here is only logged.
                if (response.has("code") && response.getInt("code") == 1000) {
                    Toast.makeText(getActivity(), "已成功收货", Toast.LENGTH_SHORT).show();
                    list.get(temp_position).setOrderstatus("已完成");
                    adpater.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, String response) {
            OrderManager.getInstance().closeDialog();
            Log.i("确认收货",response);
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            OrderManager.getInstance().closeDialog();
            Log.i("确认收货",errorResponse.toString());
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            OrderManager.getInstance().closeDialog();
            Log.i("确认收货",errorResponse.toString());
        }
    };
}
