/*
 * Shows a paged, location-based list of businesses, with category and sort menus opened from a
 * list header. Every load goes through loadData, which requests one page of PAGE_SIZE items for
 * the current city, category, order and page number. The reply arrives in showResult, which fills
 * the two filter menus once, records the refresh time, and either replaces or appends list rows
 * according to isClear. Menu picks and pull-down reset to page 1 with isClear true, and pull-up
 * moves to the next page and appends. showDlg starts true, so a dialog shows for loads until the
 * first pull turns it off for good.
 */
package com.eltetor.yese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.CataAdapter;
import com.eltetor.yese.adapter.RankListAdapter;
import com.eltetor.yese.bean.BusinessBean;
import com.eltetor.yese.bean.HotRankBean;
import com.eltetor.yese.utile.PublicUtils;
import com.eltetor.yese.view.MenuSelectView;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class RankActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;

	private RankListAdapter adapter;
	private View header;
	private MenuSelectView menuCatagory;
	private CataAdapter<HotRankBean.CatagoryBean> cataAdapter;

	/**
	 * Kept as a string because it is passed straight as a request argument; pull-up parses it to
	 * count the items already covered.
	 */
	private static final String PAGE_SIZE = "12";
	/**
	 * True when the next reply replaces the list, false when it is appended; loadData also uses it
	 * to undo a page bump when it sends nothing.
	 */
	private boolean isClear = true;
	/**
	 * The last reply; pull-up reads its contentsNum to tell whether more pages remain.
	 */
	private HotRankBean result;
	private ArrayList<BusinessBean> listData;
	/**
	 * The 1-based page to request next.
	 */
	private int curPageNum = 1;
	/**
	 * The selected sort id, null until a sort is picked; it is sent as-is.
	 */
	private String curOder;
	private CataAdapter<HotRankBean.OrderByBean> orderByAdapter;
	private TextView catagoryText;
	private TextView orderText;
	/**
	 * The selected category id, null until a category is picked.
	 */
	protected String curCata;
	protected String curCataId;
	private boolean showDlg = true;

	@Override
	public void loadXml() {
		setContentView(R.layout.rank);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.rank_list);
		listView = pullRefreshListView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.drawable.empty));

		// The header is added to the list here; on older Android versions a header must be added
		// before setAdapter, which setListView calls.
		header = getLayoutInflater().inflate(R.layout.rank_menu, null);
		listView.addHeaderView(header);

		// The popup menu lives in the activity layout, while the two texts that open it come from
		// the header.
		menuCatagory = (MenuSelectView) findViewById(R.id.rank_cata_layout);
		catagoryText = (TextView) header.findViewById(R.id.rank_menu_left_text);
		orderText = (TextView) header.findViewById(R.id.rank_menu_right_text);
	}

	@Override
	public void setData() {
		setListView();

		setCataMenu();

	}

	private void setCataMenu() {

		header.findViewById(R.id.rank_menu_left).setOnClickListener(this);
		header.findViewById(R.id.rank_menu_right).setOnClickListener(this);

		cataAdapter = new CataAdapter<HotRankBean.CatagoryBean>(this);
		menuCatagory.setAdapter(MenuSelectView.MENU_1, cataAdapter);

		orderByAdapter = new CataAdapter<HotRankBean.OrderByBean>(this);
		menuCatagory.setAdapter(MenuSelectView.MENU_3, orderByAdapter);

		// Picking a category restarts at page 1 with a replacing load; arg2 indexes the adapter's
		// data directly.
		menuCatagory.setOnItemSelectListener(MenuSelectView.MENU_1, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				curCata = cataAdapter.getData().get(arg2).eCategoryID;
				catagoryText.setText(cataAdapter.getData().get(arg2).eCategoryName);
				curPageNum = 1;
				isClear = true;
				loadData();
				menuCatagory.dismiss();
			}
		});

		// Picking a sort order resets the page and reload in the same way as the category menu.
		menuCatagory.setOnItemSelectListener(MenuSelectView.MENU_3, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				curOder = orderByAdapter.getData().get(arg2).orderByID;
				orderText.setText(orderByAdapter.getData().get(arg2).orderByName);
				curPageNum = 1;
				isClear = true;
				loadData();
				menuCatagory.dismiss();
			}
		});

	}

	private void setListView() {
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				curPageNum = 1;
				isClear = true;
				showDlg = false;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// All items are loaded once contentsNum is at most pages × 12. For example, with
				// 30 items on page 3, 36 ≥ 30, so nothing is fetched; on page 2, 24 < 30, so page
				// 3 is requested. With no request, the spinner is closed by hand after one second.
				if (null != result
						&& result.contentsNum <= curPageNum
								* Integer.valueOf(PAGE_SIZE)) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							pullRefreshListView.onRefreshComplete();
						}
					}, 1000);
					showText("已加载全部内容");
				} else {
					curPageNum++;
					isClear = false;
					showDlg = false;
					loadData();
				}
			}
		});
		listView.setHeaderDividersEnabled(false);
		// hide the item selector of the listview
		listView.setSelector(getResources().getDrawable(R.drawable.empty));
		listView.setCacheColorHint(getResources()
				.getColor(android.R.color.transparent));
		adapter = new RankListAdapter(this);
		listView.setAdapter(adapter);

		adapter.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext,
						BusinessDetailActivity.class);
				// The tapped business id goes to the detail screen as the "id" extra.
				intent.putExtra("id", adapter.getData().get(arg2).eBusinessID);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads on resume only while resultData is null.
		if (resultData == null) {
			loadData();
		}
	}

	private void loadData() {
		// A latitude of 0 counts as no location fix, and then no request is sent.
		if (application.lat != 0) {
			// The arguments are positional for getBusinessHotList: nulls fill unused slots, and
			// the page number, page size, longitude and latitude are passed as strings.
			new NetSycTask(this, "getBusinessList", showDlg).execute(
					"getBusinessHotList", curCata, spUtile.getCurCity(), null,
					null, curOder, curPageNum + "", PAGE_SIZE, null,
					application.lng + "", application.lat + "");
		} else {
			// Nothing is requested: a pull ends here, and a pull-up's page is not counted.
			pullRefreshListView.onRefreshComplete();
			if (!isClear) {
				curPageNum--;
			}
			// Asks for location again, so a later load can find coordinates.
			application.startLocation(null);
			showText("获取位置失败");
		}
	}

	@Override
	public boolean showResult(Object contents) {
		// Ends any running pull animation before the reply is handled.
		pullRefreshListView.onRefreshComplete();
		super.showListNm(contents);
		result = (HotRankBean) contents;
		listData = result.contents;

		// The filter menus are filled only while empty, so later pages never duplicate or change
		// their entries.
		setFilterAdapter(result);

		setRefreshTime(result);

		// With isClear true the rows are replaced; with false the new page is appended.
		adapter.addItem(listData, isClear);

		return true;
	}

	private void setRefreshTime(HotRankBean result) {
		if (isClear) {
			spUtile.saveRefreshTime(PublicUtils.formatTime(System
					.currentTimeMillis()));
			// The time label is set only on the pull-down (start) loading layout.
			pullRefreshListView.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(spUtile.getRefreshTime());
		}
	}

	private void setFilterAdapter(HotRankBean result) {
		if (cataAdapter.getData().size() == 0) {
			cataAdapter.addItem(result.eCategoryList, true);
		}
		if (orderByAdapter.getData().size() == 0) {
			orderByAdapter.addItem(result.orderByList, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_menu_left:
			// The left header opens panel 0 and the right opens panel 2; the category and order
			// lists were attached as MENU_1 and MENU_3.
			menuCatagory.show(0);
			break;
		case R.id.rank_menu_right:
			menuCatagory.show(2);
			break;
		default:
			break;
		}

	}

}
