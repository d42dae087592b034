package com.eltetor.yese.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the big-picture screen (layout touchgallery, id gallery_viewer); each page is a
 * zoomable UrlTouchImageView.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		// Needed for inflating from layout XML.
		super(context, attrs);
	}
}
