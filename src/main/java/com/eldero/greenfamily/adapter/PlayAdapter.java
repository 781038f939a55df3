/*
 * Shows a list of Play entries, one list_play row each with name, begin and end dates, type, good
 * count, title and text. getView reuses rows through a ViewHolder stored in the view tag and turns
 * both dates into text through getDateString.
 */
package com.eldero.greenfamily.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.Play;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlayAdapter  extends BaseAdapter{
	private List<Play> playList;
	private static LayoutInflater inflater = null;
	
	public PlayAdapter(List<Play> list,Activity a)
	{
		playList=list;
		inflater=(LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return playList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Play.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;  
        // Inflate and look up the seven child views only when no recycled row is passed in;
        // otherwise the cached holder is taken from the tag.
        if(convertView==null)  
        {  
            holder=new ViewHolder();  
            convertView=inflater.inflate(R.layout.list_play, null);  
            holder.t_name=(TextView)convertView.findViewById(R.id.t_name);  
            holder.t_begin=(TextView)convertView.findViewById(R.id.t_begin);  
            holder.t_end=(TextView)convertView.findViewById(R.id.t_end);  
            holder.t_type=(TextView)convertView.findViewById(R.id.t_type);  
            holder.t_good=(TextView)convertView.findViewById(R.id.t_good);  
            holder.t_title=(TextView)convertView.findViewById(R.id.t_title);  
            holder.t_text=(TextView)convertView.findViewById(R.id.t_text);  
            convertView.setTag(holder);  
        }  
        else  
        {  
            holder=(ViewHolder)convertView.getTag();  
        }  
        // All seven fields are rewritten on every bind, so a recycled row keeps nothing from its
        // previous entry.
        Play play=playList.get(position);  
        holder.t_name.setText(play.getName());  
        holder.t_begin.setText(getDateString(play.getBegin()));  
        holder.t_end.setText(getDateString(play.getEnd()));  
        holder.t_type.setText(play.getType());  
        // Appending an empty string turns the value into text, so setText gets a CharSequence.
        holder.t_good.setText(play.getGood()+"");  
        holder.t_title.setText(play.getTitle());  
        holder.t_text.setText(play.getText());  
        return convertView; 
	}
	
	public static class ViewHolder  
    {  
        public TextView t_name;  
        public TextView t_begin;  
        public TextView t_end;  
        public TextView t_type;  
        public TextView t_good;  
        public TextView t_title;  
        public TextView t_text;  
    }

	
	/**
	 * Formats as year-month-day with month and day padded to two digits and the time of day
	 * dropped; a new SimpleDateFormat is built on each call, using the default time zone and
	 * locale.
	 */
	public String getDateString(Date date)
	{
		SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd");  
		return simpleDateFormat.format(date);
	}
}
