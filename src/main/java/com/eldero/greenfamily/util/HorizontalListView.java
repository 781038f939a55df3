/*
 * Lays out one child per adapter item side by side. Instead of using View scrolling, it scrolls by
 * placing every child offsetX pixels further left. A data change or a new adapter sets dataChanged
 * and requests layout; onMeasure then rebinds the children and measures each at its own width.
 * onLayout clamps offsetX between 0 and the overflow width and places the children. Touch handling
 * tells a horizontal drag apart from a tap: a drag changes offsetX and lays out again, while a tap
 * without a drag becomes performItemClick on the child under the finger.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项从左到右排成一行，可左右拖动，点一项走 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged = false;
	/** How far the row is dragged to the left. */
	private int offsetX = 0;
	/**
	 * Largest allowed offsetX, recomputed in every onLayout as content width minus visible width
	 * and never below 0.
	 */
	private int maxOffsetX = 0;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging = false;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The observer only marks the data as stale; the children are rebuilt in the next
			// onMeasure, not here.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidation is handled exactly like a change.
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so that its later changes no longer trigger a layout of
		// this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The old children are dropped and the row scrolls back to its start for the new data.
		removeAllViewsInLayout();
		offsetX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the row so that the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		// position is a child index, and an index out of range is ignored.
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		// The child's left edge already has offsetX subtracted, so adding it back gives the item's
		// position in the row. For example, with padding 0, offsetX 100 and a child left of 50,
		// the target is 150, which is then clamped between 0 and the maxOffsetX of the last
		// layout.
		offsetX = Math.max(0, Math.min(maxOffsetX, getChildAt(position).getLeft() + offsetX
				- getPaddingLeft()));
		requestLayout();
	}

	/** Builds or rebinds one child per adapter item, reusing the child at the same index. */
	private void bindChildren() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The current child is passed as convertView so the adapter can rebind it in place. A
			// child is replaced at index i only when the adapter returns a different view.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// A child without layout params gets the default ones, so onMeasure can read
					// params.width and params.height.
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(child, i, params, true);
			}
		}
		// Children beyond the new count are removed from the end.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are also rebuilt when their count differs from the adapter's, which covers
		// changes that did not notify the observer.
		if (dataChanged || (adapter != null && getChildCount() != adapter.getCount())) {
			bindChildren();
		}
		int paddingV = getPaddingTop() + getPaddingBottom();
		int childHeightSpec;
		int maxChildHeight = 0;
		int totalWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, params.height);
			// A positive fixed width is used exactly. Wrap or match widths are measured
			// unspecified, so each item takes its natural width and the row can be wider than the
			// view.
			int childWidthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		// resolveSize keeps the summed width unless the parent limits it. For example, items of
		// 100, 120 and 80 with no padding want 300; an AT_MOST spec of 250 gives 250, which leaves
		// 50 pixels to scroll.
		int width = resolveSize(totalWidth, widthMeasureSpec);
		int height = resolveSize(maxChildHeight + paddingV, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		int innerWidth = right - left - getPaddingLeft() - getPaddingRight();
		// Content 300 wide in a view 250 wide gives a maxOffsetX of 50. Content narrower than the
		// view gives 0, so the row cannot scroll.
		maxOffsetX = Math.max(0, contentWidth - innerWidth);
		// Clamping here keeps a stored offset valid after the data or the view shrinks.
		offsetX = Math.max(0, Math.min(maxOffsetX, offsetX));

		// Every child starts offsetX to the left of the padding, so a drag moves all of them
		// together.
		int x = getPaddingLeft() - offsetX;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// The view takes over only for a horizontal move that is larger than the touch slop
			// and larger than the vertical move, so a parent can still scroll vertically.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
				// Stops the parent from taking the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		// Returning true takes the gesture away from the children, and its remaining events go to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only the horizontal distance is checked here, because the gesture already belongs to
			// this view.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// Moving the finger 20 pixels to the left raises offsetX by 20, clamped between 0
				// and maxOffsetX. lastX is updated on every move, so each step adds only its own
				// change.
				int newOffset = Math.max(0, Math.min(maxOffsetX,
						offsetX + (int) (lastX - ev.getX())));
				lastX = ev.getX();
				if (newOffset != offsetX) {
					offsetX = newOffset;
					// Layout runs only when the clamped offset actually changed, which is not the
					// case while the row is pressed against either end.
					requestLayout();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// A release without a drag counts as a tap on the child under the finger.
				clickChildAt((int) ev.getX(), (int) ev.getY());
			}
			dragging = false;
			return true;
		default:
			// Cancel and any other action end a drag without producing a click.
			dragging = false;
			return true;
		}
	}

	private void clickChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				// The child index equals the adapter position because bindChildren keeps one child
				// per item, in order. A tap that hits no child does nothing.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
