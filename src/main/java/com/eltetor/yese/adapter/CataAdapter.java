/*
 * Generic adapter for one-line menu rows, where each item's label comes from whichever bean type
 * it is. getView reads the item at the position and checks its runtime type against seven bean
 * classes, taking a different name field from each. T is not constrained, so the type check, not
 * the generic parameter, decides what is shown. Data is loaded through addItem and refreshed with
 * notifyDataSetChanged.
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
import com.eltetor.yese.bean.BusinessListResult;
import com.eltetor.yese.bean.EntertainmentItem;
import com.eltetor.yese.bean.HotRankBean;

import java.util.ArrayList;
import java.util.List;

public class CataAdapter<T> extends BaseAdapter{
	private List<T> data = new ArrayList<T>();
	private Context context;
	public CataAdapter(Context context) {
		super();
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder ;
		// Only the text view is looked up when a row is inflated; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_businesslist, null);
			holder = new ItemHolder();

			holder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}

		// The first matching branch wins; an item of none of these types leaves the title with
		// whatever text a recycled row had, or the layout's own text for a fresh row.
		Object item = getItem(position);
		if (item instanceof BusinessListResult.DistrictS) {
			holder.title.setText(((BusinessListResult.DistrictS) item).eDistrictName);
		}else if (item instanceof HotRankBean.CatagoryBean) {
			holder.title.setText(((HotRankBean.CatagoryBean) item).eCategoryName);
		}else if (item instanceof BusinessListResult.Discounts) {
			holder.title.setText(((BusinessListResult.Discounts) item).eDiscountType);
		}else if (item instanceof BusinessListResult.BusinesslikeS) {
			holder.title.setText(((BusinessListResult.BusinesslikeS) item).likeName);
		}else if (item instanceof HotRankBean.OrderByBean) {
			holder.title.setText(((HotRankBean.OrderByBean) item).orderByName);
		}else if (item instanceof EntertainmentItem) {
			holder.title.setText(((EntertainmentItem) item).geteCategoryName());
		}else if (item instanceof BusinessListResult.DistanceList) {
			holder.title.setText(((BusinessListResult.DistanceList) item).eDistanceName);
		}
		// Keeping the row non-clickable stops it from taking the touch, so the list's own
		// item-click handling receives it.
		convertView.setClickable(false);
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
	 * A null list is ignored; isClear true empties the data before the new items are appended, and
	 * the menu redraws.
	 */
	public void addItem(ArrayList<T> _data , boolean isClear){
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
	 * Returns the live list, so edits made through it need notifyDataSetChanged to show.
	 */
	public List<T> getData() {
		return data;
	}
}
