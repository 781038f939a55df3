/*
 * Fills a list of order rows, one per OrderListMolder, from the activity_order_info layout.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the view's tag, and
 * on every bind rewrites the order code, quantity, date and total. It also picks a four-step
 * progress strip and the action button text from the status string, and decides whether the
 * come_again button is visible. Taps on the action button and on come_again go, with the item and
 * its position, to the OnButtonClickListener, which must be set through setButtonClickListener
 * before any row is tapped.
 */
package com.eldero.greenfamily.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.OrderListMolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class OrderListAdpater extends BaseAdapter {
    /**
     * Backing list held by reference; getCount, getItem and every bind read it directly, so
     * changes to it appear only when the rows are bound again.
     */
    private List<OrderListMolder> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until setButtonClickListener is called, and both click handlers call it without a
     * check.
     */
    private OnButtonClickListener buttonClickListener;

    public OrderListAdpater(List<OrderListMolder> list, Context context) {
        super();
        this.list = list;
        this.context = context;

        inflater = LayoutInflater.from(context);

    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so an id follows the slot, not the order, when the list changes.
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row: inflate and look up the children
        // once, then stash the holder in the tag so later binds skip findViewById.
        if (null == convertView) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_order_info, null);
            holder.no = (TextView) convertView.findViewById(R.id.orderitem_no);
            holder.count = (TextView) convertView.findViewById(R.id.orderitem_count);
            holder.time = (TextView) convertView.findViewById(R.id.orderitem_time);
            holder.price = (TextView) convertView.findViewById(R.id.orderitem_price);
            holder.Button = (TextView) convertView.findViewById(R.id.orderitem_button);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.orderitem_iv1);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.orderitem_iv2);
            holder.iv3 = (ImageView) convertView.findViewById(R.id.orderitem_iv3);
            holder.iv4 = (ImageView) convertView.findViewById(R.id.orderitem_iv4);
            holder.tv1 = (TextView) convertView.findViewById(R.id.orderitem_tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.orderitem_tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.orderitem_tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.orderitem_tv4);
            holder.view1 = convertView.findViewById(R.id.orderitem_view1);
            holder.view2 = (View) convertView.findViewById(R.id.orderitem_view2);
            holder.view3 = (View) convertView.findViewById(R.id.orderitem_view3);
            holder.come_again = (TextView) convertView.findViewById(R.id.orderitem_come_again);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Everything below runs on every bind, new or recycled, so each field must be set on every
        // path or a recycled row shows the previous order's values.
        holder.no.setText(list.get(position).getOrder_code());
        // Quantity is wrapped as 共N份水果, so a qty of 3 reads 共3份水果.
        holder.count.setText("共" + list.get(position).getQty() + "份水果");
        holder.time.setText(list.get(position).getCreateDate());
        holder.price.setText("合计: ￥ " + list.get(position).getPrice());
        // The status string decides how far the progress strip is lit: 待付款 lights step 1, 待发货
        // steps 1–2, 待收货 steps 1–3, and any other status all four. Each branch sets all four
        // icons, four labels and three connectors, lit ones with color (107,159,63) and the rest
        // grey (182,183,182), so nothing from a recycled row survives. getOrderstatus must not be
        // null, since equals is called on it.
        if (list.get(position).getOrderstatus().equals("待付款")) {
            holder.iv1.setImageResource(R.drawable.order_roid);
            holder.tv1.setTextColor(Color.argb(255, 107, 159, 63));
            holder.iv2.setImageResource(R.drawable.order_roid1);
            holder.iv3.setImageResource(R.drawable.order_roid1);
            holder.iv4.setImageResource(R.drawable.order_roid1);
            holder.tv2.setTextColor(Color.argb(255, 182, 183, 182));
            holder.tv3.setTextColor(Color.argb(255, 182, 183, 182));
            holder.tv4.setTextColor(Color.argb(255, 182, 183, 182));
            holder.view1.setBackgroundColor(Color.argb(255, 107, 159, 63));
            holder.view2.setBackgroundColor(Color.argb(255, 182, 183, 182));
            holder.view3.setBackgroundColor(Color.argb(255, 182, 183, 182));
            holder.Button.setVisibility(View.VISIBLE);
            holder.Button.setText("去支付");

        } else if (list.get(position).getOrderstatus().equals("待发货")) {
            holder.iv1.setImageResource(R.drawable.order_roid);
            holder.iv2.setImageResource(R.drawable.order_roid);
            holder.tv1.setTextColor(Color.argb(255, 107, 159, 63));
            holder.tv2.setTextColor(Color.argb(255, 107, 159, 63));
            holder.iv3.setImageResource(R.drawable.order_roid1);
            holder.iv4.setImageResource(R.drawable.order_roid1);
            holder.tv3.setTextColor(Color.argb(255, 182, 183, 182));
            holder.tv4.setTextColor(Color.argb(255, 182, 183, 182));
            holder.view1.setBackgroundColor(Color.argb(255, 107, 159, 63));
            holder.view2.setBackgroundColor(Color.argb(255, 107, 159, 63));
            holder.view3.setBackgroundColor(Color.argb(255, 182, 183, 182));

            holder.Button.setVisibility(View.VISIBLE);
            holder.Button.setText("确认收货");
        } else if (list.get(position).getOrderstatus().equals("待收货")) {
            holder.iv1.setImageResource(R.drawable.order_roid);
            holder.iv2.setImageResource(R.drawable.order_roid);
            holder.iv3.setImageResource(R.drawable.order_roid);
            holder.tv1.setTextColor(Color.argb(255, 107, 159, 63));
            holder.tv2.setTextColor(Color.argb(255, 107, 159, 63));
            holder.tv3.setTextColor(Color.argb(255, 107, 159, 63));
            holder.iv4.setImageResource(R.drawable.order_roid1);
            holder.tv4.setTextColor(Color.argb(255, 182, 183, 182));
            holder.view1.setBackgroundColor(Color.argb(255, 107, 159, 63));
            holder.view2.setBackgroundColor(Color.argb(255, 107, 159, 63));
            holder.view3.setBackgroundColor(Color.argb(255, 107, 159, 63));

            holder.Button.setVisibility(View.VISIBLE);
            holder.Button.setText("确认收货");

        } else {
            holder.iv1.setImageResource(R.drawable.order_roid);
            holder.iv2.setImageResource(R.drawable.order_roid);
            holder.iv3.setImageResource(R.drawable.order_roid);
            holder.iv4.setImageResource(R.drawable.order_roid);
            holder.tv1.setTextColor(Color.argb(255, 159, 159, 63));
            holder.tv2.setTextColor(Color.argb(255, 159, 159, 63));
            holder.tv3.setTextColor(Color.argb(255, 159, 159, 63));
            holder.tv4.setTextColor(Color.argb(255, 159, 159, 63));

            holder.view1.setBackgroundColor(Color.argb(255, 107, 159, 63));
            holder.view2.setBackgroundColor(Color.argb(255, 107, 159, 63));
            holder.view3.setBackgroundColor(Color.argb(255, 107, 159, 63));

            /** 判断当前订单是否已经评论 */
            holder.Button.setVisibility(View.VISIBLE);
            // Only the exact string True counts as commented; null, empty or lower-case true all
            // give 点击评论.
            if (!TextUtils.isEmpty(list.get(position).getIsCommented())
                    && "True".equals(list.get(position).getIsCommented().toString())) {
                holder.Button.setText("已评论");
            } else {
                holder.Button.setText("点击评论");
            }

        }
        // come_again is hidden for unpaid orders; otherwise it shows only when the price parses
        // above zero, e.g. "12.5" shows it and "0.00" hides it. getPrice must hold a number string
        // here, because Float.valueOf parses it.
        if (list.get(position).getOrderstatus().equals("待付款")) {
            holder.come_again.setVisibility(View.GONE);
        } else {
            //如果价格大于0，才显示。否则隐藏
            float getprice = Float.valueOf(list.get(position).getPrice());
            if (getprice > 0) {
                holder.come_again.setVisibility(View.VISIBLE);
            } else {
                holder.come_again.setVisibility(View.GONE);
            }
        }
        // New listeners are attached on every bind and replace those from the row's previous use,
        // so the captured final position always matches the item now shown.
        holder.Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the item and position on; what the tap does is left to the listener,
                // which can tell the case from the item's status.
                buttonClickListener.ButtonClick(list.get(position), position);
            }
        });
        holder.come_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                buttonClickListener.ComeAgainClick(list.get(position), position);
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation; iv, tv and view 1–4 form the progress
     * strip, and Button is the status action.
     */
    private class ViewHolder {
        TextView no;
        TextView count;
        TextView time;
        TextView price;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        View view1;
        View view2;
        View view3;
        TextView Button;
        TextView come_again;  //再来一单

    }

    /**
     * Implemented by the screen hosting the list: ButtonClick handles the status button,
     * ComeAgainClick the come_again button.
     */
    public interface OnButtonClickListener {
        public void ButtonClick(OrderListMolder data, int position);

        public void ComeAgainClick(OrderListMolder data, int position);
    }

}
