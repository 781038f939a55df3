/*
 * List adapter for point-mall categories that highlights one selected row. Each row shows a
 * GetRewardPointCategoryModel name and a label view that is hidden on the last row. The row at
 * selectedPosition gets white text on a green background, and the others get green text on white.
 * setSelectedP only records the index, so the caller has to refresh the list for the new highlight
 * to appear.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.GetRewardPointCategoryModel;

import java.util.List;

/**
 * 积分商城ListView适配器
 *
 */
public class IntegralMall_listView_Adapter extends BaseAdapter {

    private Context it_context;

    private LayoutInflater it_inflater;

    private List<GetRewardPointCategoryModel> it_dataList;

    /**
     * Starts at 0, so the first row is highlighted until setSelectedP is called; an index outside
     * the list highlights no row.
     */
    private int selectedPosition = 0;// 选中的位置

    public IntegralMall_listView_Adapter(
            List<GetRewardPointCategoryModel> topListModels, Context context) {
        it_dataList = topListModels;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView = it_inflater.inflate(
                    R.layout.activity_integral_mall_listview_item, null);
            h.it_item_list_sname = (TextView) convertView
                    .findViewById(R.id.it_item_list_sname);
            h.it_item_list_label = (TextView) convertView
                    .findViewById(R.id.it_item_list_label);
            h.it_item_list_layout = (RelativeLayout) convertView
                    .findViewById(R.id.it_item_list_layout);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }

        // The label is hidden only on the final row, e.g. position 3 of 4 categories; visibility
        // is set both ways because rows are recycled.
        if (position == it_dataList.size() - 1) {
            h.it_item_list_label.setVisibility(View.GONE);
        } else {
            h.it_item_list_label.setVisibility(View.VISIBLE);
        }
        // When the name is empty the text is left unchanged, so a reused row keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(it_dataList.get(position).getName()))
            h.it_item_list_sname
                    .setText(it_dataList.get(position).getName()
                    );
        // Both colors are set in each branch so a recycled row that was highlighted loses the
        // highlight; the green is rgb(89, 176, 74).
        if (selectedPosition == position) {
            h.it_item_list_sname.setTextColor(Color.WHITE);
            h.it_item_list_layout.setBackgroundColor(Color.rgb(89, 176, 74));
        } else {
            h.it_item_list_sname.setTextColor(Color.rgb(89, 176, 74));
            h.it_item_list_layout.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    public class Holder {
        public TextView it_item_list_sname;

        private TextView it_item_list_label;

        private RelativeLayout it_item_list_layout;

    }

    // 设置选中的position
    public void setSelectedP(int selectedP) {
        // Does not notify the adapter; call notifyDataSetChanged afterwards to redraw the
        // highlight.
        this.selectedPosition = selectedP;
    }

}
