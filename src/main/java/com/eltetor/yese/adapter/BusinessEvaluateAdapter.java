/*
 * Lists the evaluations of a business: each row shows the reviewer name, date, text, star mark
 * and, when present, one photo. Entries come in through addItem, getView reuses rows through an
 * ItemHolder in the row tag, and setData fills them. Tapping the photo opens TouchGalleryActivity
 * on a one-image list, so the context stored in the constructor is used again at click time.
 */
package com.eltetor.yese.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.yese.R;
import com.eltetor.yese.activity.TouchGalleryActivity;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.bean.Images;
import com.eltetor.yese.utile.PublicUtils;
import com.eltetor.yese.view.MarkStar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BusinessEvaluateAdapter extends BaseAdapter {
	private List<BusinessDetail.Evaluates> data = new ArrayList<BusinessDetail.Evaluates>();
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BusinessEvaluateAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Empty URLs and images still loading show the empty drawable, and loaded images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.empty)
				.showStubImage(R.drawable.empty)
				.cacheInMemory()
				.build();
	}

	@Override
	public View getView(int position, View line, ViewGroup parent) {
		ItemHolder holder;
		// A row is inflated and its views looked up only when none is recycled; otherwise the
		// holder comes back from the tag.
		if (line == null) {
			line = LayoutInflater.from(context).inflate(
					R.layout.business_detail_evaluates_item, null);
			holder = new ItemHolder(line);
			line.setTag(holder);
		} else {
			holder = (ItemHolder) line.getTag();
		}

		setData(data.get(position), holder);
		return line;
	}

	private void setData(final BusinessDetail.Evaluates item, ItemHolder holder) {
		holder.title.setText(item.eEvaluateName);
		holder.time.setText(item.eEvaluateDate);
		holder.content.setText(item.eEvaluateContent);
		holder.star.setMarks(item.eEvaluateStar);
		// The photo is shown and loaded only for a URL that PublicUtils.isEmpty does not reject. A
		// new listener is set on each such bind, so a recycled row opens the photo it currently
		// shows.
		if (!PublicUtils.isEmpty(item.eEvaluateImg)) {
			holder.img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.eEvaluateImg, holder.img,options);
			final Images images = new Images(item.eEvaluateImg);
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The gallery receives a list holding just this photo with a start index of 0.
					// The ArrayList goes into the intent through the Serializable extra overload,
					// under the keys pos and items.
					ArrayList<Images> list = new ArrayList<Images>();
					list.add(images);
					Intent intent = new Intent(context,
							TouchGalleryActivity.class);
					intent.putExtra("pos", 0);
					intent.putExtra("items", list);
					context.startActivity(intent);
				}
			});
		} else {
			// recycled rows may still show a previous evaluation's image
			holder.img.setVisibility(View.GONE);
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
	 * Null input does nothing; isClear true replaces the entries, false appends them, and either
	 * way the list redraws.
	 */
	public void addItem(ArrayList<BusinessDetail.Evaluates> _data, boolean isClear) {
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

	public List<BusinessDetail.Evaluates> getData() {
		return data;
	}

	/**
	 * Holds the five child views, found once per inflated row; the star view uses the same id as
	 * the star in the business list row.
	 */
	public class ItemHolder {
		ImageView img;
		TextView title, time, content;
		MarkStar star;

		public ItemHolder(View line) {
			title = (TextView) line
					.findViewById(R.id.business_detail_evelute_item_name);
			time = (TextView) line
					.findViewById(R.id.business_detail_evelute_item_time);
			content = (TextView) line
					.findViewById(R.id.business_detail_evelute_item_content);
			img = (ImageView) line.findViewById(R.id.business_detail_evaluate_img);
			star = (MarkStar) line
					.findViewById(R.id.business_list_item_mark_star);
		}
	}
}
