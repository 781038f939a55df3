/*
 * Searches points of interest by keyword and lists the results. A click on the keyword field, not
 * each text change, builds a GET request to a map point-search service with the field's text, the
 * POI_AK key, a fixed city and a limit of 20 results. The request goes on the application's shared
 * Volley queue, and the response string is passed to poiHandler as message 1. The handler parses
 * pointList into PoiSearchModel objects and sets a fresh MyAdapter on the list view; a parse
 * failure or an empty response shows a network-error toast and leaves the previous list in place.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.logic.PoiSearchManager;
import com.eldero.greenfamily.model.PoiSearchModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchActivity extends Activity {
    private AutoCompleteTextView poi_p;
    private TextView poi_shanchu;
    private TextView poi_back;
    private PoiSearchManager poiSearchManager;
    private MyAdapter myAdapter;
    /**
     * Replaced with a new list on every response that parses, never appended to, so results from
     * earlier searches do not build up.
     */
    List<PoiSearchModel> poimodellist;
    private ListView poi_listview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poisearch);
        initView();

    }

    private void initdata() {
        RequestQueue mQueue = GreenFamilyApplication.getRequestQueue();
        poiSearchManager = PoiSearchManager.getInstance();
        String keyWord = poi_p.getText().toString();
        String ak = Constant.POI_AK;
        String url = "http://api.map.baidu.com/telematics/v3/point?keyWord=" + keyWord + "&cityName=上海&ak=" + ak + "&number=20&output=json";
        // the API key is masked before logging
        Log.e("TGA", "-------------------url1" + "----------------------" + url.replace("ak=" + ak, "ak=***"));
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TGA", "-------------------url1`````" + "-----------------" + response);
                // Message.obtain takes a message from the shared pool; what = 1 is the only case
                // handleMessage acts on.
                Message msMessage = Message.obtain();
                msMessage.obj = response;
                msMessage.what = 1;
                poiHandler.sendMessage(msMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the list and the rest of the screen stay as they were.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * and runs handleMessage on that thread.
     */
    Handler poiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;

                    // An empty response skips parsing and goes straight to the network-error
                    // toast.
                    if (!result.toString().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("pointList");
                            poimodellist = new ArrayList<>();
                            new Gson();
                            // Every point must carry name, address, cityName, district and type;
                            // getString throws if any one is missing, which drops the whole batch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PoiSearchModel poiSearchModel = new PoiSearchModel();
                                poiSearchModel.setName(jsonArray.getJSONObject(i).getString("name"));
                                poiSearchModel.setAddress(jsonArray.getJSONObject(i).getString("address"));
                                poiSearchModel.setCityName(jsonArray.getJSONObject(i).getString("cityName"));
                                poiSearchModel.setDistrict(jsonArray.getJSONObject(i).getString("district"));
                                poiSearchModel.setType(jsonArray.getJSONObject(i).getString("type"));
                                poimodellist.add(poiSearchModel);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PoiSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            // This break leaves the switch, skipping setAdapter, so a partly
                            // parsed list is never shown.
                            break;
                        }
                        poi_listview.setAdapter(new MyAdapter(poimodellist, PoiSearchActivity.this));
                    } else {
                        Toast.makeText(PoiSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

    private void initView() {
        poi_back = (TextView) findViewById(R.id.poi_back);
        poi_shanchu = (TextView) findViewById(R.id.poi_shanchu);
        poi_listview = (ListView) findViewById(R.id.poi_listview);
        poi_p = (AutoCompleteTextView) findViewById(R.id.poi_p);
        // Each tap on the field sends one request for its current text; typing alone starts no
        // search.
        poi_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initdata();
            }
        });

    }
}
