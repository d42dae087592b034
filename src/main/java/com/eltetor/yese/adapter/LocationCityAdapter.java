/*
 * Lists city names, one text row per CityBean.City entry. addItem fills or replaces the entries
 * and redraws. getView reuses rows through the ItemHolder tag, logs each position and writes the
 * name of the city at that position.
 */
package com.eltetor.yese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.yese.R;
import com.eltetor.yese.bean.CityBean;
import com.eltetor.yese.utile.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocationCityAdapter extends BaseAdapter{
	private List<CityBean.City> data = new ArrayList<CityBean.City>();
	private Context context;
	private DisplayImageOptions options;
	private com.vallaren.universalimageloader.core.ImageLoader imageLoader;
	public LocationCityAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.showImageForEmptyUri(R.drawable.image_default)
		.showStubImage(R.drawable.image_default)
		.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PublicUtils.log(""+position);
		ItemHolder holder ;
		// Only the title view is looked up when a row is inflated; recycled rows take it back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.location_city_item, null);
			holder = new ItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.location_city_item_title);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.title.setText("");
		// The row is always overwritten with the current city's name, so no text from a recycled
		// row survives.
		holder.title.setText(data.get(position).eCityName);
		return convertView;
	}
	
	
	public class ItemHolder {
		ImageView img;
		TextView title;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Null input is ignored; isClear true replaces the entries, false appends them, and either way
	 * the list is notified to redraw.
	 */
	public void addItem(ArrayList<CityBean.City>  _data , boolean isClear){
		if (_data == null) {
			return;
		}
		if (isClear) {
			data.clear();
		}
		data.addAll(_data);
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns the live list; changes made through it need notifyDataSetChanged to show.
	 */
	public List<CityBean.City> getData() {
		return data;
	}
}
