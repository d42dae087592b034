// Stand-in for the pull-to-refresh library's base view: wraps a refreshable view and turns pulls at its ends into listener calls.
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** The pull indicator; the subclass puts it into the refreshable view. */
	final TextView indicator;
	private final T refreshableView;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private CharSequence label = "";
	private float downY;
	private boolean tracking, atStart, atEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		indicator = new TextView(context);
		indicator.setTextSize(12);
		indicator.setGravity(Gravity.CENTER);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first row at its top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last row at its bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void onRefreshComplete() {
		indicator.setText(label);
	}

	/**
	 * Both flags are ignored here; the library sets the label only on the loading layouts of the
	 * ends it is asked for.
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence text) {
				label = text == null ? "" : text;
				indicator.setText(label);
			}
		};
	}

	/** Down, moves, up: a drag down past the touch slop begun at the top calls onPullDownToRefresh, a drag up begun at the bottom onPullUpToRefresh. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			tracking = true;
			atStart = isReadyForPullStart();
			atEnd = isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (tracking && mode != Mode.DISABLED && listener != null
					&& Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dy > 0 && atStart) {
					indicator.setText("正在刷新...");
					listener.onPullDownToRefresh(this);
				} else if (dy < 0 && atEnd) {
					indicator.setText("正在加载...");
					listener.onPullUpToRefresh(this);
				}
			}
			tracking = false;
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	public enum Mode {
		DISABLED, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}
}
