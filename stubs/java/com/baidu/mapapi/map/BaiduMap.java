// Stand-in for the Baidu map SDK's BaiduMap: keeps markers, centre and info window, and shows them in its MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers as clickable ImageView children of its MapView; unlike the Baidu map, it has no
 * zoom levels, and its projection maps degrees to pixels linearly, with one scale for both axes,
 * rather than by Mercator projection.
 */
public class BaiduMap {
	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	ImageView infoView;
	LatLng target = new LatLng(0, 0);
	/** Screen pixels per degree; set when bounds are fitted. */
	double scale = 10000;
	private OnMarkerClickListener markerClickListener;
	OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Marker addOverlay(OverlayOptions options) {
		final Marker m = new Marker((MarkerOptions) options);
		m.view = new ImageView(view.getContext());
		if (m.options.icon != null)
			m.options.icon.showIn(m.view);
		m.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(m);
			}
		});
		markers.add(m);
		view.addView(m.view, wrap());
		if (infoView != null)
			infoView.bringToFront();
		return m;
	}

	public void setMapStatus(MapStatusUpdate u) {
		target = u.target;
		int w = view.getWidth(), h = view.getHeight();
		if (u.bounds != null && w > 0 && h > 0) {
			double lat = u.bounds.northeast.latitude - u.bounds.southwest.latitude;
			double lng = u.bounds.northeast.longitude - u.bounds.southwest.longitude;
			if (lat > 0 || lng > 0)
				scale = Math.min(lng > 0 ? w * 0.8 / lng : Double.MAX_VALUE, lat > 0 ? h * 0.8 / lat : Double.MAX_VALUE);
		}
		view.requestLayout();
	}

	/** No animation here: the change is applied at once. */
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	public Projection getProjection() {
		return new Projection();
	}

	public void showInfoWindow(final InfoWindow w) {
		if (infoView != null)
			view.removeView(infoView);
		infoWindow = w;
		infoView = new ImageView(view.getContext());
		w.bitmap.showIn(infoView);
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (w.listener != null)
					w.listener.onInfoWindowClick();
			}
		});
		view.addView(infoView, wrap());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touchListener = l;
	}

	private static FrameLayout.LayoutParams wrap() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Removes every marker and the info window. */
	public void clear() {
		for (Marker m : markers)
			view.removeView(m.view);
		if (infoView != null)
			view.removeView(infoView);
		markers.clear();
		infoWindow = null;
		infoView = null;
	}

	/** Maps screen pixels of the MapView to coordinates around the map's centre target. */
	public class Projection {

		public LatLng fromScreenLocation(Point p) {
			return new LatLng(target.latitude - (p.y - view.getHeight() / 2) / scale,
					target.longitude + (p.x - view.getWidth() / 2) / scale);
		}

		public Point toScreenLocation(LatLng l) {
			return new Point((int) Math.round(view.getWidth() / 2 + (l.longitude - target.longitude) * scale),
					(int) Math.round(view.getHeight() / 2 - (l.latitude - target.latitude) * scale));
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
