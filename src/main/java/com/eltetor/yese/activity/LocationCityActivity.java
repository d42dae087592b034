/*
 * Lets the user pick a current city, either from a server-supplied list or from the city that GPS
 * reports. Location starts in loadXml and the list fetch starts in onResume, and the two can
 * finish in either order. For that reason getCityCode runs on its own thread and blocks on lock
 * until listData holds entries, then matches the GPS city name against the list. A match is saved
 * by setCity on the UI thread, while setTextLocating animates the status text until city is set or
 * cancel is raised. Choosing a list row or the GPS row stores the current city and brings
 * HomeActivity to the front.
 */
package com.eltetor.yese.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.LocationCityAdapter;
import com.eltetor.yese.bean.CityBean;
import com.eltetor.yese.bean.CityBean.City;
import com.eltetor.yese.net.ItotemAsyncTask;
import com.eltetor.yese.utile.PublicUtils;

import java.util.ArrayList;

public class LocationCityActivity extends BaseActivity implements View.OnClickListener {
	private TextView gpsText;
	private ListView listView;
	private LocationCityAdapter adapter;
	private ArrayList<City> listData;
	private TextView gpsCity;
	private View back;
	/**
	 * Set true by onStop and the back button and reset in setData; a true value ends the dot
	 * animation at its next step.
	 */
	protected boolean cancel;
	private boolean locatingPosted;
	private GetCityListTask task;
	protected String cityName;
	/**
	 * Counts location callbacks since gpsLocationCity last reset it to zero.
	 */
	protected int complete = 0;
	/**
	 * Written by the lookup thread and read by the animation runnable on the UI thread; volatile
	 * makes the write visible there. A non-null value ends the animation.
	 */
	private volatile String city;
	/**
	 * Monitor shared by every getCityCode thread, which waits on it, and by
	 * GetCityListTask.onPostExecute, which calls notifyAll on it.
	 */
	private Object lock = new Object();

	@Override
	public void loadXml() {
		// Location is requested before setContentView, so a fix can arrive before the city list is
		// loaded; getCityCode waits for the list in that case.
		gpsLocationCity();
		setContentView(R.layout.location);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		gpsText = (TextView) findViewById(R.id.location_gps_text);
		listView = (ListView) findViewById(R.id.location_list);
		gpsCity = (TextView) findViewById(R.id.location_city);
		setTitle("城市列表");
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		// On first launch the back button is hidden, so the user is not offered a way back before
		// choosing a city.
		if (spUtile.isFirstLaunch()) {
			findViewById(R.id.back).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.location_gps_layout).setOnClickListener(this);

	}

	@Override
	public void setData() {
		cancel = false;
		setListView();
	}

	private void setListView() {
		adapter = new LocationCityAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen row's name and id are saved as the current city and city code.
				City city = (City) adapter.getItem(position);
				spUtile.saveCurCity(city.eCityName);
				spUtile.saveCityCode(city.eCityID);
				if (spUtile.isFirstLaunch()) {
					spUtile.setFirstLaunch(false);
					findViewById(R.id.back).setVisibility(View.INVISIBLE);
				}
				Intent intent = new Intent(mContext, HomeActivity.class);
				// REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a
				// second copy when one is already in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				LocationCityActivity.this.finish();
			}
		});
	}

	/**
	 * listData is assigned before getCityCode, so the thread it starts finds data at once and does
	 * not wait.
	 */
	public void showListNm(ArrayList<City> contents) {
		listData = contents;
		getCityCode();
		adapter.addItem(contents, true);
	}

	public CityBean resultDataNm;

	@Override
	protected void onResume() {
		super.onResume();
		// A list that is already loaded is not fetched again, and no second task starts while one
		// is requesting; a failed fetch leaves resultDataNm null, so the next resume retries.
		if (resultDataNm == null && (task == null || !task.isRquesting)) {
			task = new GetCityListTask(this);
			task.execute();
		}
	}

	private void gpsLocationCity() {
		complete = 0;
		setTextLocating(0);
		application.startLocation(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				deal(location);
			}

			// A null location only bumps the counter; a fix without a city name shows a toast and
			// leaves the GPS row empty.
			private void deal(BDLocation location) {
				complete++;
				if (location != null) {
					cityName = location.getCity();
					if (!PublicUtils.isEmpty(cityName)) {
						getCityCode();
					} else {
						Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	protected void getCityCode() {
		// Each call starts a new thread, and it is called both from the location callback and from
		// showListNm, so more than one lookup can run and each match calls setCity.
		new Thread() {
			@Override
			public void run() {
				// With no city name yet the thread ends at once; this happens when the list
				// arrives first, and the later location fix starts another lookup.
				if (!PublicUtils.isEmpty(cityName)) {
					while (true) {
						// After each wakeup the check runs again. onPostExecute wakes every waiter
						// once a list is stored; the check is repeated under the lock, so that a
						// list stored meanwhile is not missed.
						if (listData == null || listData.size() == 0) {// 说明列表没数据
							synchronized (lock) {
								try {
									if (listData == null || listData.size() == 0) {
										lock.wait();
									}
								} catch (InterruptedException e) {
									// An interrupt ends the thread without a lookup.
									e.printStackTrace();
									return;
								}
							}
						} else {
							// 有数据了 结束等待
							break;
						}
					}
					// Matching is by substring of the GPS name, and the first list entry that fits
					// wins: a fix of "成都市" matches an entry "成都". No match leaves city null, so
					// the animation keeps running until cancel is raised.
					for (final City c : listData) {
						if (cityName.contains(c.eCityName)) {
							final String code = c.eCityID;
							city = c.eCityName;
							runOnUiThread(new Runnable() {
								public void run() {
									setCity(city, code);
								}
							});
							return;
						}
					}

				}
			}

		}.start();

	}

	private void setTextLocating(final int count) {
		// Each step posts the next one after 500 ms, and the returned flag is kept in
		// locatingPosted.
		locatingPosted = new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (count) {
				case 0:
					gpsText.setText("定位中.");
					break;
				case 1:
					gpsText.setText("定位中..");
					break;
				case 2:
					gpsText.setText("定位中...");
					break;
				}
				int next = count + 1;
				// count cycles 0, 1, 2, 0, giving one, two, then three dots before starting over.
				if (next == 3) {
					next = 0;
				}
				// 当定位完成或者离开此界面文字停止改变
				if (city != null || cancel) {
					gpsText.setText("GPS定位城市");
				} else {
					setTextLocating(next);
				}
			}
		}, 500);
	}

	/**
	 * Fills the GPS row and stores it as the GPS city; it also becomes the current city only when
	 * none is saved yet, so an earlier manual choice is kept.
	 */
	protected void setCity(String addr, String code) {
		gpsCity.setText(addr);
		gpsText.setText("GPS定位城市");
		spUtile.saveGPSCity(addr);
		spUtile.saveGPSCityCode(code);
		if (PublicUtils.isEmpty(spUtile.getCurCity())) {
			spUtile.saveCurCity(addr);
			spUtile.saveCityCode(code);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Raising cancel ends the animation before leaving.
			cancel = true;
			onBackPressed();
			break;
		case R.id.location_gps_layout:
			// The GPS row acts only once setCity has filled it; the stored GPS city and code are
			// then copied to the current ones.
			if (!PublicUtils.isEmpty(gpsCity.getText().toString())) {
				spUtile.setFirstLaunch(false);
				spUtile.saveCurCity(spUtile.getGPSCity());
				spUtile.saveCityCode(spUtile.getGPSCityCode());
				Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	public class GetCityListTask extends ItotemAsyncTask<String, String, CityBean> {

		public GetCityListTask(Activity activity) {
			super(activity);
		}

		private String city;

		@Override
		protected CityBean doInBackground(String... params) {
			CityBean data = null;
			// Failure is reported through errorStr: data_exception for a null reply, the server's
			// ReturnMsg when ReturnID differs from IApplication.code, and net_exception on any
			// exception; data is returned either way.
			try {
				data = netLib.getCityList();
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
		protected void onPostExecute(CityBean result) {
			super.onPostExecute(result);
			// On error listData stays unset and no notifyAll is sent, so threads already waiting
			// in getCityCode keep waiting.
			if (errorStr != null) {
				showText(errorStr);
			} else {
				resultDataNm = result;
				showListNm(result.contents);
				// Every waiting lookup is woken once the list is stored.
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		// Stops the dot animation at its next step while the screen is not visible.
		cancel = true;
		super.onStop();
	}
}
