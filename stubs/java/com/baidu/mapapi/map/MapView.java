// Stand-in for the Baidu map SDK's MapView: no tiles; markers and the info window are child ImageViews, a drag pans the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private float lastX, lastY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here, while the SDK's MapView pauses and resumes its map drawing.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/** Every touch goes to the map's touch listener; a move pans the centre with the finger. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			map.target = new LatLng(map.target.latitude + (ev.getY() - lastY) / map.scale,
					map.target.longitude - (ev.getX() - lastX) / map.scale);
			requestLayout();
		}
		lastX = ev.getX();
		lastY = ev.getY();
		if (map.touchListener != null)
			map.touchListener.onTouch(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	/** Puts each marker's bottom centre on its point, and the info window above its point by its offset. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		BaiduMap.Projection p = map.getProjection();
		for (Marker m : map.markers)
			if (m.options.position != null)
				place(m.view, p.toScreenLocation(m.options.position), 0);
		if (map.infoView != null)
			place(map.infoView, p.toScreenLocation(map.infoWindow.position), map.infoWindow.yOffset);
	}

	private void place(View v, Point pt, int dy) {
		int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
		v.layout(pt.x - w / 2, pt.y + dy - h, pt.x - w / 2 + w, pt.y + dy);
	}
}
