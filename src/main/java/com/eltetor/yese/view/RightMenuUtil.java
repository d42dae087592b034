/*
 * Drives a side-menu panel for picking a city: a list fetched over the network fills the list
 * view, and a label shows the city found by location, which the user can tap to adopt. show()
 * starts the list request when no list is stored or being requested, and starts location unless
 * the application is already locating. Each location fix with a city name starts a background
 * thread that waits on lock until GetCityListTask stores the list and notifies it. The thread then
 * matches the name against the list and posts the result to the UI thread. Chosen cities and their
 * codes are saved through SharedPreferencesUtil, and the bound reside menu, if any, is closed
 * after a choice.
 */
package com.eltetor.yese.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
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
import com.eltetor.yese.net.ItotemAsyncTask;
import com.eltetor.yese.net.ItotemNetLib;
import com.eltetor.yese.utile.PublicUtils;
import com.eltetor.yese.utile.SharedPreferencesUtil;
import com.special.ResideMenu.ResideMenu;

public class RightMenuUtil {
    private BaseActivity mActivity;
    private View mLayout;
    private ResideMenu mResideMenu;
    private TextView gpsCity;
    private ListView listView;
    private LocationCityAdapter adapter;
    /**
     * City name from the latest location fix; read by the lookup thread started in getCityCode.
     */
    protected String cityName;
    private SharedPreferencesUtil spUtile;
    private Handler mHandler;
    /**
     * Reset to 0 when a location run starts and incremented on each location callback.
     */
    protected int complete = 0;
    private IApplication application;
    /**
     * Written by the lookup thread and read by the UI-thread animation in setTextLocating, hence
     * volatile; while it stays null the locating dots keep cycling.
     */
    private volatile String city;
    /**
     * Null until a list request succeeds; show() uses this to decide whether to request the list
     * again.
     */
    public CityBean resultDataNm;
    private GetCityListTask task;
    /**
     * Monitor that lookup threads wait on and that onPostExecute notifies after storing the list.
     */
    private Object lock = new Object();
    /**
     * The application is cast to IApplication, and init runs at once, so mLayout must already
     * contain location_city and location_list.
     */
    public RightMenuUtil(BaseActivity mActivity, View mLayout) {
        this.mActivity = mActivity;
        this.mLayout = mLayout;
        application = (IApplication) mActivity.getApplication();
        init();
    }

    /**
     * Optional; without it a choice is still saved but no menu is closed.
     */
    public void bindResideMenu(ResideMenu mResideMenu) {
        this.mResideMenu = mResideMenu;
    }

    public void show() {
        // For example, after a failed request resultDataNm stays null and the finished task is no
        // longer requesting, so the next show() starts a new task.
        if (resultDataNm == null && (task == null || task.isRquesting == false)) {
            task = new GetCityListTask(mActivity);
            task.execute();
        }
        // A second show() during a running location does not start another one.
        if (!application.isLocating)
            gpsLocationCity();
    }

    public void init() {
        // 初始化View
        gpsCity = (TextView) mLayout.findViewById(R.id.location_city);
        listView = (ListView) mLayout.findViewById(R.id.location_list);
        spUtile = SharedPreferencesUtil.getinstance(mActivity);
        adapter = new LocationCityAdapter(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is cast to CityBean.City; saving its name and id makes it the
                // current city.
                CityBean.City c = (CityBean.City) adapter.getItem(position);
                spUtile.saveCurCity(c.eCityName);
                spUtile.saveCityCode(c.eCityID);
                if (spUtile.isFirstLaunch()) {
                    spUtile.setFirstLaunch(false);
                }
                if (mResideMenu != null)
                    mResideMenu.closeMenu();
            }
        });
        gpsCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only adopts the label when its text equals the saved GPS city, so taps on an
                // empty label or on the locating dots do nothing.
                if (!PublicUtils.isEmpty(gpsCity.getText().toString()) && gpsCity.getText().toString().equals(spUtile.getGPSCity())) {
                    spUtile.setFirstLaunch(false);
                    spUtile.saveCurCity(spUtile.getGPSCity());
                    spUtile.saveCityCode(spUtile.getGPSCityCode());
                    if (mResideMenu != null) {
                        mResideMenu.closeMenu();
                    }
                }
            }
        });
    }

    private void gpsLocationCity() {
        // The dot animation starts at frame 0 before location is requested.
        complete = 0;
        setTextLocating(0);
        application.startLocation(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation location) {
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                complete++;
                if (location != null) {
                    // A null location is ignored and an empty city shows a failure toast; in both
                    // cases no lookup runs and the dots keep cycling.
                    cityName = location.getCity();
                    if (!PublicUtils.isEmpty(cityName)) {
                        getCityCode();
                    } else {
                        Toast.makeText(mActivity, "定位失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

    }

    protected void getCityCode() {
        new Thread() {
            public void run() {
                if (!PublicUtils.isEmpty(cityName)) {
                    while (true) {
                        // An empty or missing list counts as not loaded; the thread waits on lock
                        // until the list task stores the list and notifies it, checking again under
                        // the lock so that a list stored meanwhile is not missed.
                        if (resultDataNm == null || resultDataNm.contents == null || resultDataNm.contents.size() == 0) {
                            synchronized (lock) {// 获取锁
                                try {
                                    if (resultDataNm == null || resultDataNm.contents == null || resultDataNm.contents.size() == 0)
                                        lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }// 释放锁，使线程进入该对象的等待池中
                            }
                        } else {
                            // Matching is by containment, so a located name "Shanghai City"
                            // matches the entry "Shanghai"; the first match in list order wins.
                            // With no match the thread ends and city stays null.
                            for (final CityBean.City c : resultDataNm.contents) {
                                if (cityName.contains(c.eCityName)) {
                                    final String code = c.eCityID;
                                    city = c.eCityName;
                                    // setCity changes a view and must run on the UI thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setCity(city, code);
                                        }
                                    });
                                    return;
                                }
                            }
                            return;

                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 设置定位中文字显示
     */
    private void setTextLocating(final int count) {
        // Created on first use, on the thread that calls show(), and reused for later ticks.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Each tick lasts 500 ms and count cycles 0, 1, 2, 0, so the label shows one, two, then
        // three dots, about 1.5 s per cycle.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int next = count + 1;
                if (next == 3)
                    next = 0;
                // The next tick is scheduled before this frame's text is set; once city is known
                // the tick shows it and schedules nothing more.
                if (city == null) {
                    setTextLocating(next);
                } else {
                    gpsCity.setText(city);
                    return;
                }
                switch (count) {
                case 0:
                    gpsCity.setText("定位中.");
                    break;
                case 1:
                    gpsCity.setText("定位中..");
                    break;
                case 2:
                    gpsCity.setText("定位中...");
                    break;
                }

            }
        }, 500);
    }

    /**
     * The city is always saved as the GPS city, but it becomes the current city only when none is
     * saved, so an earlier user choice is kept.
     */
    protected void setCity(String addr, String code) {
        gpsCity.setText(addr);
        // 缓存到本地
        spUtile.saveGPSCity(addr);
        spUtile.saveGPSCityCode(code);
        if (PublicUtils.isEmpty(spUtile.getCurCity())) {
            spUtile.saveCurCity(addr);
            spUtile.saveCityCode(code);
        }
    }

    /**
     * Fetches the list in the background and sets errorStr on any failure; onPostExecute either
     * shows that message or publishes the list.
     */
    public class GetCityListTask extends ItotemAsyncTask<String, String, CityBean> {

        public GetCityListTask(Activity context) {
            super(context);
        }

        @Override
        protected CityBean doInBackground(String... params) {
            CityBean data = null;
            // Cleared first so that an empty errorStr afterwards means success.
            errorStr = "";
            try {
                data = ItotemNetLib.getInstance(mActivity).getCityList();
                if (data != null) {
                    // A response whose ReturnID differs from IApplication.code counts as a
                    // failure, and the server's message is shown.
                    if (!IApplication.code.equals(data.ReturnID)) {
                        errorStr = data.ReturnMsg;
                    }
                } else {
                    errorStr = mActivity.getResources().getString(R.string.data_exception);
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorStr = mActivity.getResources().getString(R.string.net_exception);
            }
            return data;
        }

        @Override
        protected void onPostExecute(CityBean result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(errorStr)) {
                mActivity.showText(errorStr);
            } else {
                // Stored only on success, so after an error show() will request the list again;
                // every waiting lookup is woken once it is stored.
                synchronized (lock) {
                    resultDataNm = result;
                    lock.notifyAll();
                }
                // Starts another lookup with the current cityName; if no location has arrived yet,
                // the thread ends at once because cityName is empty.
                getCityCode();
                // Fills the visible list from the stored contents.
                adapter.addItem(resultDataNm.contents, true);
            }
        }

    }
}
