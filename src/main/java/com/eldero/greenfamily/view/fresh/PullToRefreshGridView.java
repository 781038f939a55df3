package com.eldero.greenfamily.view.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可上下拉刷新的 GridView。布局里写在本控件上的 GridView 属性（如 numColumns）交给里面的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new InternalGridView(context, attrs);
		// The id in the attributes belongs to this container, not to the grid inside it.
		gridView.setId(View.NO_ID);
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		if (grid.getCount() == 0 || grid.getChildCount() == 0) {
			return true;
		}
		return grid.getFirstVisiblePosition() == 0
				&& grid.getChildAt(0).getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		if (grid.getCount() == 0 || grid.getChildCount() == 0) {
			return true;
		}
		if (grid.getLastVisiblePosition() < grid.getCount() - 1) {
			return false;
		}
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}

	private static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
