/*
 * Fills a grid of category cells, each showing an icon from a drawable resource id and the
 * category name taken from an EntertainmentItem. Items arrive through addItem, which appends or
 * replaces them and refreshes the grid. getView reuses cells through the ItemHolder kept in the
 * view tag.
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
import com.eltetor.yese.bean.EntertainmentItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Category grid using local drawable ids.
 */
public class GridAdapter extends BaseAdapter{
	private List<EntertainmentItem> data = new ArrayList<EntertainmentItem>();
	private Context context;
	private DisplayImageOptions options;
	private com.vallaren.universalimageloader.core.ImageLoader imageLoader;
	public GridAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder ;
		// Views are looked up once per inflated cell and kept in the tag; recycled cells reuse
		// them and are rebound with the item at this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_category_item, null);
			holder = new ItemHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.index_cata_img);
			holder.title = (TextView) convertView.findViewById(R.id.index_cata_title);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}
		displayImg(data.get(position), holder);
		holder.title.setText(data.get(position).geteCategoryName());
		return convertView;
	}
	
	/**
	 * The icon is set straight from the resource id held by the item, with no network load, so it
	 * shows as soon as the cell is bound.
	 */
	private void displayImg(EntertainmentItem entertainmentItem,
			ItemHolder holder) {
		holder.img.setImageResource(entertainmentItem.geteCategoryImgID());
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
	 * Null input is ignored; with isClear the existing items are removed before the new ones are
	 * appended, then the grid redraws.
	 */
	public void addItem(ArrayList<EntertainmentItem> _data , boolean isClear){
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
	 * Returns the backing list itself; edits through it appear only after notifyDataSetChanged.
	 */
	public List<EntertainmentItem> getData() {
		return data;
	}
}
