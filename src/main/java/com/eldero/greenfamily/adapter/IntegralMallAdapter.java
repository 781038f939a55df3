/*
 * Adapter for point-exchange goods. Each row shows a GetPointGoodsListByCategoryModel's name, its
 * getIntegral text, its exchange points with a 积分 suffix, an image loaded by Picasso and an
 * underlined submit text. Tapping that text calls the SubmitClick listener with the row's model
 * and position. Rows are reused through a Holder stored in the view tag, so every bind rewrites
 * all texts, the image and the click listener.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.GetPointGoodsListByCategoryModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 积分商城内容适配器
 */
public class IntegralMallAdapter extends BaseAdapter {

    /**
     * Set through setSubmitClick; the submit handler calls it without a null check, so it must be
     * set before any tap.
     */
    public SubmitClick submitClick;

    private Context it_context;
    private List<GetPointGoodsListByCategoryModel> it_dataList;
    private LayoutInflater it_inflater;

    public IntegralMallAdapter(
            List<GetPointGoodsListByCategoryModel> bottomGridListModels,
            Context context) {
        it_dataList = bottomGridListModels;
        it_context = context;
        it_inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return it_dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return it_dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView = it_inflater.inflate(R.layout.activity_integral_mall_item, null);
            h.it_item_img = (ImageView) convertView.findViewById(R.id.it_item_img);
            h.it_item_name = (TextView) convertView.findViewById(R.id.it_item_name);
            h.it_item_guige = (TextView) convertView.findViewById(R.id.it_item_guige);
            h.it_item_jifen = (TextView) convertView.findViewById(R.id.it_item_jifen);
            h.it_item_sub = (TextView) convertView
                    .findViewById(R.id.it_item_sub);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        h.it_item_name.setText(it_dataList.get(position).getName());
        // The view with id it_item_guige receives getIntegral, while the exchange points go to
        // it_item_jifen below.
        h.it_item_guige.setText(it_dataList.get(position).getIntegral());
        // For example, an exchange point value of 200 shows "200积分".
        h.it_item_jifen.setText(it_dataList.get(position).getExchangePoint()
                + "积分");
        // Picasso loads asynchronously into the reused ImageView; loading into the same target
        // again replaces the earlier request for that view.
        Picasso.with(it_context).load(it_dataList.get(position).getImg())
                .into(h.it_item_img);
        // setFlags replaces the paint's whole flag set with the underline flag, and this runs on
        // each bind.
        h.it_item_sub.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // position is final so the listener reports the row it was bound for; rebinding a recycled
        // view replaces the listener.
        h.it_item_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitClick.submitClick(it_dataList.get(position), position);
            }
        });
        return convertView;
    }

    public void setSubmitClick(SubmitClick submitClick) {
        this.submitClick = submitClick;
    }

    /**
     * Callback for the submit text, receiving the tapped model and its list position.
     */
    public interface SubmitClick {
        public void submitClick(GetPointGoodsListByCategoryModel model,
                                int position);
    }

    public class Holder {

        public TextView it_item_jifen;

        public TextView it_item_name;

        public TextView it_item_sub;

        public TextView it_item_guige;

        public ImageView it_item_img;

    }
}
