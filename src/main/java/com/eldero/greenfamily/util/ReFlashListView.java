/*
 * Makes a zero-height header into a pull-to-refresh area whose height follows touch moves in
 * onTouchEvent. setHeaderHeight alone changes the height and the hint text, which depends on
 * isReflashing, so that flag is always set before the height. Once onReflash runs, the header
 * stays open and ignores pulls until reflashComplete.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的列表：第一行是刷新头（所以数据行的位置从 1 开始），
 * 在顶部下拉到头部完全露出后松手调用 onReflash，调用方刷新完后调 reflashComplete。
 */
public class ReFlashListView extends ListView {

	/**
	 * Finger travel is divided by this, so a 90 px pull grows the header by 50 px.
	 */
	private static final float PULL_RATE = 1.8f;

	private LinearLayout header;
	private TextView tipText;
	private TextView timeText;
	private int headerContentHeight;
	private boolean isReflashing = false;
	private float lastY = -1;
	private IReflashListener iReflashListener;

	public ReFlashListView(Context context) {
		super(context);
		init(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// This is both the release threshold and the resting height while refreshing: 60 dp, for
		// example 120 px at density 2.
		headerContentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		tipText = new TextView(context);
		tipText.setText("下拉可以刷新");
		tipText.setTextColor(0xFF666666);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		header.addView(tipText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		timeText = new TextView(context);
		timeText.setTextColor(0xFF8A8A8A);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		header.addView(timeText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The header starts at height 0. Its layout params are set before it is added, so
		// getHeaderHeight and setHeaderHeight always have params to read and write.
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public void setInterface(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	/** Hides the header and shows the time of this refresh in it. */
	public void reflashComplete() {
		isReflashing = false;
		timeText.setText("上次更新: "
				+ new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
		setHeaderHeight(0);
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
		if (isReflashing) {
			tipText.setText("正在刷新...");
		} else if (height > headerContentHeight) {
			tipText.setText("松开可以刷新");
		} else {
			tipText.setText("下拉可以刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When no down event was seen since the last release, the current point becomes the
			// start, so the first delta is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling works only at the top and not during a refresh; once the header is open,
			// upward moves shrink it too. Returning true stops the list scrolling with the same
			// move, and setSelection(0) keeps the header in view.
			if (!isReflashing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATE));
				setSelection(0);
				return true;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture. Released above the threshold, 130
			// px against 120, the header snaps to 120 and refreshes; otherwise it collapses to 0.
			lastY = -1;
			if (!isReflashing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > headerContentHeight) {
					isReflashing = true;
					setHeaderHeight(headerContentHeight);
					if (iReflashListener != null) {
						iReflashListener.onReflash();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IReflashListener {
		void onReflash();
	}
}
