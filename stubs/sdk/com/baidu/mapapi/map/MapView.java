// Stand-in for the Baidu map SDK: the map widget, a FrameLayout usable from XML holding a
// BaiduMap. Child 0 is the map surface (draws the BaiduMap), child 1 the logo label (the app
// removes it with removeViewAt(1)). No tiles are loaded.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final View surface;
	private boolean scaleControl = true;
	private boolean zoomControls = true;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		surface = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				map.draw(canvas);
			}
		};
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Map");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
	}

	void redraw() {
		surface.invalidate();
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControl = show;
	}

	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	public void onResume() {
		redraw();
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
