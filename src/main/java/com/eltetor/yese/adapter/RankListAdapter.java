/*
 * Shows business beans in a list view as a grid with three per row. Each list position is one
 * TableLayout holding a single TableRow. getView builds or reuses that row through createRow and
 * createItemView, then setRowData and setRow map it to its slice of the data, and setRowItemData
 * binds each cell's image, title and click. The data list is shared state: addItem changes it and
 * notifies the view, and the row and cell counts are worked out again from its size on each call.
 */
package com.eltetor.yese.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eltetor.yese.R;
import com.eltetor.yese.bean.BusinessBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter{

	private List<BusinessBean> data = new ArrayList<BusinessBean>();
	private Context context;
	private AdapterView.OnItemClickListener itemListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public RankListAdapter(Context context){
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.empty)
				.showStubImage(R.drawable.empty)
				.cacheInMemory()
				.build();
	}
	
	// Each row shows three items
	@Override
	public int getCount() {
		// Rows are the item count divided by three, rounded up. For example, 7 items give
		// ceil(2.33) = 3 rows, 6 items give 2, and an empty list gives 0.
		return (int) (data.size() == 0 ? 0 : Math.ceil(data.size()/3.0));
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
	public View getView(final int position, View v, ViewGroup parent) {
		// For example, with 7 items, row 2 is the last row and gets 7 % 3 = 1 cell. With 6 items,
		// the last row gets 6 % 3 = 0, which builds a full row.
		int cells = position == getCount() - 1 ? data.size()%3 : 0;
		// The cell count is fixed when the view is built: the last row gets size%3 cells (0
		// means a full row of three), every other row gets three. A recycled row with another
		// count is built anew.
		if(v == null || ((TableRow) ((TableLayout) v).getChildAt(0)).getChildCount() != (cells == 0 ? 3 : cells)){
			v = new TableLayout(context);
			createRow((TableLayout) v, cells);
		}
		// Data is bound on every call, for fresh and recycled rows alike, so a reused row never
		// keeps the items it showed before.
		setRowData((TableLayout)v,position);
		return v;
	}

	
	private void setRowData(TableLayout v,int position) {
		TableRow row = (TableRow) v.getChildAt(0);
		// Row r starts at data index r * 3. For example, row 2 of 7 items starts at index 6 and
		// fills only cell 0.
		setRow(row,position == getCount() - 1 ? data.size()%3 : 0,position*3);
	}
	
	// Cases fall through on purpose: 0 fills three cells, 2 fills two, 1 fills one
	private void setRow(TableRow row,int cells,int firstIndex){
		switch(cells){
		case 0:
			setRowItemData(row.getChildAt(2), firstIndex + 2);
		case 2:
			setRowItemData(row.getChildAt(1), firstIndex + 1);
		case 1:
			setRowItemData(row.getChildAt(0), firstIndex);
		}
	}
	
	private void setRowItemData(final View childAt, final int position) {
		// The listener is replaced on each bind and reports the cell view and its index in the
		// data list, not the row position, with a null parent and id 0. setOnItemClick must have
		// been called before a cell is tapped.
		childAt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemListener.onItemClick(null, childAt, position, 0);
			}
		});
		// The holder was attached as the tag in createItemView, so every cell built by createRow
		// has one.
		ItemHolder holder = (ItemHolder) childAt.getTag();
		BusinessBean item = data.get(position);
		// The empty drawable shows while an image loads and when its URI is empty. Loaded images
		// are cached in memory and on disc.
		imageLoader.displayImage(item.eBusinessImg, holder.img, options);
		holder.title.setText(item.eBusinessName);
	}

	private void createRow(TableLayout v, int cells) {
		// Cells are added in order, so a row of n cells has children 0 to n-1, which matches the
		// indices setRow reads.
		TableRow row = new TableRow(context);
		row.setGravity(Gravity.CENTER);
		switch(cells){
		case 0:
			row.addView(createItemView());
		case 2:
			row.addView(createItemView());
		case 1:
			row.addView(createItemView());
		}
		v.addView(row);
	}

	private View createItemView() {
		View v = LayoutInflater.from(context).inflate(R.layout.rank_item,null);
		// Each cell gets weight 1.0, so the cells present share the row width equally. The cast
		// below requires the root of rank_item to be a RelativeLayout.
		v.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		((RelativeLayout)v).setGravity(Gravity.CENTER);
		ItemHolder holder = new ItemHolder(v);
		v.setTag(holder);
		return v;
	}

	/**
	 * A null list is ignored and nothing is redrawn. With clear true the new items replace the old
	 * ones, and otherwise they are appended, duplicates included.
	 */
	public void addItem(ArrayList<BusinessBean> items,boolean clear){
		if(items != null){
			if(clear)
				data.clear();
			data.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	public class ItemHolder{
		ImageView img;
		TextView title;
		public ItemHolder(View v){
			img = (ImageView) v.findViewById(R.id.rank_item_img);
			title = (TextView) v.findViewById(R.id.rank_item_title);
		}
	}
	
	public void setOnItemClick(AdapterView.OnItemClickListener itemListener){
		this.itemListener = itemListener;
	}

	/**
	 * Returns the backing list itself. Changes made through it do not call notifyDataSetChanged.
	 */
	public List<BusinessBean> getData(){
		return data;
	}
}
