/*
 * Fills list rows from reward-point exchange records, each row showing the product image, order
 * number, product name, the product's integral text, quantity, points used and creation date.
 * getView inflates the row layout only when no recycled view is offered and caches the row's child
 * views in a Holder stored as the view's tag. It then fills each field from the record at that
 * position.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.RewardPointExchangeListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Keeps the list it is given rather than copying it, so later changes to that list appear after
 * notifyDataSetChanged; a null list makes getCount throw.
 */
class Order_listAdapter extends BaseAdapter {
    private List<RewardPointExchangeListModel> ListModels;
    private LayoutInflater it_inflater;
    private Context mcontext;

    public Order_listAdapter(Context context, List<RewardPointExchangeListModel> Models) {
        this.ListModels = Models;
        this.mcontext = context;
        it_inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return ListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return ListModels.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are plain positions, so an id follows the slot, not the record, if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means the row root's layout params from XML are not
            // applied.
            convertView = it_inflater.inflate(R.layout.activity_integral_mall_orderlist_item, null);
            holder.ol_img = (ImageView) convertView.findViewById(R.id.ol_img);
            holder.ol_dingdan = (TextView) convertView.findViewById(R.id.ol_dingdan);
            holder.ol_good_name = (TextView) convertView.findViewById(R.id.ol_good_name);
            holder.ol_good_guige = (TextView) convertView.findViewById(R.id.ol_good_guige);
            holder.ol_good_num = (TextView) convertView.findViewById(R.id.ol_good_num);
            holder.ol_good_jifen = (TextView) convertView.findViewById(R.id.ol_good_jifen);
            holder.ol_good_jifenduihuan = (TextView) convertView.findViewById(R.id.ol_good_jifenduihuan);
            holder.ol_time = (TextView) convertView.findViewById(R.id.ol_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A record with no product leaves the row untouched, so a recycled view keeps the previous
        // row's image and text.
        if (ListModels.get(position).getProduct() != null) {

            // Each field is set only when its value is non-empty; an empty value does not clear
            // the view, so a recycled row can keep that field from an earlier record.
            if (!TextUtils.isEmpty(ListModels.get(position).getProduct().getImg())) {
                Picasso.with(mcontext).load(ListModels.get(position).getProduct().getImg()).into(holder.ol_img);
            }
            if (!TextUtils.isEmpty(ListModels.get(position).getUsedpoints())) {
                holder.ol_good_jifen.setText(ListModels.get(position).getUsedpoints() + "积分");

            }
            if (!TextUtils.isEmpty(ListModels.get(position).getOrder_no())) {
                holder.ol_dingdan.setText(ListModels.get(position).getOrder_no());
            }
            if (!TextUtils.isEmpty(ListModels.get(position).getProduct().getName())) {
                holder.ol_good_name.setText(ListModels.get(position).getProduct().getName());
            }
            if (!TextUtils.isEmpty(ListModels.get(position).getProduct().getIntegral())) {
                holder.ol_good_guige.setText(ListModels.get(position).getProduct().getIntegral());
            }
            if (!TextUtils.isEmpty(ListModels.get(position).getQty())) {
                // Quantity is wrapped in a prefix and a suffix: a qty of "2" shows as "X2份".
                holder.ol_good_num.setText("X" + ListModels.get(position).getQty() + "份");
            }
            if (!TextUtils.isEmpty(ListModels.get(position).getCreateDate())) {
                holder.ol_time.setText(ListModels.get(position).getCreateDate());
            }
        }
        return convertView;

    }

    class Holder {
        private ImageView ol_img;
        private TextView ol_dingdan;
        private TextView ol_good_name;
        private TextView ol_good_guige;
        private TextView ol_good_num;
        private TextView ol_good_jifen;
        /**
         * Looked up in every new row but never set here, so it keeps whatever the layout supplies.
         */
        private TextView ol_good_jifenduihuan;
        private TextView ol_time;
    }

}
