/*
 * Pulling down on the header from the top row past 60dp and letting go calls onRefresh on the
 * IX2ListViewListener, and tapping the footer text calls onLoadMore. Touch handling, the public
 * setters and the one-time refresh on first attach all share a few flags. pullRefreshing blocks
 * new pulls until stopRefresh clears it. The adapter shows a copy of the caller's list taken at
 * setAdapter and again at each stopRefresh, so edits to that list stay unseen until then.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、点底部加载更多的列表。
 * <p>
 * 下拉到头部完全露出后松手即刷新（onRefresh），调用方取完数据后调 stopRefresh。
 * 列表第一次显示在屏幕上时，若已开启下拉刷新并设了监听，会自己刷新一次，
 * 所以只在 onRefresh 里取数据的页面一打开就有内容。
 * 行数据来自 setAdapter 传入的 List：显示的是 setAdapter / stopRefresh 时列表的内容。
 */
public class X2ListView<T> extends ListView {

	/**
	 * Finger travel is divided by this, so the header grows more slowly than the finger moves:
	 * 90px of drag adds 50px.
	 */
	private static final float PULL_RATE = 1.8f;

	private LinearLayout headerView;
	private TextView headerText;
	/**
	 * 60dp in pixels; a pull past this arms the refresh, and refreshing holds the header at this
	 * height.
	 */
	private int headerContentHeight;
	private LinearLayout footerView;
	private TextView footerText;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	private boolean footerEnabled = true;
	private boolean pullRefreshing = false;
	private boolean firstRefreshDone = false;
	/**
	 * -1 means no touch is being tracked, so a move that comes without a down starts from its own
	 * position instead of jumping.
	 */
	private float lastY = -1;

	private IX2ListViewListener listener;
	private ListAdapter2 listAdapter;

	public X2ListView(Context context) {
		super(context);
		init(context);
	}

	public X2ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public X2ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (60 * density);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setTextColor(0xFF666666);
		headerText.setText("下拉刷新");
		headerView.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The header starts at height 0, hidden; only pulls and refreshes change its height.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Passed with null data and not selectable, so the header sits in the list as a row but
		// can't be clicked.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerText.setTextColor(0xFF666666);
		footerText.setText("查看更多");
		int padding = (int) (12 * density);
		footerText.setPadding(padding, padding, padding, padding);
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing unless load more is on and the footer is enabled;
				// updateFooter hides the text in the other cases.
				if (enablePullLoad && footerEnabled && listener != null) {
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
		// Load more is off by default, so the footer text starts hidden.
		updateFooter();
	}

	/**
	 * Rows come from lists, one per item, built by getViewInterface.
	 */
	public void setAdapter(List<T> lists, GetViewInterface<T> getViewInterface) {
		// Each call builds a new adapter that copies lists; stopRefresh later copies the same list
		// object again.
		listAdapter = new ListAdapter2(lists, getViewInterface);
		super.setAdapter(listAdapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// Turning pull refresh off drops any running refresh state and hides the header without
		// telling the listener.
		if (!enable) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		updateFooter();
	}

	/** Shows or hides the "查看更多" footer. */
	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
		updateFooter();
	}

	/** Takes the load-more footer out of the list. */
	public void removeFooterView() {
		removeFooterView(footerView);
	}

	public void setXListViewListener(IX2ListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends a refresh: hides the header and shows the rows the list holds now.
	 */
	public void stopRefresh() {
		// The header is collapsed only if a refresh is running, but the source list is always
		// copied again, so this also reloads the rows after a load more.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
		if (listAdapter != null) {
			listAdapter.refresh();
		}
	}

	private void updateFooter() {
		footerText.setVisibility(enablePullLoad && footerEnabled ? View.VISIBLE : View.GONE);
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamps to 0, then picks the label: refreshing comes first, then the release hint once
		// the header is past headerContentHeight, otherwise the pull hint.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
		if (pullRefreshing) {
			headerText.setText("正在刷新...");
		} else if (height > headerContentHeight) {
			headerText.setText("松开刷新数据");
		} else {
			headerText.setText("下拉刷新");
		}
	}

	private void startRefresh() {
		pullRefreshing = true;
		// pullRefreshing is set first, so setHeaderHeight shows the refreshing label while the
		// header is held at full content height.
		setHeaderHeight(headerContentHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs once per view instance, even if the view is detached and attached again.
		if (!firstRefreshDone) {
			firstRefreshDone = true;
			// Posted to run after the current message, so settings made in the same pass as the
			// attach, such as the listener or disabling pull refresh, are in place when it checks.
			post(new Runnable() {
				@Override
				public void run() {
					if (enablePullRefresh && !pullRefreshing && listener != null) {
						startRefresh();
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only at the top row and when not refreshing. Once the header shows, upward
			// moves shrink it; otherwise only a downward move starts it. A 40px header with the
			// finger moving up 18px becomes 30px.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATE));
				// Keeps the list pinned to the top while the header grows; returning true stops
				// the list from scrolling as well.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture. A header past headerContentHeight
			// starts a refresh, otherwise it springs back to 0.
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > headerContentHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IX2ListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface GetViewInterface<T> {
		View getView(int position, View convertView, ViewGroup parent, T data);
	}

	private class ListAdapter2 extends BaseAdapter {
		private final List<T> source;
		private List<T> shown;
		private final GetViewInterface<T> getViewInterface;

		ListAdapter2(List<T> source, GetViewInterface<T> getViewInterface) {
			this.source = source;
			this.getViewInterface = getViewInterface;
			// A copy, so the shown rows stay fixed while the caller refills the source list.
			shown = source == null ? new ArrayList<T>() : new ArrayList<T>(source);
		}

		void refresh() {
			shown = source == null ? new ArrayList<T>() : new ArrayList<T>(source);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public T getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getViewInterface.getView(position, convertView, parent, getItem(position));
		}
	}
}
