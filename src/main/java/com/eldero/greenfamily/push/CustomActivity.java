/*
 * Shows a screen whose header text comes from the "testMsgContent" extra of the launching intent;
 * the BaseActivity hooks are left empty, so all setup happens in onCreate.
 */
package com.eldero.greenfamily.push;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;

public class CustomActivity extends BaseActivity {
    @Override
    protected void initView() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_activity);
        // setContentView must run first, or findViewById finds no header view. If the extra is
        // absent, getStringExtra yields null, and that null is passed to setText.
        TextView text = (TextView)findViewById(R.id.text_head);
        Intent intent = getIntent();
        String title = intent.getStringExtra("testMsgContent");        
        text.setText(title);
    }
}
