/*
 * Screen for requesting a return of one purchased item. It shows the item's image, name and price
 * from the "goods" extra. On submit it asks OrderManager to refund the item's order by order id. A
 * code 1000 reply ends the screen with RESULT_OK; any other reply or failure keeps it open with a
 * toast, and every callback closes the manager's dialog first.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.OrderManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请退货。extra goods（Goods，带所属订单order）；提交后按订单申请退款，成功时以RESULT_OK结束。
 */
public class ReturnGoodsActivity extends BaseActivity {

	private ImageView return_goods_img;
	private TextView return_goods_name;
	private TextView return_goods_price;
	private Button return_goods_submit;
	private Goods goods;

	@Override
	protected void initView() {
		addContent(R.layout.activity_return_goods);
		initTitleView();
		return_goods_img = (ImageView) findViewById(R.id.return_goods_img);
		return_goods_name = (TextView) findViewById(R.id.return_goods_name);
		return_goods_price = (TextView) findViewById(R.id.return_goods_price);
		return_goods_submit = (Button) findViewById(R.id.return_goods_submit);
		// The activity itself is the listener; onClick calls super.onClick first so BaseActivity
		// still gets its clicks.
		return_goods_submit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		goods = (Goods) getIntent().getSerializableExtra("goods");
		if (goods == null) {
			// Disabling submit when there is no goods extra means onClick never reads a null
			// goods.
			return_goods_submit.setEnabled(false);
			return;
		}
		return_goods_name.setText(goods.name);
		// The price is shown as "￥" followed by the raw field, for example 12.5 becomes "￥12.5".
		return_goods_price.setText("￥" + goods.price);
		// With an empty image URL, Picasso is not called and the layout's own image stays in
		// place.
		if (!TextUtils.isEmpty(goods.img)) {
			Picasso.with(this).load(goods.img).placeholder(R.drawable.jiazai2)
					.into(return_goods_img);
		}
	}

	private void initTitleView() {
		setTitleText("申请退货");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.return_goods_submit:
			// An item without an order sends no request, so tapping submit does nothing.
			if (goods.order != null) {
				// Only the order id is sent, not the item, so the refund request is made for the
				// whole order.
				OrderManager.getInstance().refundOrder(this, goods.order.id, refundHandler);
			}
			break;
		default:
			break;
		}
	}

	JsonHttpResponseHandler refundHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					Toast.makeText(getApplicationContext(), "退货申请已提交", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller the request went through, for example so it can
					// refresh its order list.
					setResult(RESULT_OK);
					finish();
				} else if (json.has("msg")) {
					Toast.makeText(getApplicationContext(), json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "申请退货失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "申请退货失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "申请退货失败", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReturnGoodsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReturnGoodsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
