/*
 * Fills the slide-out menu list from ResideMenuLeft entries, one inflated residemenu_item row per
 * entry, with an icon and a title. getView reuses a recycled row and its ItemHolder when it gets
 * one, and setData writes the entry into the holder's views. addItem is the only way the adapter
 * itself changes the list.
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
import com.eltetor.yese.bean.ResideMenuLeft;

import java.util.ArrayList;
import java.util.List;

public class ResideMenuLeftAdapter extends BaseAdapter {
	
	private Context context;
	private List<ResideMenuLeft> data = new ArrayList<ResideMenuLeft>();
	public ResideMenuLeftAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View line, ViewGroup parent) {
		ItemHolder holder;
		// A new row is inflated and its views are looked up once. After that the holder stored in
		// the tag spares findViewById on reuse.
		if(line == null){
			line = LayoutInflater.from(context).inflate(R.layout.residemenu_item,null);
			holder = new ItemHolder(line);
			line.setTag(holder);
		}else{
			holder = (ItemHolder) line.getTag();
		}
		setData(data.get(position),holder);
		return line;
		
	}

	private void setData(ResideMenuLeft item, ItemHolder holder) {
		// dId is used as a drawable resource ID, so it must name a valid resource.
		holder.img.setImageResource(item.dId);
		holder.title.setText(item.name);
	}
	
	public class ItemHolder{
		
		TextView title;
		ImageView img;
		public ItemHolder(View line){
			img = (ImageView) line.findViewById(R.id.iv_icon);
			title = (TextView) line.findViewById(R.id.iv_title);
		}
		
	}
	
	/**
	 * A null list is ignored. With clear true the entries are replaced, and otherwise they are
	 * appended, then the list is redrawn.
	 */
	public void addItem(ArrayList<ResideMenuLeft> items,boolean clear){
		if(items != null){
			if(clear)
				data.clear();
			data.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<ResideMenuLeft> getData(){
		return data;
	}

}
