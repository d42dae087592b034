/*
 * Lists the user's favourite businesses and lets the user open or remove one. setData starts a
 * "geteBusinessFavorite" fetch and wires the list. A tap opens BusinessDetailActivity with the
 * row's eBusinessID. A long press asks for confirmation, then sends "doBusinessFavorite" with that
 * ID and "0". showResult tells the two calls apart by the method name. After a removal it shows
 * the server message and fetches the list again; a fetched list is handed to the adapter.
 */
package com.eltetor.yese.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.BuinessAdapter;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.BusinessListItem;

import java.util.ArrayList;

public class CollectBusinessActivity extends BaseActivity {

	private ListView listView;

	private BuinessAdapter adapterList;
	protected ArrayList<BusinessListItem> dataList;

	@Override
	public void loadXml() {
		setContentView(R.layout.collect_bussiness);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		setTitle("我的收藏");
		setRightVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.collect_list);
		dataList = new ArrayList<BusinessListItem>();
	}

	@Override
	public void setData() {
		new NetSycTask(this, "geteBusinessFavorite").execute(new String[] {});
		adapterList = new BuinessAdapter(this);
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,
						BusinessDetailActivity.class);
				// position indexes the adapter's current data, so that data must match the rows on
				// screen.
				intent.putExtra("id",
						adapterList.getData().get(position).eBusinessID);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showDlg("您确定要删除此条商家收藏?", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The ID is read when the user confirms, from the adapter's data
								// at that moment.
								new NetSycTask(mContext, "doBusinessFavorite",
										true)
										.execute(new String[] {
												adapterList.getData()
														.get(position).eBusinessID,
												"0" });
							}
						}, "取消", null);
				return true;
			}
		});
		// The empty view is inflated into the list's own parent, because setEmptyView does not add
		// the view to the layout. The ListView then shows that view whenever the adapter has no
		// rows.
		ViewGroup parent = (ViewGroup) listView.getParent();
		View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_fav_list, parent, false);
		parent.addView(empty);
		listView.setEmptyView(empty);
	}

	@Override
	public boolean showResult(Object result) {
		if ("doBusinessFavorite".equals(method)) {
			showText(((BaseGsonBean) result).ReturnMsg);
			// The list is fetched again after a removal rather than dropping the row locally, so
			// the rows follow the server's state.
			new NetSycTask(this, "geteBusinessFavorite").execute(new String[] {});
			return true;
		} else if ("geteBusinessFavorite".equals(method)) {
			BaseGsonBean<ArrayList<BusinessListItem>> mList = (BaseGsonBean<ArrayList<BusinessListItem>>) result;
			adapterList.addItem(mList.contents, true);
			return true;
		}
		// Results of other methods fall back to the base handling.
		return super.showResult(result);
	}

}
