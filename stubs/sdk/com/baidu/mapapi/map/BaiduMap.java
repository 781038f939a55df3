// Stand-in for the Baidu map SDK: the map of a MapView. It keeps the map status (centre, zoom),
// the markers and the listeners, and draws the markers on a plain background (no tiles).
// setMapStatus changes the status without calling the status listener (like a program move).
// Hooks for a run (a user's gestures): moveTo(LatLng) drags the map there, calling
// OnMapStatusChangeListener start/change/finish; clickMarker(Marker) taps a marker, calling
// OnMarkerClickListener; getMarkers() lists the markers, getMapStatus() reads the status.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	LatLng centre = new LatLng(39.915, 116.404);
	float zoom = 12;
	private boolean myLocationEnabled;
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			centre = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.redraw();
	}

	public MapStatus getMapStatus() {
		return new MapStatus(centre, centreScreen(), zoom);
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/**
	 * Only stores the flag, so no location layer is drawn, while the Baidu SDK turns on its
	 * my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Marker addOverlay(OverlayOptions options) {
		// Any OverlayOptions other than MarkerOptions fails here with a ClassCastException,
		// whereas the Baidu SDK also adds other overlays, such as polylines and circles.
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		view.redraw();
		return marker;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/** For a run: the markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** For a run: a tap on the marker. Returns what the listener returns (false if none). */
	public boolean clickMarker(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}

	/** For a run: the user drags the map so that target is at its centre. */
	public void moveTo(LatLng target) {
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(getMapStatus());
		}
		centre = target;
		view.redraw();
		if (statusListener != null) {
			statusListener.onMapStatusChange(getMapStatus());
			statusListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	void clear() {
		markers.clear();
		view.redraw();
	}

	Point centreScreen() {
		return new Point(view.getWidth() / 2, view.getHeight() / 2);
	}

	void draw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xED, 0xEA, 0xE2));
		Projection projection = getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// Markers are drawn in the order they were added and zIndex is ignored, unlike the Baidu
		// SDK, where a higher zIndex draws on top.
		for (Marker marker : markers) {
			if (marker.position == null) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.position);
			Bitmap icon = marker.icon != null ? marker.icon.load(view.getResources()) : null;
			if (icon != null) {
				// anchored at the middle of its bottom edge
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
			} else {
				canvas.drawCircle(p.x, p.y, 12, paint);
			}
		}
	}
}
