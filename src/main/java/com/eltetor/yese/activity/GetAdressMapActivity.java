/*
 * Lets the user pick a point on a Baidu map and hands its street address, latitude and longitude
 * back to the calling activity as an OK result. When the map is set up, a location request fills
 * in the coordinates, moves the map there and shows the address. Dragging the map sends a reverse
 * geocode of the map's centre target. The Done button returns at once unless a lookup is still
 * pending. In that case it shows the loading dialog, and the geocode callback uses the dialog's
 * showing state to finish the activity once the address arrives.
 */
package com.eltetor.yese.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.MapItem;
import com.eltetor.yese.net.LoadingDialog;
import com.eltetor.yese.utile.BMapUtil;
import com.eltetor.yese.utile.PublicUtils;

import java.util.ArrayList;

public class GetAdressMapActivity extends BaseActivity {

	/**
	 * Coordinates are kept as strings. They start as the caller's extras and are overwritten by a
	 * location fix or by each drag, then sent back unchanged.
	 */
	private String mLat;
	private String mLng;
	private MapView mMapView;
	private TextView addr;

	protected String mCity;
	protected String mAddr;
	private LoadingDialog ld;
	private View locationBtn;
	public ArrayList<MapItem> resultDataNm;
	/**
	 * True from the moment a reverse lookup is sent until its callback clears it. While it is
	 * true, Done waits instead of returning.
	 */
	protected boolean isReverting;
	protected String address;
	protected boolean moved;

	
	private GeoCoder mSearch;

	@Override
	public void loadXml() {
		setDlg();
		setContentView(R.layout.map_add_bussiness);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// Either extra may be null. location() then shows the loading dialog while it waits for a
		// fix.
		mLat = getIntent().getStringExtra("lat");
		mLng = getIntent().getStringExtra("lng");
	}

	@Override
	public void init() {
		mMapView = (MapView) findViewById(R.id.bmapView);

		addr = (TextView) findViewById(R.id.map_location_addr);
		locationBtn = findViewById(R.id.map_location_addr_layout);
		
		setTitle("地图");
		setRightBtn("完成");
		setRightBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isReverting) {
					setResult();
				} else {
					// Showing the dialog also acts as the signal that a Done tap is waiting; the
					// geocode callback checks it with isShowing.
					ld.setMessage("正在获取街道名称...");
					ld.show();
				}
			}
		});

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

				// Cleared on both success and failure, so the Done button works again even when
				// the lookup returns no result. A Done tap that waited for this lookup finishes
				// with its address.
				isReverting = false;
				// Read before dismiss, because dismissing makes isShowing false.
				boolean done = ld.isShowing();
				ld.dismiss();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
				} else {
					addr.setText(result.getAddress());
					if (done) {
						setResult();
					}
				}
			
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
	}

	protected void setResult() {
		
		Intent intent = new Intent();
		// The address comes from the label's current text, not from a stored geocode result, so it
		// is whatever the label shows at that moment.
		intent.putExtra("address", addr.getText().toString());
		intent.putExtra("lat", mLat);
		intent.putExtra("lng", mLng);
		
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void setData() {

		location();

		// 设置触屏监听
		mMapView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// moved tells a drag apart from a tap. A tap alone never starts a lookup, and the
				// address label is only replaced while the finger is moving.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					moved = true;
					
					addr.setText("正在获取位置...");

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (moved) {
						moved = false;
						// The coordinates come from the map status target converted from screen to
						// LatLng, not from the finger's position.
						Point mPoint = mMapView.getMap().getMapStatus().targetScreen;
						LatLng mLatLng = mMapView.getMap().getProjection()
								.fromScreenLocation(mPoint);
						mLat = mLatLng.latitude + "";
						mLng = mLatLng.longitude + "";
						
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(mLatLng));
						isReverting = true;
					}

				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setDlg() {
		// The dialog is cancelable and its cancel listener does nothing. If the user cancels it
		// while a Done tap is waiting, isShowing is false when the callback runs, so the activity
		// is not finished.
		ld = new LoadingDialog(this);
		ld.setLoadingMessage("正在加载，请稍后...");
		ld.setCancelable(true);
		ld.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
	}

	private BDLocationListener locationListener;

	private void location() {
		// The dialog is only shown when no starting latitude was passed. deal dismisses it on both
		// the success and the failure branch.
		if (PublicUtils.isEmpty(mLat)) {
			ld.show();
		}
		
		locationListener = new BDLocationListener() {

			private void deal(BDLocation bdLocation) {

				// A fix with a null address string counts as a failure: the coordinates, city and
				// label keep their previous values.
				if (bdLocation.getAddrStr() != null) {

					mLng = bdLocation.getLongitude() + "";
					mLat = bdLocation.getLatitude() + "";
					mCity = bdLocation.getCity();
					mAddr = bdLocation.getAddrStr();

					addr.setText(mAddr);
					BMapUtil.moveTo(
							mMapView.getMap(),  
							bdLocation.getLatitude() + "",
							bdLocation.getLongitude() + "");
					ld.dismiss();

				} else {

					locationFaild();
					ld.dismiss();
				}
			}

			private void locationFaild() {
				showText("定位失败");
			}

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {

				deal(bdLocation);
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}
		};
		// The listener is kept in a field and handed to the application object, which delivers the
		// fix to onReceiveLocation.
		application.startLocation(locationListener);
	}

	@Override
	protected void onPause() {

		super.onPause();
		mMapView.onPause();
		// The map is hidden on pause and shown again in onResume.
		mMapView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		mMapView.onDestroy();
		// The geocoder created in init is released here, after the map view.
		mSearch.destroy();
	}
}
