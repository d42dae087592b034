/*
 * Binds a list of business entries to list rows, each showing a picture, name, average spend,
 * discount tag, address, distance and star mark. Callers fill or replace the backing list through
 * addItem, which refreshes the attached view. getView reuses recycled rows through an ItemHolder
 * kept in each row's tag and hands the entry at that position to setData. The image loader
 * singleton and its display options are set up once in the constructor and shared by every row.
 */
package com.eltetor.yese.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.yese.R;
import com.eltetor.yese.bean.BusinessListItem;
import com.eltetor.yese.view.MarkStar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BuinessAdapter extends BaseAdapter{
	private List<BusinessListItem> data = new ArrayList<BusinessListItem>();
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public BuinessAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Rows with no image URL, and rows whose image is still loading, show the default
		// drawable; loaded images are kept both in memory and on disc.
		options = new DisplayImageOptions.Builder()
					.cacheOnDisc()
					.showImageForEmptyUri(R.drawable.image_default)
					.showStubImage(R.drawable.image_default)
					.cacheInMemory()
					.build();
	}
	@Override
	public View getView(int position, View line, ViewGroup parent) {
		ItemHolder holder;
		// A new row is inflated only when the list has none to recycle; its view lookups are
		// stored as the tag so later binds skip findViewById.
		if (line == null) {
			line = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
			holder = new ItemHolder(line);
			line.setTag(holder);
		}else {
			holder = (ItemHolder) line.getTag();
		}
		
		setData(data.get(position),holder);
		return line;
	}

	/**
	 * Every field is rewritten on each bind because the holder may belong to a recycled row that
	 * showed another business.
	 */
	private void setData(BusinessListItem item, ItemHolder holder) {
		imageLoader.displayImage(item.eBusinessImg, holder.img,options);
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (item.eBusinessVerify==1) {
			list.add(R.drawable.verify);	
		}
		holder.title.setText(item.eBusinessName);
		
		// For an amount of 80 the text is 人均:￥80, six characters long, so both spans run from
		// index 3 to 6: only the currency sign and the number are enlarged 1.2 times and coloured,
		// while the prefix keeps the normal style. If building the spans throws, the plain text
		// set here stays.
		holder.xiaoFei.setText("人均:￥"+item.eBusinessMoneyLow);
		try {
			SpannableString span1 = new SpannableString(holder.xiaoFei.getText());
			span1.setSpan(new RelativeSizeSpan(1.2f), 3,holder.xiaoFei.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span1.setSpan(new ForegroundColorSpan(Color.parseColor("#FE3b0b")), 3,holder.xiaoFei.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.xiaoFei.setText(span1); 	
		} catch (Exception e) {
		}
		
		// Visibility is reset first because a recycled row may have been hidden by type 0. Types 1
		// and 2 pick green or orange text and background, and any other value leaves the tag shown
		// with whatever colours the view already has.
		holder.tag.setVisibility(View.VISIBLE);
		holder.tag.setText(item.eDiscountsName);
		
		switch(item.eDiscountType) {
		case 0:	
			holder.tag.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.tag.setTextColor(context.getResources().getColor(R.color.text_green));
			holder.tag.setBackgroundResource(R.drawable.round_corner_bg_green);
			break;
		case 2:
			holder.tag.setTextColor(context.getResources().getColor(R.color.text_orange));
			holder.tag.setBackgroundResource(R.drawable.round_corner_bg_orange);
			break;
		}
		
		
		holder.address.setText(item.eBusinessAddress);
		
		holder.distance.setText(item.eBusinessDistance);
		// A star value that fails to parse shows no stars.
		try {
			// A null star string throws here as well and is caught the same way.
			holder.star.setMarks(Float.parseFloat(item.eBusinessStar));
		} catch (Exception e) {
			holder.star.setMarks(0);
		}
		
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
	 * A null list is ignored; otherwise the entries are appended, or replace the current ones when
	 * isClear is true, and the view is told to redraw.
	 */
	public void addItem(ArrayList<BusinessListItem> _data , boolean isClear){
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
	 * Returns the backing list itself, so changes made through it are not shown until
	 * notifyDataSetChanged is called.
	 */
	public List<BusinessListItem> getData() {
		return data;
	}
	public class ItemHolder {
		ImageView img;	
		TextView title ,tag,xiaoFei, address, distance;
		MarkStar star;
		
		public ItemHolder(View line){
			img = (ImageView) line.findViewById(R.id.business_list_item_img);
			title = (TextView) line.findViewById(R.id.business_list_item_name);
			tag = (TextView) line.findViewById(R.id.business_list_item_tag);
			xiaoFei = (TextView) line.findViewById(R.id.business_list_item_mark_text);
			address = (TextView) line.findViewById(R.id.business_list_item_address);
			distance = (TextView) line.findViewById(R.id.business_list_item_distance);
			star = (MarkStar) line.findViewById(R.id.business_list_item_mark_star);
		}
	}
}
