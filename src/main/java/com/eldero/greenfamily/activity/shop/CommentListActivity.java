/*
 * Lists the comments for one goods item. initListView reads the integer goods_id extra and asks
 * ShopManager for the comments at once, so the launcher must supply that extra. commentHandler
 * parses the data.list array of the reply into the shared lists of string maps. It then binds a
 * fresh MyAdapter to the ListView, which shows each entry's user, content and shortened creation
 * time.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {

    private ListView mListView;
    private MyAdapter myAdapter;
    /**
     * Shared between commentHandler, which refills it, and MyAdapter, which reads it for each row.
     */
    List<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
    /**
     * Stays 0 until initListView reads the extra.
     */
    private int goods_id = 0;

    @Override
    protected void initView() {
        addContent(R.layout.activity_comment);
        initTitleView();
        initListView();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void saveTemp(Bundle outState) {

    }

    @Override
    protected void resumeTemp(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("CommentListActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("CommentListActivity");
        MobclickAgent.onPause(this);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.mycomlistview);
        // getExtras() returns null when the intent carries no extras, and the call then throws; a
        // bundle without goods_id yields 0.
        goods_id = this.getIntent().getExtras().getInt("goods_id");
        // Passes 0, 10 and true to ShopManager as given; the reply goes to commentHandler, which
        // closes the dialog.
        ShopManager.getInstance().getCommentList(this, 0, 10, goods_id, commentHandler, true);

    }

    private void initTitleView() {
        setTitleText("商品评论");
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the list it was given on every call, so it shows later changes to lists once the
     * ListView redraws.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HashMap<String, String>> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<HashMap<String, String>> list) {

            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // The row id is just the position, since the maps carry no id of their own.
            return position;
        }

        // 用ViewHolder优化listview
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                // Only a new row is inflated and given a ViewHolder, which is stored as its tag; a
                // recycled row reuses the held views and only has its text reset below.
                convertView = mInflater.inflate(R.layout.comm_item, null);
                viewholder = new ViewHolder();
                // 取出item中所有值
                viewholder.user = (TextView) convertView.findViewById(R.id.user);
                viewholder.content = (TextView) convertView.findViewById(R.id.content);
                viewholder.createtime = (TextView) convertView.findViewById(R.id.createtime);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.user.setText((String) list.get(position).get("user"));
            viewholder.content.setText((String) list.get(position).get("content"));
            // Score is stored in the map but not shown here.
            viewholder.createtime.setText((String) list.get(position).get("created_time"));
            return convertView;
        }

        class ViewHolder {
            // 对应布局中的每一个控件
            TextView content;
            TextView user;
            TextView createtime;
        }

    }

    JsonHttpResponseHandler commentHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject json) {
            ShopManager.getInstance().closeDialog();
            Log.i("评论列表", json.toString());
            try {
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("list")) {
                        JSONArray array = data.getJSONArray("list");
                       // Cleared before parsing, so a repeated response replaces the entries
                       // rather than appending to them.
                       lists.clear();
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                HashMap<String, String> hasMap = new HashMap<String, String>();
                                hasMap.put("content", object.getString("content"));
                                hasMap.put("score", object.getString("score"));
                                hasMap.put("user", object.getString("user"));
                                // Keeps only the first ten characters, e.g. "YYYY-MM-DD hh:mm:ss"
                                // becomes "YYYY-MM-DD". A shorter or missing value throws; the
                                // catch logs it and no adapter is set for this reply.
                                hasMap.put("created_time", object.getString("created_time").substring(0, 10));
                                lists.add(hasMap);
                            }
                            // A new adapter is created for each non-empty reply rather than
                            // notifying the old one.
                            myAdapter = new MyAdapter(CommentListActivity.this, lists);
                            mListView.setAdapter(myAdapter);
                        } else {
                            // An empty list only shows a toast; the adapter bound earlier stays on
                            // the ListView.
                            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // Each failure shows the same toast and closes the dialog; the list keeps whatever it
            // already showed.
            Toast.makeText(getApplicationContext(), "获取抢购失败", Toast.LENGTH_SHORT).show();
            ShopManager.getInstance().closeDialog();
        }

        public void onFailure(Throwable error, JSONObject errorResponse) {
            Toast.makeText(getApplicationContext(), "获取抢购失败", Toast.LENGTH_SHORT).show();
            ShopManager.getInstance().closeDialog();
        }

        public void onFailure(Throwable error, JSONArray errorResponse) {
            Toast.makeText(getApplicationContext(), "获取抢购失败", Toast.LENGTH_SHORT).show();
            ShopManager.getInstance().closeDialog();
        }
    };
}
