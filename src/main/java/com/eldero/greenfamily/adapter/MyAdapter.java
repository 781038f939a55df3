/*
 * Reuses its parent's area-name row style for AreaModel items. Each row's text is read from Area,
 * and no row is selected at first (-1).
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;

import com.eldero.greenfamily.model.AreaModel;

import java.util.List;

/**
 * 自提店区域列表（左侧），显示每个区域的名称，选中的区域高亮（与 AddressItmeLeftAdpater 同一行样式，初始无选中）。
 */
public class MyAdapter extends AddressItmeLeftAdpater {
	private List<AreaModel> list;

	public MyAdapter(Context context, List<AreaModel> list) {
		super(list, context, -1);
		this.list = list;
	}

	@Override
	protected String name(int position) {
		return list.get(position).Area;
	}

	public void setSelectedPosition(int position) {
		setSelectedP(position);
	}
}
