/*
 * Shows the signed-in user's orders of list type "40" in a pull-to-refresh list, and lets each row
 * lead to payment, an order comment or a reorder. initView builds the adapter over the shared list
 * and starts getData, whose POST response analysisJson parses into that list; a swipe repeats the
 * same request. A reorder runs ComeAgainClick, then getComeAgainPrice, then AnalysisComeAgainJson,
 * then ComeAgainHandler, passing goods and total through the list_goods and temp_total fields.
 * Comment results come back through uHandler, which relies on newposition having been set by the
 * click that opened the dialog.
 */
package com.eldero.greenfamily.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.PayMentActivity;
import com.eldero.greenfamily.adapter.OrderListAdpater;
import com.eldero.greenfamily.logic.OrderManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.OrderListMolder;
import com.eldero.greenfamily.util.CommentDialog;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFour extends Fragment{

    private View view;
    private GreenFamilyApplication myApplication;

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter by reference; it is cleared and refilled in place so
     * the adapter sees every reload.
     */
    private List<OrderListMolder> list;
    /**
     * Filled by ComeAgainClick and repriced by AnalysisComeAgainJson before being passed on; the
     * same list object is reused for every reorder.
     */
    private List<Goods> list_goods;//再来一单商品列表
    /**
     * Sum of price times quantity over list_goods, reset to 0 before each recompute.
     */
    private float temp_total;//再来一单的总价
    private OrderListMolder orderListMolder;
    private OrderListAdpater adpater;
    private int temp_position = 0;

    //下拉刷新的颜色#8BC34A #B3E5FC #FFFF00 #80DEEA
    private int[] colorRefresh;

    /**
     * Read for "shopId", which falls back to 0 when absent, in both the reorder request and its
     * token.
     */
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.order_four,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because initView reads list and colorRefresh, and the reorder
        // request later reads preferences.
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause, so the analytics time for this page
        // covers only while it is visible.
        MobclickAgent.onPageStart("OrderFour");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFour");
    }

    /**
     * 一些初始化数据
     */
    private void initData(){

        list = new ArrayList<>();
        list_goods = new ArrayList<>();
        myApplication = (GreenFamilyApplication) getActivity().getApplication();
        preferences = getActivity().getSharedPreferences("locationInfo",Activity.MODE_PRIVATE);
        colorRefresh = new int[]{Color.rgb(139, 195, 74), Color.rgb(179, 229, 252), Color.YELLOW, Color.rgb(128, 222, 234)};
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // getView() returns the view that onCreateView produced, which is already set by the time
        // onActivityCreated runs.
        listView = (ListView) getView().findViewById(R.id.order_four_list);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.order_swipe_four);
        //设置刷新颜色
        refreshLayout.setColorSchemeColors(colorRefresh[0],colorRefresh[1],colorRefresh[2],colorRefresh[3]);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        // The adapter holds the same list object that analysisJson clears and refills.
        adpater = new OrderListAdpater(list,getActivity());

        listView.setAdapter(adpater);
        adpater.setButtonClickListener(new OrderListAdpater.OnButtonClickListener() {
            @Override
            public void ButtonClick(OrderListMolder orderlist, int position) {
                // Unpaid orders go to payment; other orders open the comment dialog only when
                // isCommented is the string "False", and do nothing when it is empty or holds any
                // other value.
                if (orderlist.getOrderstatus().equals("待付款")) {
                    GoPlay(position);
                } else if (!TextUtils.isEmpty(orderlist.getIsCommented())) {
                    if("False".equals(orderlist.getIsCommented().toString())){
                        // Remembered so that uHandler can mark this row once the dialog reports
                        // back; opening another dialog first would overwrite it.
                        newposition = position;
                        CommentDialog.CreateDialog(getActivity(), "订单评论",orderlist.getOrder_id(), orderlist.getOrder_code(),GreenFamilyApplication.getRequestQueue(),
                                "orderTag",uHandler);
                    }

                    //已评价 不做操作
                }
            }

            @Override
            public void ComeAgainClick(OrderListMolder orderlist, int position) {
                StringBuffer ids = new StringBuffer();
                // Cleared first so goods from an earlier reorder never carry over.
                list_goods.clear();
                // 赠品不参与再来一单
                for (int i = 0;i<orderlist.getGoods_list().size();i++){
                    // Matching is by substring, so every goods name containing that character is
                    // dropped, not only names that start with it.
                    if (!orderlist.getGoods_list().get(i).getName().contains("赠")){
                        list_goods.add(orderlist.getGoods_list().get(i));
                    }

                }


                // When every item was filtered out, no price request is made and nothing further
                // happens.
                if(list_goods.size() != 0){
                    for(int i = 0;i<list_goods.size();i++){
                        // Joins the ids with commas and no trailing comma: ids 5, 8 and 12 become
                        // "5,8,12".
                        if(i != list_goods.size() - 1){
                            ids.append(list_goods.get(i).getId());
                            ids.append(",");
                        }else{
                            ids.append(list_goods.get(i).getId());
                        }
                    }
                    getComeAgainPrice(ids.toString());
                }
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

    private void getComeAgainPrice(String ids){
        StringBuffer url =new StringBuffer();
        url.append("http://203.0.113.10:8082/api/");
        url.append("Mall/GetGoodsPriceList");
        JSONObject params = new JSONObject();
        try {
            // The same shopId value goes into both this parameter and the token below.
            params.put("extShop_id",preferences.getInt("shopId",0));
            params.put("goods_id",ids);
            // The token is the MD5Util digest of a fixed prefix, the shop id and the id string
            // joined with dots, so it must be built from exactly the values sent above.
            params.put("token", MD5Util.encryption("getgoodspricelist.YOUR_SIGN_KEY."+preferences.getInt("shopId",0)+"."+ids));
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever parameters were
            // set.
            e.printStackTrace();
        }

        // The response from this request is routed to AnalysisComeAgainJson, which reprices
        // list_goods.
        new HttpRequstUtil(url.toString(),params,"getComeAgainPrice") {
            @Override
            public void onMySuccess(JSONObject response) {
                AnalysisComeAgainJson(response);
            }

            @Override
            public void onMyFailure(VolleyError error) {

            }
        };
    }

    /**
     * Set by ButtonClick before the comment dialog opens, and read by uHandler when the result
     * arrives.
     */
    private int newposition;
    /**
     * Handed to CommentDialog; a message with what 0 marks the row at newposition as commented and
     * redraws, while other values are ignored.
     */
    Handler uHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    list.get(newposition).setIsCommented("True");
                    adpater.notifyDataSetChanged();
                    break;

            }
        }

    };

    private void AnalysisComeAgainJson(JSONObject jsonObject){
        try {
            // Only code 1000 counts as success; any other code toasts the server's msg and no
            // navigation happens.
            if(jsonObject.getInt("code") == 1000){
                JSONArray array = jsonObject.getJSONArray("data");
                // 用最新价格更新商品
                temp_total = 0;
                for(int i = 0;i<list_goods.size();i++){
                    for(int j = 0;j<array.length();j++){
                        // Server ids are strings, so the goods id is turned into a string before
                        // comparing; goods with no match keep their old price.
                        if(array.getJSONObject(j).getString("id").equals(list_goods.get(i).getId()+"")){
                            list_goods.get(i).setPrice(array.getJSONObject(j).getString("price"));
                        }
                    }
                    // Each item adds price times quantity: prices "3.5" and "10" with quantities
                    // "2" and "1" give 7.0 + 10.0 = 17.0.
                    temp_total += Float.parseFloat(list_goods.get(i).getPrice())*Integer.parseInt(list_goods.get(i).getNum());
                }

                // Navigation goes through ComeAgainHandler, which does not look at the what value
                // 10.
                ComeAgainHandler.sendEmptyMessage(10);

            }else{
                ToastUtil.showShotToast(jsonObject.getString("msg"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //再来一单handler
    private Handler ComeAgainHandler = new Handler(){
        public void handleMessage(Message msg) {

            // Hands CountActivity the repriced goods, the shopcar flag and the float total
            // computed above; the goods list travels as a Serializable, which the ArrayList
            // created in initData is.
            Bundle bundle = new Bundle();
            bundle.putSerializable("goodsList",(Serializable)list_goods);
            Intent intent = new Intent(getActivity(),CountActivity.class);
            intent.putExtra("shopcar",true);
            intent.putExtra("totalMoney",temp_total);
            intent.putExtras(bundle);
            startActivity(intent);
        };
    };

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
            // Type "40" selects which orders this tab lists; start 0 and limit 999 fetch one large
            // page, with no paging.
            params.put("type", "40");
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
            jsonObjectRequest.setTag("OrderFourActivity");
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
        Log.e("TGA", "__...>>" + response.toString());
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
