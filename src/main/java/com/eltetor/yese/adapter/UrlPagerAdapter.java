/*
 * Each page is a new UrlTouchImageView that fills the pager and loads its url; it goes into the
 * container and serves as the page's key.
 */
package com.eltetor.yese.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.eltetor.yese.view.UrlTouchImageView;

import java.util.List;

/**
 * One zoomable UrlTouchImageView per picture url.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView iv = new UrlTouchImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setUrl(mResources.get(position));
		collection.addView(iv, 0);
		return iv;
	}
}
