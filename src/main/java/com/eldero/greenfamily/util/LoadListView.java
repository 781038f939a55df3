/*
 * Adds a hidden footer row and listens to its own scrolling. onScroll records the visible range,
 * and onScrollStateChanged starts a load when scrolling stops at the bottom. isLoading blocks
 * further loads until the caller calls loadComplete.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的列表：滚动停在最后一行时显示“正在加载...”并调用 onLoad，
 * 调用方加载完后调 loadComplete。getLoadtempNum 为已经触发加载的次数。
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	private TextView footerText;
	private int lastVisibleItem;
	private int totalItemCount;
	private boolean isLoading = false;
	private int loadtempNum = 0;
	private ILoadListener iLoadListener;

	public LoadListView(Context context) {
		super(context);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		footerText.setText("正在加载...");
		footerText.setTextColor(0xFF666666);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer is non-selectable and counts in totalItemCount, so the bottom is reached only
		// when the footer itself is on screen.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	/** Number of loads started so far. */
	public int getLoadtempNum() {
		return loadtempNum;
	}

	/** Hides the footer; the next stop at the bottom loads again. */
	public void loadComplete() {
		isLoading = false;
		footerText.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This is one past the last visible position. With positions 5 to 10 showing, 5 plus 6
		// gives 11, which equals totalItemCount for 10 data rows plus the footer.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the change to idle is checked, so resting at the bottom after loadComplete loads
		// again only after a new scroll ends there.
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount > 0
				&& lastVisibleItem == totalItemCount && !isLoading) {
			isLoading = true;
			// The count is raised before the listener runs, so onLoad can read getLoadtempNum to
			// pick a page; the first load sees 1.
			loadtempNum++;
			footerText.setVisibility(View.VISIBLE);
			if (iLoadListener != null) {
				iLoadListener.onLoad();
			}
		}
	}

	public interface ILoadListener {
		void onLoad();
	}
}
