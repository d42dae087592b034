/*
 * Shows the districts of the user's current city in a grid. The lifecycle hooks load the layout,
 * find the grid and attach an empty adapter. onResume then starts a "getCityDestrict" network task
 * with the stored current city, but only while resultData is null. showListNm hands the returned
 * list to the adapter.
 */
package com.eltetor.yese.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.CiytDistrictAdapter;
import com.eltetor.yese.bean.DistricItem;

import java.util.ArrayList;

public class CityDistrictActivity extends BaseActivity implements
		View.OnClickListener {

	private CiytDistrictAdapter adapter;
	private GridView gridView;
	private ArrayList<DistricItem> listData;

	@Override
	public void loadXml() {
		setContentView(R.layout.city_district);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		gridView = (GridView) findViewById(R.id.index_gridview);
	}

	@Override
	public void setData() {
		setGridView();

	}

	private void setGridView() {
		adapter = new CiytDistrictAdapter(this);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resultData == null) {
			new NetSycTask(this, "getCityDestrict")
					.execute(new String[] { spUtile.getCurCity() });
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showListNm(Object contents) {
		super.showListNm(contents);
		listData = (ArrayList<DistricItem>) contents;
		// An empty result shows a notice, but the list still goes to the adapter.
		if (listData.size() == 0) {
			showText("暂无数据");
		}
		adapter.addItem(listData, true);
	}

	@Override
	public void onClick(View v) {
	}
}
