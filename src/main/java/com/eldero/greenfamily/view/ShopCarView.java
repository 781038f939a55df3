/*
 * Renders one shopping-cart row bound to a Goods. It switches between a normal mode, with a
 * checkbox and an "xN" count, and an edit mode, with minus, plus and delete controls. The
 * constructor inflates list_shop_car, builds an image fetcher sized to the screen with the "http"
 * cache, and wires the listeners in initView. initData must come before the checkbox is used or
 * normalStatus runs, since both write to info. The edited count lives in e_sum and is mirrored to
 * t_sum. isChanged records any edit, and normalStatus copies the count back into info.sum.
 */
package com.eldero.greenfamily.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.shop.ShopCarActivity;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.OrderModel;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;

public class ShopCarView extends RelativeLayout {
	// 产品信息
	public Goods info;
	// 规格描述
	public TextView guige;
	// 选择框
	public CheckBox check;
	// 商品名称
	public TextView goods;
	// 产品图片
	public ImageView img;
	// 商品价格
	public TextView price;
	public TextView t_sum;
	// 编辑框组
	public LinearLayout linear_sum;
	public ImageView b_minus;
	public ImageView b_add;
	public ImageView b_delete;
	public TextView e_sum;
	private ShopCarActivity activity;
	/**
	 * Set by the minus and plus buttons and by any text change in e_sum; only setChanged clears
	 * it.
	 */
	private boolean isChanged = false;
	private ImageFetcher fetcher;

	public ShopCarView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		mLayoutInflater.inflate(R.layout.list_shop_car, this, true);
		GreenFamilyApplication.getInstance();
		int width = GreenFamilyApplication.screenWidth;
		GreenFamilyApplication.getInstance();
		int height = GreenFamilyApplication.screenHeight;
		// The fetcher's size comes from the screen width and height held as statics on
		// GreenFamilyApplication.
		fetcher = new ImageFetcher(context, width, height);
		ImageCache cache = ImageCache.findOrCreateCache(context, "http");
		fetcher.setImageCache(cache);
		guige = (TextView) findViewById(R.id.guige);
		check = (CheckBox) findViewById(R.id.check);
		img = (ImageView) findViewById(R.id.img);
		goods = (TextView) findViewById(R.id.goods);
		price = (TextView) findViewById(R.id.price);
		t_sum = (TextView) findViewById(R.id.sum);
		b_minus = (ImageView) findViewById(R.id.b_minus);
		b_add = (ImageView) findViewById(R.id.b_add);
		b_delete = (ImageView) findViewById(R.id.b_delete);
		e_sum = (TextView) findViewById(R.id.e_sum);
		linear_sum = (LinearLayout) findViewById(R.id.linear_sum);
		initView();
	}

	// 绑定数据
	public void initData(Goods info, ShopCarActivity activity) {
		this.info = info;
		this.activity = activity;
		goods.setText(info.name + "");
		price.setText("¥" + info.price);
		t_sum.setText("x" + info.num);
		// The text watcher is already attached by initView, so this setText sets isChanged to true
		// during binding.
		e_sum.setText(info.num + "");
		guige.setText("规格：" + info.integral);
		fetcher.loadImage(info.img, img);
		StringBuffer buffer = new StringBuffer();
		for (OrderModel model : info.lists) {
			buffer.append(model.attr_values + ",");
		}
	}

	private void initView() {
		b_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isChanged = true;
				try {
					// A count of 1 or less stays as it is. Text that cannot be parsed resets both
					// views to "1", and t_sum then lacks the "x" prefix.
					int sum = Integer.parseInt(e_sum.getText().toString());
					if (sum > 1) {
						--sum;
						e_sum.setText(sum + "");
						t_sum.setText("x" + sum);
					}
				} catch (Exception e) {
					e_sum.setText("1");
					t_sum.setText("1");
				}
			}
		});

		b_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isChanged = true;
				try {
					int sum = Integer.parseInt(e_sum.getText().toString());
					// No upper limit is checked here; a count of 5 simply becomes 6.
					++sum;
					e_sum.setText(sum + "");
					t_sum.setText("x" + sum);
				} catch (Exception e) {
					e_sum.setText("1");
					t_sum.setText("1");
				}

			}
		});

		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes straight to the bound Goods, so info must be set by initData first.
				info.choose = isChecked;
			}
		});

		e_sum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for every change, including the ones made by the buttons and by initData.
				isChanged = true;
			}
		});
		b_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	// 编辑效果
	public void editStatus() {
		check.setVisibility(View.GONE);
		linear_sum.setVisibility(View.VISIBLE);
		t_sum.setVisibility(View.GONE);
		b_delete.setVisibility(View.VISIBLE);
	}

	// 操作效果
	public void normalStatus() {
		check.setVisibility(View.VISIBLE);
		linear_sum.setVisibility(View.GONE);
		t_sum.setVisibility(View.VISIBLE);
		b_delete.setVisibility(View.GONE);
		try {
			// Text that cannot be parsed stores 0 in info.sum rather than 1.
			info.sum = Integer.parseInt(e_sum.getText().toString());
		} catch (Exception e) {
			info.sum = 0;
		}
	}

	// 获取价格
	public double getPrice() {
		// Reads the price back from the shown text; "¥12.5" gives 12.5. Text that is not a number
		// throws NumberFormatException.
		return Double.parseDouble(price.getText().toString().replace("¥", ""));
	}

	// 获取数量，解析失败时为1
	public int getSum() {
		// Stays 1 when e_sum cannot be parsed.
		int sum = 1;
		try {
			sum = Integer.parseInt(e_sum.getText().toString());
		} catch (Exception e) {
		}
		return sum;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public Goods getInfo() {
		return info;
	}

	public boolean getCheckStatus() {
		return check.isChecked();
	}
}
