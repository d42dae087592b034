/*
 * Lists nearby businesses from the server and shows the same rows either as a pull-to-refresh list
 * or as markers on a Baidu map. Filters arrive as intent extras (or saved state) and from four
 * dropdown menus; each filter change or pull-down resets to page 1 and calls excuteTask, while
 * pull-up asks for the next 12-row page. showResult stores the result and either replaces or
 * appends the list rows depending on isClear. It also fills the filter menus from the same
 * response, and the map reuses the adapter's row list for its markers. A location fix updates the
 * shared coordinates held by the application object and triggers a reload when the address
 * changes.
 */
package com.eltetor.yese.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.BuinessAdapter;
import com.eltetor.yese.adapter.CataAdapter;
import com.eltetor.yese.bean.BusinessListItem;
import com.eltetor.yese.bean.BusinessListResult;
import com.eltetor.yese.bean.GetBusinessParams;
import com.eltetor.yese.bean.HotRankBean;
import com.eltetor.yese.net.LoadingDialog;
import com.eltetor.yese.utile.BMapUtil;
import com.eltetor.yese.utile.PublicUtils;
import com.eltetor.yese.utile.SharedPreferencesUtil;
import com.eltetor.yese.view.MenuSelectView;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.priritor.ad.ADView;
import com.priritor.ad.Transition3d;
import com.umeng.socom.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BusinessListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request parameters passed in by the caller; saved in onSaveInstanceState so it survives
	 * recreation.
	 */
	private GetBusinessParams param;
	private String method;
	private MapView mMapView;
	private ListView listView;
	private View locationBtn;

	private View showListView;
	private View showMapView;

	// 百度地图
	private TextView addr;
	private BDLocationListener locationListener;
	private LoadingDialog ld;
	protected String mCity;
	protected String mAddr;

	private ADView adView;

	// list

	private String curDistrict;
	private String curSearch;
	private BuinessAdapter adapterList;

	// catagory
	private CataAdapter<BusinessListResult.DistrictS> menu1Adapter;
	private CataAdapter<HotRankBean.CatagoryBean> menu2Adapter;
	private CataAdapter<BusinessListResult.Discounts> menu3Adapter;
	private CataAdapter<BusinessListResult.BusinesslikeS> menu4Adapter;

	private MenuSelectView menuCatagory;

	private TextView headerTitle;

	private TextView addr_map;

	private TextView goBusiness;

	// current menu id
	protected String menu1id;
	protected String menu2id;
	protected String menu3id;
	protected String menu4id;

	private TextView menu1Text;
	private TextView menu2Text;
	private TextView menu3Text;
	private TextView menu4Text;

	/**
	 * Tab labels in the order 0 to 3 that setChange and the menuCatagory.show indexes use.
	 */
	private TextView[] menus = new TextView[4];

	/**
	 * Replaced by a new instance on every excuteTask call; onResume and the location callback read
	 * or cancel whichever request is current.
	 */
	private NetSycTask task;

	/**
	 * Next page to request, starting at 1; showResult raises it only after a non-empty page, so
	 * after three full pages it is 4.
	 */
	private int pageIndex = 1;

	boolean isShowList = true;
	/**
	 * True when the next result should replace the list rather than append to it.
	 */
	protected boolean isClear;

	/**
	 * Most recent response; excuteTask reads its contentsNum to decide whether more pages remain.
	 */
	private BusinessListResult lastResult;

	/**
	 * The adapter's own row list, so marker positions index the same rows the list shows.
	 */
	private ArrayList<BusinessListItem> listMapItem;

	@Override
	public void loadXml() {
		setContentView(R.layout.business_layout);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// The intent extra wins; the saved bundle is used only when the intent carries no param.
		param = (GetBusinessParams) getIntent().getSerializableExtra("param");
		if (param == null && savedInstanceState != null) {
			param = (GetBusinessParams) savedInstanceState
					.getSerializable("param");
		}
		// Overwrites any city in the params with the city currently stored in preferences.
		param.putParam("eCityName", spUtile.getCurCity());
		method = "getBusiness";
		// Seeds the category, district and search filters from the incoming params; menus 1, 3 and
		// 4 start unset.
		menu2id = param.getParam().get("eCategoryID");
		curDistrict = param.getParam().get("eDistrictID");
		curSearch = param.getParam().get("search");
	}

	@Override
	public void init() {
		headerTitle = (TextView) findViewById(R.id.business_header_title_text);
		findViewById(R.id.business_list_showmap).setOnClickListener(this);
		findViewById(R.id.business_list_showlist).setOnClickListener(this);
		findViewById(R.id.bus_menu_1).setOnClickListener(this);
		findViewById(R.id.bus_menu_2).setOnClickListener(this);
		initListView();
		initMapView();
	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		addr = (TextView) findViewById(R.id.map_location_addr);
		locationBtn = findViewById(R.id.map_location_addr_layout);
	}

	private void initListView() {
		showListView = findViewById(R.id.business_layout_list_view);
		showMapView = findViewById(R.id.business_layout_map_view);
		addr_map = (TextView) showMapView.findViewById(R.id.addr_map);
		goBusiness = (TextView) showMapView.findViewById(R.id.goBusiness);
		goBusiness.setOnClickListener(this);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.business_list);
		listView = pullRefreshListView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.drawable.list_line));
		// The ad banner becomes a list header, which shifts clicked positions relative to adapter
		// rows.
		adView = (ADView) getLayoutInflater().inflate(
				R.layout.business_list_ad, null);
		listView.addHeaderView(adView);
		menuCatagory = (MenuSelectView) findViewById(R.id.business_cata_layout);
		menu1Text = (TextView) findViewById(R.id.business_menu_1);
		menu2Text = (TextView) findViewById(R.id.business_menu_2);
		menu3Text = (TextView) findViewById(R.id.business_menu_3);
		menu4Text = (TextView) findViewById(R.id.business_menu_4);
		menus[0] = menu1Text;
		menus[1] = menu2Text;
		menus[2] = menu3Text;
		menus[3] = menu4Text;
	}

	@Override
	public void setData() {

		setDlg();
		setLocation();
		setFilterMenu();
		setListView();
		showAd();
	}

	private void showAd() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", "home"));
		params.add(new BasicNameValuePair("c", "index"));
		params.add(new BasicNameValuePair("a", "getAd"));
		params.add(new BasicNameValuePair("eCityName", spUtile.getCurCity()));
		params.add(new BasicNameValuePair("adPage", "Category"));
		adView.showAD(params, netLib.mRequest.base_Url);
		adView.showCloseBtn(false);
		adView.setAnimationType(ADView.AnimationType.TRANSLATE_RIGHT_LEFT);
	}

	/**
	 * Builds the four filter menus with empty adapters that showResult fills later. Every menu
	 * item click stores that item's id, shows its name on the tab, resets to page 1 with isClear
	 * set, reloads and closes the popup.
	 */
	private void setFilterMenu() {
		// Shows the category name passed in by the caller, falling back to the all-categories
		// label.
		if (param.getParam().get("eCategoryName") != null) {
			menu2Text.setText(param.getParam().get("eCategoryName"));
		} else {
			menu2Text.setText("全部分类");
		}
		findViewById(R.id.business_menu_1).setOnClickListener(this);
		findViewById(R.id.business_menu_2).setOnClickListener(this);
		findViewById(R.id.business_menu_3).setOnClickListener(this);
		findViewById(R.id.business_menu_4).setOnClickListener(this);
		menu1Adapter = new CataAdapter<BusinessListResult.DistrictS>(this);
		menuCatagory.setAdapter(MenuSelectView.MENU_1, menu1Adapter);
		menu2Adapter = new CataAdapter<HotRankBean.CatagoryBean>(this);
		menuCatagory.setAdapter(MenuSelectView.MENU_2, menu2Adapter);
		menu3Adapter = new CataAdapter<BusinessListResult.Discounts>(this);
		menuCatagory.setAdapter(MenuSelectView.MENU_3, menu3Adapter);
		menu4Adapter = new CataAdapter<BusinessListResult.BusinesslikeS>(this);
		menuCatagory.setAdapter(MenuSelectView.MENU_4, menu4Adapter);

		menuCatagory.setOnItemSelectListener(MenuSelectView.MENU_1,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						menu1id = menu1Adapter.getData().get(position).eDistrictID;
						menu1Text.setText(menu1Adapter.getData().get(position).eDistrictName);
						isClear = true;
						pageIndex = 1;
						excuteTask();
						menuCatagory.dismiss();
					}
				});

		menuCatagory.setOnItemSelectListener(MenuSelectView.MENU_2,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						menu2id = menu2Adapter.getData().get(position).eCategoryID;
						menu2Text.setText(menu2Adapter.getData().get(position).eCategoryName);
						isClear = true;
						pageIndex = 1;
						excuteTask();
						menuCatagory.dismiss();
					}
				});

		menuCatagory.setOnItemSelectListener(MenuSelectView.MENU_3,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						menu3id = menu3Adapter.getData().get(position).eDiscountID;
						menu3Text.setText(menu3Adapter.getData().get(position).eDiscountType);
						isClear = true;
						pageIndex = 1;
						excuteTask();
						menuCatagory.dismiss();
					}
				});

		menuCatagory.setOnItemSelectListener(MenuSelectView.MENU_4,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						menu4id = menu4Adapter.getData().get(position).likeID;
						menu4Text.setText(menu4Adapter.getData().get(position).likeName);
						isClear = true;
						pageIndex = 1;
						excuteTask();
						menuCatagory.dismiss();
					}
				});
		// Creates a task before any load so that onResume's isRquesting check and the location
		// callback's cancel have an object to act on.
		task = new NetSycTask(this, "getBusiness");
	}

	private void setLocation() {
		if (!PublicUtils.isEmpty(application.addrStreet)) {
			addr.setText(application.addrStreet);
			addr_map.setText(application.addrStreet);
		}
		addr.setText("定位中...");
		addr_map.setText("定位中...");
		location();
		// Tapping the address bar asks for a fresh fix; the result arrives in the listener set up
		// by location().
		locationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addr.setText("定位中...");
				addr_map.setText("定位中...");
				location();
			}
		});
	}

	private void setListView() {
		listView.setCacheColorHint(0);
		// Each result is appended to, or replaces, this adapter's data; the map reads the same
		// list.
		adapterList = new BuinessAdapter(mContext);
		listView.setAdapter(adapterList);
		// 刷新监听
		pullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts again from page 1 and replaces the rows, which also
						// bypasses the end-of-data check in excuteTask.
						isClear = true;
						pageIndex = 1;
						excuteTask();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps pageIndex as showResult left it and appends, so the
						// end-of-data check applies.
						isClear = false;
						excuteTask();

					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						BusinessDetailActivity.class);
				// Subtracts two to turn a list position into an adapter index, since rows above
				// the data, including the ad header, count in position.
				intent.putExtra("id", ((BusinessListItem) adapterList.getItem(position - 2)).eBusinessID);
				startActivity(intent);
			}
		});
	}

	protected void loadData() {


	}

	@Override
	public void onClick(View v) {
		// The two bus_menu buttons toggle between map and list just like the showmap and showlist
		// buttons.
		switch (v.getId()) {
		case R.id.business_list_showmap:
		case R.id.bus_menu_2:
			showMap();
			break;
		case R.id.bus_menu_1:
		case R.id.business_list_showlist:
			showListView();
			break;
		case R.id.business_menu_1:
			menuCatagory.show(0);
			setChange(0);
			break;
		case R.id.business_menu_2:
			menuCatagory.show(1);
			setChange(1);
			break;
		case R.id.business_menu_3:
			menuCatagory.show(2);
			setChange(2);
			break;
		case R.id.business_menu_4:
			// Menu 4 opens no popup: it marks its tab, sets the like filter to "1" and reloads
			// from page 1.
			setChange(3);
			menu4id = "1";
			isClear = true;
			pageIndex = 1;
			excuteTask();
			break;
		case R.id.goBusiness:
			location();
			break;
		}
	}

	/**
	 * Highlights only the tab at index and clears the other three.
	 */
	public void setChange(int index) {
		for (int i = 0; i < menus.length; i++) {
			if (index == i) {
				menus[i].setSelected(true);
			} else {
				menus[i].setSelected(false);
			}
		}
	}

	private void showListView() {
		// The flag stops a second flip animation when the list is already showing.
		if (!isShowList) {
			isShowList = true;
			Transition3d.executeRotation(showMapView, showListView, false, null);
		}
	}

	/**
	 * Index of the last tapped marker; the info window click handler reads it, so it always refers
	 * to the most recently tapped marker.
	 */
	int position;
	View mOverlayView;
	private void showMap() {
		// Only flips when coming from the list; markers are rebuilt from scratch each time the map
		// is shown.
		if (isShowList) {
			isShowList = false;
			Transition3d.executeRotation(showListView, showMapView, true, null);
			mMapView.setVisibility(View.VISIBLE);
			// Markers are drawn only after a result has arrived; listMapItem holds every row the
			// list shows.
			mMapView.getMap().clear();
			if (listMapItem != null) {
				BMapUtil.addOverlaySelf(mMapView.getMap(), application.lat + "",
						application.lng + "");
				BMapUtil.addOverlayShop(mMapView.getMap(), listMapItem);
				BMapUtil.setZoom(mMapView, application.lat + "", application.lng + "",
						listMapItem);
			}
			mMapView.getMap().setOnMarkerClickListener(
					new BaiduMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {

							Bundle mBundle = marker.getExtraInfo();
							// Markers whose extra info is missing or carries position -1 open no
							// info window.
							if (mBundle != null
									&& mBundle.getInt("position") != -1) {
								final BusinessListItem item = listMapItem
										.get(mBundle.getInt("position"));
								mOverlayView = LayoutInflater.from(mContext)
										.inflate(R.layout.item_overlay,
												null);
								((TextView) mOverlayView
										.findViewById(R.id.text1))
										.setText(item.eBusinessName);
								((TextView) mOverlayView
										.findViewById(R.id.text2))
										.setText("￥"
												+ item.eBusinessMoneyLow
												+ "/人");
								((TextView) mOverlayView
										.findViewById(R.id.text3))
										.setText(item.eBusinessAddress);
								position = mBundle.getInt("position");
								// The info window is anchored at the business's own latitude and
								// longitude, parsed from strings, so a non-numeric coordinate
								// throws here.
								InfoWindow mInfoWindow = new InfoWindow(
										BitmapDescriptorFactory
												.fromView(mOverlayView),
										new LatLng(Double
												.parseDouble(item.eBusinesslatitude),
												Double.parseDouble(item.eBusinesslongitude)),
										-47,
										new InfoWindow.OnInfoWindowClickListener() {

											@Override
											public void onInfoWindowClick() {
												BusinessListItem item = listMapItem
														.get(position);
												Intent intent = new Intent(
														mContext,
														BusinessDetailActivity.class);
												intent.putExtra("id",
														item.eBusinessID);
												mContext.startActivity(intent);
											}
										});
								mMapView.getMap().showInfoWindow(mInfoWindow);
								Log.d("TAG",
										"" + mBundle.getInt("position", -1));
							}
							// Returns false for every marker, including those that opened a
							// window.
							return false;
						}
					});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		mMapView.onResume();
		// A latitude of 0 means no fix yet, so a location request runs first, unless setData's is
		// still running, and the list loads from its callback. Otherwise a load starts only when
		// there is no data and no request is in flight.
		if (application.lat == 0) {
			if (!application.isLocating) {
				location();
			}
		} else if (resultData == null && !task.isRquesting) {
			excuteTask();
		}
	}

	private void setDlg() {
		// Cancelling this dialog also cancels the current list request.
		ld = new LoadingDialog(this);
		ld.setLoadingMessage("正在定位，请稍后...");
		ld.setCancelable(true);
		ld.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel(true);
				}
			}
		});
	}

	/**
	 * Registers a new listener on each call; its callback dismisses the loading dialog and, on a
	 * fix with an address, stores lat and lng on the application object for excuteTask and the
	 * map. A fix whose address is null counts as failed.
	 */
	private void location() {
		locationListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				deal(location);
			}

			private void deal(BDLocation location) {
				ld.dismiss();
				if (location.getAddrStr() != null) {
					application.lat = location.getLatitude();
					application.lng = location.getLongitude();
					mCity = location.getCity();
					mAddr = location.getAddrStr();
					// The list reloads from page 1 only when the address differs from the cached
					// street, dropping a load still running for the old point. This compare throws
					// if addrStreet is null.
					if (!application.addrStreet.equals(mAddr)) {
						isClear = true;
						pageIndex = 1;
						task.cancel(true);
					    excuteTask();						
					}
					addr.setText(mAddr);
					addr_map.setText(mAddr);
				} else {
					locationFaild();
				}
			}

			// Marks failure on the map address label only; the list address label keeps its
			// previous text.
			private void locationFaild() {
				showText("定位失败");
				addr_map.setText("定位失败");
			}
		};
		application.startLocation(locationListener);
	}

	protected void excuteTask() {
		if(lastResult!=null && !isClear){
			// Paging stops when everything is loaded. Example: with 30 items and pageIndex 4,
			// 30 <= 36, so no request is sent. The refresh spinner is closed after 500 ms because
			// a call made right away may not stop it.
			if (lastResult.contentsNum <= (pageIndex-1)*12) {
				showText("已加载全部内容");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						pullRefreshListView.onRefreshComplete();
					}
				}, 500);
				return;
			}
		}
		task = new NetSycTask(this, "getBusiness");
		// Positional arguments: the order here must match what NetSycTask expects. The page size
		// "12" must stay equal to the 12 in the end-of-data check above.
		task.execute(
				method,
				menu2id,
				spUtile.getCurCity(),
				curDistrict,
				menu1id,
				menu3id,
				menu4id,
				pageIndex + "", "12",curSearch,
				application.lng+"",application.lat+"");
	}

	@Override
	public boolean showResult(Object result) {
		// Stops the refresh spinner before the result is processed.
		pullRefreshListView.onRefreshComplete();
		lastResult = (BusinessListResult) result;
		// An empty reload clears the list too.
		adapterList.addItem(lastResult.contents, isClear);
		// Casts the adapter's data to ArrayList and keeps that same list, so it grows as pages are
		// appended.
		listMapItem = (ArrayList<BusinessListItem>) adapterList.getData();
		// The filter menus and page counter change only for a non-empty page; an empty page leaves
		// pageIndex unchanged, so the next pull-up asks for the same page again.
		if (lastResult.contents.size() > 0) {
			pageIndex++;
			// 筛选数据更新
			menu1Adapter.addItem(lastResult.eDistrictS, true);
			menu2Adapter.addItem(lastResult.eCategoryList, true);
			menu3Adapter.addItem(lastResult.eDiscounts, true);
			menu4Adapter.addItem(lastResult.ebusinesslikeS, true);
			headerTitle.setText("附近场所");
		} else {
			// The no-businesses notice appears only on an empty first page and only for a
			// logged-in user.
			if (SharedPreferencesUtil.getinstance(mContext).isLogin() && pageIndex == 1) {
				showText("附近暂时还没有商家");
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		adView.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		adView.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pauses the ad again on stop as well as in onPause.
		adView.pause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in getIntentData when the recreated intent carries no param.
		outState.putSerializable("param", param);
	}
}
