/*
 * Collects a text comment and a star rating for one goods item of one order, then posts them
 * through ShopManager. initView builds the form and title bar, and initData resets the rating and
 * reads goods_id and orderno from the launching intent. setSaoyisao checks the text and starts the
 * request. commentHandler receives the reply; on server code 1000 it returns result code 20 to the
 * caller and closes the screen.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssessActivity extends BaseActivity {
    private EditText e_text;
    private RatingBar ratingBar;
    /**
     * Both come from intent extras in initData; each is null when the caller omits it and is
     * passed on unchanged to the request.
     */
    private String goods_id;
    private String orderno;

    @Override
    protected void initView() {
        addContent(R.layout.activity_assess);
        e_text = (EditText) findViewById(R.id.e_text);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        initTitleView();
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("AssessActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("AssessActivity");
        MobclickAgent.onPause(this);
    }

    public void setSaoyisao() {

        super.setSaoyisao();
        // The text is taken raw, without trimming, so a comment of only spaces passes the length
        // check below.
        String texttrim = e_text.getText().toString();
        // The cast drops fractional stars, e.g. 3.5 becomes 3; an untouched bar sends 0 because
        // initData sets it to 0.
        int rate = (int) ratingBar.getRating();
        if (texttrim.length() > 0) {
            // The reply arrives in commentHandler, which closes the ShopManager dialog on every
            // success and failure path.
            ShopManager.getInstance().shopComment(this, GreenFamilyApplication.getInstance().userInfo.getUserId(), goods_id,
                    orderno, texttrim, rate, commentHandler);
        } else {
            Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    public void initTitleView() {
        setTitleRightButton2(" 发送  ", 0);
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText("商品评论");
    }

    @Override
    protected void initData() {
        ratingBar.setRating(0);
        goods_id = getIntent().getStringExtra("goods_id");
        orderno = getIntent().getStringExtra("orderno");
    }

    @Override
    protected void saveTemp(Bundle outState) {

    }

    @Override
    protected void resumeTemp(Bundle savedInstanceState) {

    }

    /**
     * Each callback first closes the ShopManager dialog, so it never stays open after a reply or
     * failure.
     */
    JsonHttpResponseHandler commentHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject json) {
            ShopManager.getInstance().closeDialog();
            Log.i("商品评价", json.toString());
            try {
                // A reply without a code key shows nothing and leaves the screen open.
                if (json.has("code")) {
                    if (json.getInt("code") == 1000) {
                        Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Result code 20 with an empty intent tells the launching activity that
                        // the comment was accepted.
                        setResult(20, intent);
                        finish();
                    } else {
                        // Any other code shows the server's msg text; if msg is missing, this
                        // throws and the catch only logs it.
                        Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ShopManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        // These overloads are not marked @Override; they show the same network-failure toast as
        // the String variant.
        public void onFailure(Throwable error, JSONObject errorResponse) {
            ShopManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        public void onFailure(Throwable error, JSONArray errorResponse) {
            ShopManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
        }
    };
}
