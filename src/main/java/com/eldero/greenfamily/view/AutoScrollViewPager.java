/*
 * A ViewPager that turns pages on a main-thread timer: startAutoScroll posts scrollTask, which
 * moves to the next page and reposts itself while autoScroll is set, and touches or stopAutoScroll
 * remove it. A pre-draw listener added at construction gives the pager a height from its width
 * when its layout left it with none. Pages come from any PagerAdapter or from a list wrapped in
 * ListPagerAdapter.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.eldero.greenfamily.adapter.RecyclingPagerAdapter;

import java.util.List;

/**
 * 自动轮播的 ViewPager：按 setInterval 的间隔翻到下一页，最后一页之后回到第一页。
 * 页面可以来自任意 PagerAdapter，或来自一个列表加 GetViewInterface。
 */
public class AutoScrollViewPager<T> extends ViewPager {

	/** Height as a part of the width, the banner proportion the app's AdAdapter draws at. */
	private static final float HEIGHT_RATIO = 0.5266666666666666f;

	private long interval = 3000;
	private boolean autoScroll = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollToNext();
			// Reposting only while autoScroll holds keeps the cycle going; stopAutoScroll clears
			// the flag and the pending post.
			if (autoScroll) {
				handler.postDelayed(this, interval);
			}
		}
	};

	/**
	 * Before the first draw, a pager that its layout left without a height (for example
	 * wrap_content inside a list header) gets the banner height for its width. Screens that set
	 * their own size remove it first.
	 */
	public ViewTreeObserver.OnPreDrawListener drawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			int width = getWidth();
			// Before layout the width is 0; returning true keeps the listener for the next
			// pre-draw.
			if (width <= 0) {
				return true;
			}
			// Removed as soon as a width is known, so the height is set at most once even if the
			// layout changes later.
			getViewTreeObserver().removeOnPreDrawListener(this);
			if (getHeight() > 0) {
				return true;
			}
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params == null) {
				return true;
			}
			// For a width of 1080 pixels the height becomes (int)(1080 × 0.52666…) = 568.
			params.height = (int) (width * HEIGHT_RATIO);
			setLayoutParams(params);
			// Skips this frame; the next one is drawn with the new height.
			return false;
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getViewTreeObserver().addOnPreDrawListener(drawListener);
	}

	/**
	 * Shows one page per list item; getViewInterface builds each page. The pager keeps the list
	 * itself, so a caller refills it in place and then calls notifyDataSetChanged.
	 */
	public void setAdapter(List<T> lists, GetViewInterface<T> getViewInterface) {
		super.setAdapter(new ListPagerAdapter(lists, getViewInterface));
	}

	public void notifyDataSetChanged() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** Time between two automatic page turns, in milliseconds. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps repeated starts from stacking timers; the first turn comes a full
		// interval after this call.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	private void scrollToNext() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// With zero or one page there is nothing to turn to, though the timer keeps running.
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			// The wrap back to the first page jumps without animation; with 3 pages, item 2 goes
			// straight to item 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A finger on the pager holds the automatic turn; the wait starts again on release.
		if (autoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(scrollTask);
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(scrollTask);
				handler.postDelayed(scrollTask, interval);
			}
		}
		// The event is always passed on, so swiping works as in a plain ViewPager.
		return super.dispatchTouchEvent(ev);
	}

	public interface GetViewInterface<T> {
		View getView(int position, View convertView, ViewGroup parent, T data);
	}

	private class ListPagerAdapter extends RecyclingPagerAdapter {
		private final List<T> datas;
		private final GetViewInterface<T> getViewInterface;

		ListPagerAdapter(List<T> datas, GetViewInterface<T> getViewInterface) {
			this.datas = datas;
			this.getViewInterface = getViewInterface;
		}

		@Override
		public int getCount() {
			// A null list shows no pages rather than failing.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged every page is built again from the list.
			return POSITION_NONE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			return getViewInterface.getView(position, convertView, container,
					datas.get(position));
		}
	}
}
