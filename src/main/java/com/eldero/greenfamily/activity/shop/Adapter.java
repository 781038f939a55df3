/*
 * Adapts a list of string maps to ListView rows, and each row shows a name, a spec and a point
 * value. The list is kept by reference, so getCount and getView always read its current contents.
 * Rows are recycled through a Holder stored in the view tag.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;

import java.util.List;
import java.util.Map;

class Adapter extends BaseAdapter {     
    private List<Map<String, String>> in_list;
    private LayoutInflater it_inflater;  
    class Holder {
        /**
         * These cache the row's three TextViews so that recycled rows skip findViewById.
         */
        TextView in_item_name,in_item_guige,in_item_jifen;
    }
 
    public Adapter(List<Map<String, String>> list, Context context) { 
        in_list = list;
        it_inflater = LayoutInflater.from(context); 
    } 
 
    public int getCount() { 
        return in_list.size(); 
    } 
 
    public Object getItem(int position) { 
        return in_list.get(position); 
    } 
 
    public long getItemId(int position) { 
        // The row position doubles as the item ID, so IDs are not stable if the list is reordered.
        return position; 
    } 
 
    public View getView(int position, View convertView, ViewGroup parent) { 
        Holder holder; 
        if (convertView == null) { 
            holder = new Holder(); 
            convertView = it_inflater.inflate( 
                R.layout.activity_integral_listview_item, null); 
            holder.in_item_name = (TextView) convertView 
                    .findViewById(R.id.in_item_name); 
            holder.in_item_guige = (TextView) convertView 
                    .findViewById(R.id.in_item_guige); 
            holder.in_item_jifen = (TextView) convertView 
            .findViewById(R.id.in_item_jifen); 
            convertView.setTag(holder); 
        } else { 
            // A recycled row already carries its Holder, which was set on the inflate branch.
            holder = (Holder) convertView.getTag(); 
        } 
 
        // The values are read from the map keys "in_name", "in_guige" and "in_jifen". A missing
        // key yields null text.
        holder.in_item_name.setText(in_list.get(position).get( 
                "in_name")); 
        holder.in_item_guige.setText(in_list.get(position).get( 
                "in_guige")); 
        holder.in_item_jifen.setText(in_list.get(position).get(
        "in_jifen") + "积分"); 
        return convertView; 
    } 
     
}
