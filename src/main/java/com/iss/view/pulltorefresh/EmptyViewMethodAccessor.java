package com.iss.view.pulltorefresh;

import android.view.View;

/**
 * Simple Interface which allows us to call the setEmptyView methods.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Declares both setters so callers can reach either through one type.
	 */
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
