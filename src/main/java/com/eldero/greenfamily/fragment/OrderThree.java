/*
 * Shows the user's orders of one order type in a pull-to-refresh list and handles the actions on
 * each order. When the activity is created, initData builds the shared lists and preferences.
 * initView then wires the adapter and listeners and calls getData, whose Volley response
 * analysisJson parses into list, the same list the adapter displays. Tapping a row, or the button
 * on an order whose status matches the first literal checked, opens PayMentActivity; otherwise the
 * button confirms receipt through OrderManager. The reorder button fills list_goods, fetches
 * current prices, sums them into temp_total and opens CountActivity through ComeAgainHandler.
 */
package com.eldero.greenfamily.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.PayMentActivity;
import com.eldero.greenfamily.adapter.OrderListAdpater;
import com.eldero.greenfamily.logic.OrderManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.OrderListMolder;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.NotiDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderThree extends Fragment {

    /**
     * Read from the "locationInfo" preferences file; the shop id it supplies falls back to 0 when
     * absent.
     */
    private SharedPreferences preferences;
    private GreenFamilyApplication myApplication;

    /**
     * Handed to the adapter by reference, so every change must be followed by notifyDataSetChanged
     * for the rows to match.
     */
    private List<OrderListMolder> list;
    /**
     * Holds only the most recently parsed order from analysisJson; the click callbacks receive
     * their own order instead.
     */
    private OrderListMolder orderListMolder;
    private ListView listView;
    private OrderListAdpater adpater;
    /**
     * The goods of one reorder, without the items whose names are skipped; the price response
     * updates its entries in place, and it is then passed to CountActivity.
     */
    private List<Goods> list_goods;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Four colors handed to the refresh spinner; initView reads exactly indices 0 to 3.
     */
    private int[] colorRefresh;
    private float temp_total; //再来一单的总额
    /**
     * Index of the row being confirmed, set when the dialog is accepted and read later by
     * confirmOrderHandler to remove that row.
     */
    private int temp_position = 0;
    private String tips = "确定收货？";

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_three, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("OrderThree");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("OrderThree");
    }

    private void initData() {
        list = new ArrayList<>();
        list_goods = new ArrayList<>();
        myApplication = (GreenFamilyApplication) getActivity().getApplication();
        preferences = getActivity().getSharedPreferences("locationInfo", Context.MODE_PRIVATE);
        colorRefresh = new int[]{
                Color.rgb(0x8B, 0xC3, 0x4A),
                Color.rgb(0xB3, 0xE5, 0xFC),
                Color.YELLOW,
                Color.rgb(0x80, 0xDE, 0xEA)
        };
    }


    /**
     * Runs after the view is inflated, since it looks views up through getView; it ends by
     * starting the first load.
     */
    private void initView() {

        listView = (ListView) getView().findViewById(R.id.order_three_list);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.order_swipe_three);
        refreshLayout.setColorSchemeColors(colorRefresh[0], colorRefresh[1], colorRefresh[2], colorRefresh[3]);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        adpater = new OrderListAdpater(list, getActivity());
        listView.setAdapter(adpater);
        adpater.setButtonClickListener(new OrderListAdpater.OnButtonClickListener() {
            @Override
            public void ButtonClick(final OrderListMolder orderListMolder, int position) {
                // Orders whose status equals this literal go to payment; every other status gets
                // the confirm-receipt dialog.
                if (orderListMolder.getOrderstatus().equals("待付款")) {
                    GoPlay(position);
                } else {
                    final NotiDialog dialog = new NotiDialog(getActivity(), tips);
                    dialog.show();
                    dialog.setTitleStr("温馨提示");
                    dialog.setOkButtonText("确定");
                    dialog.setCancelButtonText("取消");
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recorded before the request, so the success callback knows which row
                            // to drop; a second confirmation started before the first returns
                            // would overwrite it.
                            temp_position = position;
                            // 收货成功后在回调中移除该订单
                            OrderManager.getInstance().confirmOrder(getActivity(),
                                    Integer.parseInt(orderListMolder.getOrder_id()),
                                    confirmOrderHandler);
                        }
                    })
                            .setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            }

            // 再来一单
            @Override
            public void ComeAgainClick(final OrderListMolder orderListMolder, int position) {
                // Builds a comma-separated id list from the non-skipped goods, for example ids 12
                // and 15 give "12,15". When every item is skipped, no price request is sent.
                StringBuffer ids = new StringBuffer();
                list_goods.clear();
                for (int i = 0; i < orderListMolder.getGoods_list().size(); i++) {
                    // Goods whose name contains this character are left out of the reorder.
                    if (orderListMolder.getGoods_list().get(i).getName().contains("赠")) {

                    } else {
                        list_goods.add(orderListMolder.getGoods_list().get(i));
                    }
                }
                if (list_goods.size() == 0) {

                } else {
                    for (int i = 0; i < list_goods.size(); i++) {
                        if (i == list_goods.size() - 1) {
                            ids.append(list_goods.get(i).getId());
                        } else {
                            ids.append(list_goods.get(i).getId()).append(",");
                        }
                    }
                    getComeAgainPrice(ids.toString());
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoPlay(position);
            }
        });
        getData();
    }

    /**
     * Created on the main thread as a field, so handleMessage starts CountActivity on that thread
     * no matter which message code is sent. It reads list_goods and temp_total as
     * AnalysisComeAgainJson left them.
     */
    private Handler ComeAgainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = new Bundle();
            // The cast relies on list_goods being an ArrayList, which is Serializable.
            bundle.putSerializable("goodsList", (Serializable) list_goods);
            Intent intent = new Intent(getActivity(), CountActivity.class);
            intent.putExtra("shopcar", true);
            intent.putExtra("totalMoney", temp_total);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    //获取再来一单的价格
    private void getComeAgainPrice(String ids) {
        StringBuffer url = new StringBuffer();
        url.append("http://203.0.113.10:8082/api/").append("Mall/GetGoodsPriceList");
        JSONObject params = new JSONObject();
        try {
            // Both the shop id parameter and the token use the same preference value, so they stay
            // consistent with each other.
            params.put("extShop_id", preferences.getInt("shopId", 0));
            params.put("goods_id", ids);
            // The token is an MD5 of a dot-joined string of a fixed prefix, the shop id and the
            // same id list, so changing any parameter also requires rebuilding it.
            params.put("token", MD5Util.encryption("getgoodspricelist.YOUR_SALT." + preferences.getInt("shopId", 0) + "." + ids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequstUtil(url.toString(), params, "getComeAgainPrice") {
            @Override
            public void onMySuccess(JSONObject result) {
                AnalysisComeAgainJson(result);
            }

            @Override
            public void onMyFailure(VolleyError error) {

            }
        };
    }

    //解析再来一单
    private void AnalysisComeAgainJson(JSONObject json) {
        try {
            // Only code 1000 counts as success; any other code shows the server's msg as a toast.
            if (json.getInt("code") == 1000) {
                JSONArray array = json.getJSONArray("data");
                // Reset before summing, so an earlier reorder's total never carries over.
                temp_total = 0;
                for (int i = 0; i < list_goods.size(); i++) {
                    for (int j = 0; j < array.length(); j++) {
                        // Matches server entries to goods by comparing the id as a string. A good
                        // that has no match keeps the price it already held.
                        if (array.getJSONObject(j).getString("id").equals(list_goods.get(i).getId() + "")) {
                            list_goods.get(i).setPrice(array.getJSONObject(j).getString("price"));
                        }
                    }
                    // Each good adds price times quantity, for example price "2.5" and num "3" add
                    // 7.5. A non-numeric value throws NumberFormatException, which the
                    // JSONException catch does not handle.
                    temp_total += Float.parseFloat(list_goods.get(i).getPrice())
                            * Integer.parseInt(list_goods.get(i).getNum());
                }
                ComeAgainHandler.sendEmptyMessage(10);
            } else {
                ToastUtil.showShotToast(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();

        }
    };

    private void getData() {
        // Always requests from start 0 with limit 999 and the fixed type "30", so a refresh
        // replaces the whole list instead of paging.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/GetUserOrderList");
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId);
            params.put("type", "30");
            params.put("start", "0");
            params.put("limit", "999");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    urlBuffer.toString(),
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    analysisJson(json);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops the spinner on every error; the toast is skipped once the fragment has
                    // left its activity.
                    refreshLayout.setRefreshing(false);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Decodes the body as UTF-8 regardless of the response charset. Any decoding
                    // or JSON failure becomes a ParseError, which Volley delivers to the error
                    // listener above.
                    Response<JSONObject> r = null;
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
                        r = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        r = Response.error(new ParseError(e));
                    } catch (Exception je) {
                        r = Response.error(new ParseError(je));
                    }
                    return r;
                }
            };

            // The tag groups this request, so a cancelAll on the queue with the same tag can drop
            // it.
            jsonObjectRequest.setTag("OrderThreeActivity");
            GreenFamilyApplication.volleyRequestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void analysisJson(JSONObject json) {
        Gson gson = new Gson();
        try {
            // The list is cleared and the spinner stopped before parsing, so a response without
            // data.list leaves an empty list, and the catch still refreshes the adapter to show
            // it.
            list.clear();
            refreshLayout.setRefreshing(false);
            JSONArray array = json.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                // Gson maps each array entry onto OrderListMolder, so the JSON field names must
                // match that model's fields.
                orderListMolder = gson.fromJson(array.getJSONObject(i).toString(), OrderListMolder.class);
                list.add(orderListMolder);
            }
            adpater.notifyDataSetChanged();
        } catch (JSONException e) {
            adpater.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * The position is resolved through the adapter, so it must index the current contents of list.
     * The order id is sent as a string with mark 1.
     */
    private void GoPlay(int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PayMentActivity.class);
        intent.putExtra("orderno", String.valueOf(((OrderListMolder) adpater.getItem(position)).getOrder_id()));
        intent.putExtra("mark", 1);
        startActivity(intent);
    }

    /**
     * Every callback closes OrderManager's dialog first, so it is closed on success and on each
     * failure path.
     */
    JsonHttpResponseHandler confirmOrderHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject json) {
            OrderManager.getInstance().closeDialog();
            try {
                if (json.has("code")) {
                    // Only a response containing code 1000 removes the confirmed row; any other
                    // code, or a missing code, changes nothing and shows nothing.
                    if (json.getInt("code") == 1000) {
                        Toast.makeText(getActivity(), "已成功收货", Toast.LENGTH_SHORT).show();
                        list.get(temp_position).setOrderstatus("已完成");
                        list.remove(temp_position);
                        adpater.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            OrderManager.getInstance().closeDialog();
            Log.i("确认收货", content);
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            OrderManager.getInstance().closeDialog();
            Log.i("确认收货", errorResponse.toString());
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            OrderManager.getInstance().closeDialog();
            Log.i("确认收货", errorResponse.toString());
        }
    };
}
