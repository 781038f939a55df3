/*
 * Shows a full-screen, dimmed popup for choosing the quantity and the attribute values of a
 * product before buying. The constructor inflates the panel and wires cancel, dismissal on taps
 * outside the panel, the buy button and the minus and plus buttons, then calls initPop. initPop
 * adds a label and a grid for each attribute, and a tap in a grid stores the chosen value id in
 * that attribute's selectId. The shared count num is changed by the buttons and by setNum, and is
 * checked by buy, which joins all selectIds and passes them, with the shown count, to
 * lisen.getGuige.
 */
package com.eldero.greenfamily.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.adapter.GoodsSelectAdapter;
import com.eldero.greenfamily.listener.GoodsPopLisen;
import com.eldero.greenfamily.model.AttrModel;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.model.ValuesModel;
import com.eldero.greenfamily.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品详情选择购买弹出菜单
 */
public class SelectGoodsPopupWindow extends PopupWindow {
	// 画面控件
	GoodsPopLisen lisen;
	private View mMenuView, popView;
	private TextView btn_buy, btn_cancel;
	private ImageView Iv_jian, Iv_jia;
	private TextView Tv_goodsNum;
	LinearLayout llyout1;
	// 数量加减回调
	private OnAddDesClick addDesClick;
	// 购买数量
	private int num = 1;
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * The activity passed to the constructor, used by initPop to inflate one row per attribute.
	 */
	Context context1;
	String label;
	AttrModel attrModel;
	List<String> atts;

	// 产品数量加减回调
	public interface OnAddDesClick {

		/**
		 * Called only after a successful increment, with the new count rather than a list
		 * position; going from 2 to 3 passes 3.
		 */
		void OnAddClick(int position);

		/**
		 * Receives num after every minus press, so the value may be unchanged when the minimum
		 * blocks the step.
		 */
		void OnDesClick(int position);
	}

	public SelectGoodsPopupWindow(final Activity context,
			final GoodsDetailModel goodslModel, GoodsPopLisen lisen) {
		super(context);
		this.context1 = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the popup's size comes from setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.pop_selectgoods, null, false);

		btn_buy = (TextView) mMenuView.findViewById(R.id.pop_buy);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.pop_cancel);
		Iv_jian = (ImageView) mMenuView.findViewById(R.id.pop_jian);
		Iv_jia = (ImageView) mMenuView.findViewById(R.id.pop_jia);
		Tv_goodsNum = (TextView) mMenuView.findViewById(R.id.goods_num);

		// 初始化数量
		Tv_goodsNum.setText(num + "");

		llyout1 = (LinearLayout) mMenuView.findViewById(R.id.llayout1);

		// 取消
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The popup covers the whole screen, and the top of pop_layout1 marks where the
				// visible panel starts. A release above that line counts as a tap on the dimmed
				// area and closes the popup. Returning true consumes every touch on the root.
				int height = mMenuView.findViewById(R.id.pop_layout1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// 购买
		btn_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 规格属性选择完整后调用接口
				if (num <= goodslModel.OrderMaximumQuantity
						&& num >= goodslModel.OrderMinimumQuantity) {
					// Quantity must lie within the order minimum and maximum, inclusive, and must
					// not exceed stock. With min 2, max 10 and stock 5, num 1 shows "不在购买范围" and
					// num 6 shows "库存不足".
					if (num <= goodslModel.StockQuantity) {
						// 判断属性是否为空
						for (int i = 0; i < goodslModel.attList.size(); i++) {

							AttrModel model = goodslModel.attList.get(i);
							// "-1" marks an attribute with no value chosen yet; the first such
							// attribute stops the purchase with a toast naming its label.
							if (model.selectId.equals("-1")) {
								ToastUtil.showShotToast("您没有选择" + model.label);
								return;
							}
						}

						// Builds a string such as "12,7," whose trailing comma is cut before it is
						// passed on. An empty attribute list leaves the buffer empty, and "" is
						// passed instead.
						StringBuffer buffer = new StringBuffer();
						for (AttrModel s : goodslModel.attList) {
							buffer.append(s.selectId + ",");
						}
						if (buffer.toString().length() == 0) {
							if (Tv_goodsNum.getText().toString() != null
									&& !""
											.equals(Tv_goodsNum.getText()
													.toString())) {
								// The count is parsed from the text view rather than taken from
								// num; setNum and the buttons keep the two in step.
								lisen.getGuige(Integer.parseInt(Tv_goodsNum
										.getText().toString()), "");

							}

						} else {

							if (Tv_goodsNum.getText().toString() != null
									&& !""
											.equals(Tv_goodsNum.getText()
													.toString())) {
								lisen.getGuige(Integer.parseInt(Tv_goodsNum
										.getText().toString()), buffer
										.toString().substring(
												0,
												buffer.toString().length()
														- 1));
							}
						}

					} else {
						ToastUtil.showLongToast("库存不足，无法购买");
					}
				} else {
					ToastUtil.showLongToast("不在购买范围");
				}

			}
		});

		// 数量-
		Iv_jian.setOnClickListener(new OnClickListener() {

			// Decrementing never goes below 1. At the minimum the count is only shown again.
			// OnDesClick runs on every press, so setAddDesClick must be called before the buttons
			// are used.
			@Override
			public void onClick(View v) {
				// 保存最后一次的有效值
				if (num <= goodslModel.OrderMinimumQuantity) {

					ToastUtil.showLongToast("当前数量不得小于最小购买数量");
					Tv_goodsNum.setText(num + "");
					lisen.getNum(num + "");

				} else {
					// Reached only when num is above the order minimum; with a minimum of 0 and
					// num 1, this still blocks a step to 0.
					if (num == 1) {
						ToastUtil.showLongToast("最小数量为1");
					} else {
						num--;
						Tv_goodsNum.setText(num + "");
						lisen.getNum(num + "");
					}
				}
				// 通知数量减少
				addDesClick.OnDesClick(num);

			}
		});

		// 数量+
		Iv_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The maximum is checked before stock, so when both limits are hit the maximum
				// toast is shown.
				if (num >= goodslModel.OrderMaximumQuantity) {

					ToastUtil.showLongToast("当前数量已经达到最大购买数量");
					Tv_goodsNum.setText(num + "");
					lisen.getNum(num + "");

				} else if (num >= goodslModel.StockQuantity) {
					// At the stock the count stays as it is.
					ToastUtil.showLongToast("库存不足，无法购买");
				} else {
					num++;
					Tv_goodsNum.setText(num + "");

					lisen.getNum(num + "");
					addDesClick.OnAddClick(num);
				}

			}
		});

		// 初始化属性
		initPop(goodslModel.attList);

	}

	/**
	 * Integer.valueOf throws NumberFormatException for text that is not a whole number. Updates
	 * both num and the display that buy parses.
	 */
	public void setNum(String num) {
		this.num = Integer.valueOf(num);
		Tv_goodsNum.setText(num);
	}

	public void setAddDesClick(OnAddDesClick addDesClick) {
		this.addDesClick = addDesClick;
	}

	/***
	 * 属性框初始化
	 */
	private void initPop(final List<AttrModel> lists) {

		atts = new ArrayList<String>();
		for (int i = 0; i < lists.size(); i++) {
			// This local is captured by the grid listener, so each grid writes to its own
			// attribute; it hides the field of the same name.
			final AttrModel attrModel = lists.get(i);

			// 实例化popView
			LayoutInflater mInflater = (LayoutInflater) context1
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The root is null, so nothing is attached here; the row joins llyout1 at the end of
			// the loop.
			popView = mInflater.inflate(R.layout.pop_guige, null, true);
			TextView mTextView = (TextView) popView.findViewById(R.id.name1);
			final GridView gview = (GridView) popView
					.findViewById(R.id.grid_view);

			mTextView.setText(lists.get(i).label);

			final GoodsSelectAdapter adapter = new GoodsSelectAdapter(context1,
					lists.get(i).lists);

			gview.setAdapter(adapter);
			gview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					final ValuesModel model = (ValuesModel) adapter
							.getItem(position);
					// Setting selectId lets the buy check pass for this attribute. The position
					// also goes to the adapter before the grid is redrawn.
					attrModel.selectId = model.id;
					adapter.setSeclection(position);

					adapter.notifyDataSetChanged();

				}
			});
			adapter.notifyDataSetChanged();

			llyout1.addView(popView);
		}

	}

	public int getNum() {
		return num;
	}
}
