/*
 * Stacks a header, the subclass's content view and a footer vertically. The content takes all the
 * space left, while the header and footer start at height 0. Touches pass through
 * onInterceptTouchEvent until a vertical move beyond the touch slop begins with the content at its
 * start or end; onTouchEvent then turns the distance into a header or footer height. State goes
 * from RESET to PULL_TO_REFRESH or RELEASE_TO_REFRESH while pulling, to REFRESHING on release past
 * loadingHeight, and back to RESET through onRefreshComplete. The caller must call
 * onRefreshComplete, because touches are ignored while refreshing.
 */
package com.eldero.greenfamily.view.fresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可上下拉刷新的容器：上面是下拉头，中间是可滚动的内容控件（由子类创建），下面是上拉尾。
 * 内容在顶部时下拉、在底部时上拉，拉够一个头的高度后松手即进入刷新，
 * 调用 OnRefreshListener2 的 onPullDownToRefresh / onPullUpToRefresh；刷新完调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Pull distance is divided by this, so a 240px drag opens the header 120px.
	 */
	private static final float FRICTION = 2.0f;

	/** Which end of the content a pull comes from. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	/**
	 * 60dp in pixels: the height a pull must reach to arm a refresh, and the height held while
	 * refreshing.
	 */
	private final int loadingHeight;
	/**
	 * Smallest move, in pixels, that counts as a drag rather than a tap.
	 */
	private final int touchSlop;

	/**
	 * Read by both touch methods; REFRESHING makes them ignore touches until onRefreshComplete.
	 */
	private State state = State.RESET;
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean isBeingDragged = false;
	/**
	 * initialY anchors the pull distance; lastY is the earlier touch position used for the slop
	 * test.
	 */
	private float initialY;
	private float lastY;
	private OnRefreshListener2<T> onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerLayout = new LoadingLayout(context);
		headerLayout.setPullLabel("下拉刷新");
		headerLayout.setReleaseLabel("松开刷新");
		headerLayout.setRefreshingLabel("正在刷新...");
		footerLayout = new LoadingLayout(context);
		footerLayout.setPullLabel("上拉加载");
		footerLayout.setReleaseLabel("松开加载");
		footerLayout.setRefreshingLabel("正在加载...");
		// Called from the base constructor, so the subclass's own field initialisers have not run
		// yet; createRefreshableView can rely only on its arguments.
		refreshableView = createRefreshableView(context, attrs);

		// Height 0 hides the header; the content's height 0 with weight 1 gives it all the
		// remaining space.
		addView(headerLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}

	/** Creates the scrolling view this container wraps. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its first item from the top, so a pull down can start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content shows its last item to the bottom, so a pull up can start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	/** Labels of both the pull-down header and the pull-up footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Labels of the header (includeStart) and/or the footer (includeEnd). */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// A new proxy on each call; it forwards only to the layouts its flags select, and with
		// both flags false its calls do nothing.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.layouts.add(headerLayout);
		}
		if (includeEnd) {
			proxy.layouts.add(footerLayout);
		}
		return proxy;
	}

	/** Ends a refresh: the header and footer are hidden again. */
	public void onRefreshComplete() {
		// Also used to spring back after a release short of the threshold, so it both ends a
		// refresh and cancels a pull.
		state = State.RESET;
		setLoadingHeight(headerLayout, 0);
		setLoadingHeight(footerLayout, 0);
		headerLayout.show(State.RESET);
		footerLayout.show(State.RESET);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, the content gets every touch.
		if (state == State.REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Both anchors are reset on each down, so a new gesture is measured from its own
			// start.
			initialY = lastY = ev.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY stays at the down position until a drag starts, so dy is the whole move so
			// far, not the step since the last event.
			float dy = ev.getY() - lastY;
			if (Math.abs(dy) > touchSlop) {
				// A downward move pulls only the header when the content is at its start, and an
				// upward move only the footer at its end; any other move is left for the content
				// to scroll.
				if (dy > 0 && isReadyForPullStart()) {
					startDrag(Mode.PULL_FROM_START, ev.getY());
				} else if (dy < 0 && isReadyForPullEnd()) {
					startDrag(Mode.PULL_FROM_END, ev.getY());
				}
			}
			break;
		default:
			isBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the content, so later moves reach
		// onTouchEvent.
		return isBeingDragged;
	}

	private void startDrag(Mode mode, float y) {
		currentMode = mode;
		isBeingDragged = true;
		// The distance is measured from where the drag started, not from the down point, so the
		// slop is not added to the pull.
		initialY = lastY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == State.REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the down only when a pull could start, so later moves come here when no child
			// took the gesture.
			if (isReadyForPullStart() || isReadyForPullEnd()) {
				initialY = lastY = ev.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// Same slop test as in onInterceptTouchEvent, for gestures that reach here without
			// being intercepted.
			if (!isBeingDragged) {
				float dy = ev.getY() - lastY;
				if (dy > touchSlop && isReadyForPullStart()) {
					startDrag(Mode.PULL_FROM_START, ev.getY());
				} else if (dy < -touchSlop && isReadyForPullEnd()) {
					startDrag(Mode.PULL_FROM_END, ev.getY());
				}
			}
			if (isBeingDragged) {
				lastY = ev.getY();
				// A finger 200px below initialY gives a 100px pull after friction.
				pullTo((ev.getY() - initialY) / FRICTION);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				isBeingDragged = false;
				// A release past the threshold starts the refresh; anything shorter collapses both
				// layouts back to RESET.
				if (state == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					onRefreshComplete();
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void pullTo(float distance) {
		LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		// Pulling from the start uses the distance as it is and pulling from the end uses it
		// negated; moving back past the start clamps to 0. PULL_FROM_END with distance -70 gives
		// height 70.
		int height = (int) Math.max(0, currentMode == Mode.PULL_FROM_START ? distance : -distance);
		setLoadingHeight(layout, height);
		// With loadingHeight at 180px (60dp at density 3), a height of 179 shows the pull label
		// and 180 the release label.
		state = height >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		layout.show(state);
	}

	private void startRefreshing() {
		state = State.REFRESHING;
		LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		// Holds the layout at exactly loadingHeight for the refresh, however far the pull went.
		setLoadingHeight(layout, loadingHeight);
		layout.show(state);
		// Which callback runs depends on the direction of the pull that armed the refresh.
		if (onRefreshListener != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void setLoadingHeight(View layout, int height) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// Skips setLayoutParams when the height is unchanged, so a move event that doesn't change
		// it causes no layout request.
		if (params.height != height) {
			params.height = height;
			layout.setLayoutParams(params);
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** Header or footer: an optional icon, the state label and the last-updated line. */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final ImageView icon;
		private final TextView label;
		private final TextView subLabel;
		private CharSequence pullLabel = "";
		private CharSequence releaseLabel = "";
		private CharSequence refreshingLabel = "";

		LoadingLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			icon = new ImageView(context);
			icon.setVisibility(View.GONE);
			addView(icon, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			label = new TextView(context);
			label.setTextColor(0xFF666666);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			texts.addView(label, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			subLabel = new TextView(context);
			subLabel.setTextColor(0xFF8A8A8A);
			subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			subLabel.setVisibility(View.GONE);
			texts.addView(subLabel, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			addView(texts, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		/**
		 * RESET and PULL_TO_REFRESH both show the pull label.
		 */
		void show(State state) {
			if (state == State.RELEASE_TO_REFRESH) {
				label.setText(releaseLabel);
			} else if (state == State.REFRESHING) {
				label.setText(refreshingLabel);
			} else {
				label.setText(pullLabel);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence lastUpdated) {
			subLabel.setText(lastUpdated);
			// Empty or null text hides the second line.
			subLabel.setVisibility(TextUtils.isEmpty(lastUpdated) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			icon.setImageDrawable(drawable);
			// A null drawable hides the icon.
			icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
			// The pull label is the resting one, so it is shown at once; the release and
			// refreshing labels appear only at their next state change.
			show(State.RESET);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			label.setTypeface(tf);
			subLabel.setTypeface(tf);
		}
	}

	/** Hands each label change on to the chosen header/footer. */
	private static class LoadingLayoutProxy implements ILoadingLayout {
		/**
		 * Filled by getLoadingLayoutProxy with the header, the footer or both.
		 */
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout layout : layouts) {
				layout.setLoadingDrawable(drawable);
			}
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setPullLabel(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setReleaseLabel(releaseLabel);
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (LoadingLayout layout : layouts) {
				layout.setTextTypeface(tf);
			}
		}
	}
}
