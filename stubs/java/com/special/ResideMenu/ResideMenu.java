// Stand-in for the ResideMenu side menu: takes over the activity's content and shows a left (0) or right (1) menu beside it.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ResideMenu extends FrameLayout {
	private final View[] menus = new View[2];
	private View content;
	private OnMenuListener listener;
	private float scale = 0.5f;
	private boolean shadow = true;
	private int direction;
	private boolean opened, closing;

	public ResideMenu(Context context) {
		super(context);
	}

	public void setBackground(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	/** Puts this view into the decor in place of the activity's content, which it then holds. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		decor.removeView(content);
		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, lp != null ? lp : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener listener) {
		this.listener = listener;
	}

	/** The side opened last: 0 left, 1 right. */
	public int getScaleDirection() {
		return direction;
	}

	public void setScaleValue(float scale) {
		this.scale = scale;
	}

	public void setShadowVisible(boolean visible) {
		shadow = visible;
	}

	/** Inflates the layout as the left (0) or right (1) menu, hidden under the content until opened. */
	public void addMenuView(int layoutRes, int direction) {
		if (menus[direction] != null)
			removeView(menus[direction]);
		View v = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		v.setVisibility(View.GONE);
		addView(v, 0);
		menus[direction] = v;
	}

	public View getMenuView(int direction) {
		return menus[direction];
	}

	/** Shows that menu; the content shrinks to the scale value and moves to the other side. */
	public void openMenu(int direction) {
		// Applied at once, without ResideMenu's open and close animation.
		this.direction = direction;
		for (int i = 0; i < 2; i++)
			if (menus[i] != null)
				menus[i].setVisibility(i == direction ? View.VISIBLE : View.GONE);
		if (content != null) {
			content.setScaleX(scale);
			content.setScaleY(scale);
			content.setTranslationX((direction == 0 ? 1 : -1) * getWidth() * (0.5f + scale / 2 - 0.3f));
			content.setElevation(shadow ? 8 : 0);
		}
		opened = true;
		if (listener != null)
			listener.openMenu();
	}

	public void closeMenu() {
		for (View m : menus)
			if (m != null)
				m.setVisibility(View.GONE);
		if (content != null) {
			content.setScaleX(1);
			content.setScaleY(1);
			content.setTranslationX(0);
			content.setElevation(0);
		}
		opened = false;
		if (listener != null)
			listener.closeMenu();
	}

	/** Touches go through to the content or the open menu; with a menu open, a tap on the content's visible part closes it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No swipe opens a menu here, unlike ResideMenu, where a side drag does; only openMenu
		// opens one.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			closing = opened && content != null && onContent(ev.getX(), ev.getY());
		if (closing) {
			if (action == MotionEvent.ACTION_UP) {
				closing = false;
				closeMenu();
			} else if (action == MotionEvent.ACTION_CANCEL)
				closing = false;
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean onContent(float x, float y) {
		float w = content.getWidth() * scale, h = content.getHeight() * scale;
		float left = content.getLeft() + content.getTranslationX() + (content.getWidth() - w) / 2;
		float top = content.getTop() + (content.getHeight() - h) / 2;
		return x >= left && x < left + w && y >= top && y < top + h;
	}

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}
}
