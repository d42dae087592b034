/*
 * Feeds a grid whose cells show an image loaded from each entry's eTechImg URL and its eTechName
 * text. Entries arrive through addItem, which appends or replaces them and refreshes the grid.
 * getView reuses recycled cells through the ItemHolder kept in each cell's tag and logs the
 * position on every call.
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
import com.eltetor.yese.bean.Images;
import com.eltetor.yese.utile.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter for detail images.
 */
public class BusinessDetailGridAdapter extends BaseAdapter{
	private ArrayList<Images> data = new ArrayList<Images>();
	private Context context;
	private DisplayImageOptions options;
	private com.vallaren.universalimageloader.core.ImageLoader imageLoader;
	public BusinessDetailGridAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Images are cached on disc only, not in memory; empty URLs and pending loads show the
		// default drawable.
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
		// View lookups run once per inflated cell; recycled cells get their holder back from the
		// tag and are simply rebound with the entry at this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.business_detail_grid_item, null);
			holder = new ItemHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.index_cata_img);
			holder.title = (TextView) convertView.findViewById(R.id.index_cata_title);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}
		displayImg(data.get(position),holder);
		holder.title.setText(data.get(position).eTechName);
		return convertView;
	}
	
	private void displayImg(Images image,
			ItemHolder holder) {
		imageLoader.displayImage(image.eTechImg, holder.img,options);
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
	 * Null input is ignored; with isClear the old entries are dropped before the new ones are
	 * appended, then the grid redraws.
	 */
	public void addItem(ArrayList<Images> _data , boolean isClear){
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
	 * Returns the live list, so edits through it appear only after notifyDataSetChanged.
	 */
	public ArrayList<Images> getData() {
		return data;
	}
}
