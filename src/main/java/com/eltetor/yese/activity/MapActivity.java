/*
 * Shows the user's position and nearby items on a Baidu MapView. setData builds the loading
 * dialog, starts location and wires the relocate button. Each fix whose address differs from the
 * previous one starts a GetMapListTask for that fix's city and coordinates, and its result is
 * drawn as overlays. onResume and onPause keep the MapView's lifecycle in step, and onResume
 * restarts the fetch when a fix exists but no result is stored.
 */
package com.eltetor.yese.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapView;
import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.MapItem;
import com.eltetor.yese.net.ItotemAsyncTask;
import com.eltetor.yese.net.LoadingDialog;
import com.eltetor.yese.utile.BMapUtil;
import com.eltetor.yese.utile.PublicUtils;

import java.util.ArrayList;

public class MapActivity extends BaseActivity {

	// 定位相关
	private BDLocationListener locationListener;
	/**
	 * Coordinates are kept as strings built from the fix's doubles, so a latitude of 39.9 becomes
	 * "39.9"; they are passed to getMapList unchanged.
	 */
	private String mLng;
	private String mLat;
	protected String mAddr;
	private TextView addr;
	protected String mCity;
	private MapView mMapView;
	private View locationBtn;
	/**
	 * Cancelling this dialog cancels the running task.
	 */
	private LoadingDialog ld;
	private GetMapListTask task;

	@Override
	public void loadXml() {
		setContentView(R.layout.map);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		addr = (TextView) findViewById(R.id.map_location_addr);
	}

	@Override
	public void setData() {
		setDlg();
		location();
		setLocationBtn();
	}

	private void setLocationBtn() {
		locationBtn = findViewById(R.id.map_location_addr_layout);
		locationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addr.setText("定位中...");
				// Reuses the same listener, so a new fetch starts only if the fix reports a
				// different address.
				application.startLocation(locationListener);
			}
		});
	}

	private void setDlg() {
		ld = new LoadingDialog(this);
		ld.setLoadingMessage("正在加载，请稍后...");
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

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		// mLat is set only in the listener, which creates task on the first fix, so task is
		// non-null whenever this check reaches it. A fetch restarts only when nothing is stored,
		// running or showing.
		if (!PublicUtils.isEmpty(mLat) && resultDataNm == null && !task.isRquesting && !ld.isShowing()) {
			ld.show();
			if (!PublicUtils.isEmpty(mLat)) {
				task = new GetMapListTask(this);
				task.execute();
			}
		}
	}

	private void location() {
		// The dialog covers the wait for the first fix; it is dismissed when the fetch finishes or
		// when a fix arrives without an address.
		if (PublicUtils.isEmpty(mLat)) {
			ld.show();
		}
		locationListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				deal(location);
			}

			private void deal(BDLocation location) {
				// A fix without an address string is treated as a failed location.
				if (location.getAddrStr() != null) {
					mLng = "" + location.getLongitude();
					mLat = "" + location.getLatitude();
					mCity = location.getCity();
					if (!PublicUtils.isEmpty(mLat)) {
						// Comparing addresses avoids refetching for fixes at the same address; the
						// first fix always fetches because mAddr is still null.
						if (mAddr == null || !mAddr.equals(location.getAddrStr())) {// 改变地址了，重新请求数据
							task = new GetMapListTask(mContext);
							task.execute();
						}
					}
					// mAddr is updated only after the comparison, so the check above compares
					// against the previous fix.
					mAddr = location.getAddrStr();
					addr.setText(mAddr);
				} else {
					locationFaild();
					ld.dismiss();
				}
			}

			private void locationFaild() {
				showText("定位失败");
			}
		};
		application.startLocation(locationListener);
	}

	public ArrayList<MapItem> resultDataNm;

	public void showListNm(ArrayList<MapItem> contents) {
		// The own-position marker uses the application's lat and lng, not this activity's mLat and
		// mLng.
		BMapUtil.addOverlaySelf(mMapView.getMap(), "" + application.lat, "" + application.lng);
		BMapUtil.addOverlayShop(mMapView.getMap(), contents);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		// Hidden while paused and made visible again in onResume.
		mMapView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
	}

	public class GetMapListTask extends ItotemAsyncTask<String, String, BaseGsonBean<ArrayList<MapItem>>> {

		public GetMapListTask(Activity activity) {
			super(activity, false);
		}

		@Override
		protected BaseGsonBean<ArrayList<MapItem>> doInBackground(String... params) {
			BaseGsonBean<ArrayList<MapItem>> data = null;
			// Errors go into errorStr: data_exception for a null reply, ReturnMsg when ReturnID
			// differs from IApplication.code, and net_exception on any exception.
			try {
				data = netLib.getMapList(mCity, mLng, mLat);
				if (data == null) {
					errorStr = getResources().getString(R.string.data_exception);
				} else if (!IApplication.code.equals(data.ReturnID)) {
					errorStr = data.ReturnMsg;
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorStr = getResources().getString(R.string.net_exception);
			}
			return data;
		}

		@Override
		protected void onPostExecute(BaseGsonBean<ArrayList<MapItem>> result) {
			super.onPostExecute(result);
			// The dialog is dismissed on success and on error; resultDataNm is set only on
			// success, so onResume can retry after a failure.
			ld.dismiss();
			if (errorStr != null) {
				showText(errorStr);
			} else {
				resultDataNm = result.contents;
				showListNm(result.contents);
			}
		}
	}
}
