/*
 * Base for pagers over picture urls: the page count is the list size, subclasses build the pages,
 * and setPrimaryItem tells the listener only when the current page changes.
 */
package com.eltetor.yese.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of picture urls; tells its listener when the page shown changes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final List<String> mResources;
	protected final Context mContext;
	/**
	 * Starts at -1 so the first page, 0, also counts as a change.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager may report the same page again; this keeps the listener from hearing it twice.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view instantiateItem returned, so it can be removed directly;
		// isViewFromObject relies on that same identity.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
