/*
 * Shows city districts with their business counts and opens the business list for a district when
 * its row's click area is tapped. getView recycles rows through the ItemHolder tag, and setData
 * fills in the name and count and sets the click handler. The handler packs the district id and
 * name into a GetBusinessParams that is passed to BusinessListActivity.
 */
package com.eltetor.yese.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetor.yese.R;
import com.eltetor.yese.activity.BusinessListActivity;
import com.eltetor.yese.bean.DistricItem;
import com.eltetor.yese.bean.GetBusinessParams;

import java.util.ArrayList;
import java.util.List;

public class CiytDistrictAdapter extends BaseAdapter{
	private List<DistricItem> data = new ArrayList<DistricItem>();
	private Context context;
	public CiytDistrictAdapter(Context context) {
		super();
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_district_item, null);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		setData(getItem(position),holder);
		return convertView;
	}
	
	/**
	 * item is final so the listener can read it when tapped; since a new listener is set on every
	 * bind, a recycled row always opens the district it currently shows.
	 */
	private void setData(final DistricItem item, ItemHolder holder) {
		holder.title.setText(item.eDistrictName);
		// A count of 12 is shown as 12家.
		holder.nums.setText(item.eDistrictCountNum+"家");
		holder.click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,BusinessListActivity.class);
				GetBusinessParams param = new GetBusinessParams();
				// Both values are stored on the parameter object, which travels in the intent
				// under the key param.
				param.putParam("eDistrictID", item.eDistrictID);
				param.putParam("eDistrictName", item.eDistrictName);
				intent.putExtra("param", param);
				context.startActivity(intent);
			}
		});
	}
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Narrowed to DistricItem so getView can pass the result to setData without a cast.
	 */
	@Override
	public DistricItem getItem(int position) {
		return data.get(position);
	}

	/**
	 * Null input is ignored; with isClear the old districts are removed first, then the new ones
	 * are appended and the list redraws.
	 */
	public void addItem(ArrayList<DistricItem> _data , boolean isClear){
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
	public List<DistricItem> getData() {
		return data;
	}
	public class ItemHolder {
		/**
		 * click is the child view that takes the taps, separate from the two text views.
		 */
		View click;
		TextView nums ;
		TextView title;
		public ItemHolder(View v){
			click = v.findViewById(R.id.click);
			nums = (TextView) v.findViewById(R.id.city_district_item_nums);
			title = (TextView) v.findViewById(R.id.city_district_item_title);
		}
	}
}
