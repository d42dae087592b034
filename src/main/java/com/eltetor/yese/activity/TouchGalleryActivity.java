/*
 * A full-screen pager over the large images of a serialized Images list. The list comes in the
 * "items" extra, and the pager opens at the "pos" extra, which defaults to 0. getIntentData copies
 * each eTechBigImg URL into items, which init then hands to UrlPagerAdapter. The title shows the
 * 1-based position over the total, so position 2 of 10 reads 3/10.
 */
package com.eltetor.yese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.BasePagerAdapter;
import com.eltetor.yese.adapter.UrlPagerAdapter;
import com.eltetor.yese.bean.Images;
import com.eltetor.yese.view.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

public class TouchGalleryActivity extends BaseActivity {

	/**
	 * Holds only the image URLs, in the order the intent listed them.
	 */
	private List<String> items = new ArrayList<String>();
	private int pos;
	private GalleryViewPager mViewPager;
	private TextView headerText;

	private void initFromIntent() {
		Intent i = getIntent();
		ArrayList<Images> imageList = (ArrayList<Images>) i
				.getSerializableExtra("items");
		for (Images images : imageList) {
			items.add(images.eTechBigImg);
		}
		pos = i.getIntExtra("pos", 0);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.touchgallery);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		initFromIntent();
	}

	@Override
	public void init() {
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);

		headerText = (TextView) findViewById(R.id.business_pics_title_text);

		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				headerText.setText("查看大图(" + (currentPosition + 1) + "/"
						+ items.size() + ")");
			}
		});
		
		mViewPager = (GalleryViewPager) findViewById(R.id.gallery_viewer);
		// Keeps one page on each side of the current page loaded.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(pos);
		// The listener updates the title on later page changes; this line sets it for the starting
		// page.
		headerText.setText("查看大图(" + (pos + 1) + "/" + items.size() + ")");

	}

	@Override
	public void setData() {

	}

}
