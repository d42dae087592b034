package com.eltetor.yese;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.bean.EntertainmentItem;
import com.eltetor.yese.utile.BMapUtil;
import com.eltetor.yese.utile.SharedPreferencesUtil;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Holds what the screens share: the last location fix, the device id, the categories and the
 * shop being shown; starts the map SDK, the image loader and the preferences.
 */
public class IApplication extends Application {
	/** ReturnID of a successful reply */
	public static String code = "01";
	/** the app's versionName, sent with feedback and the update check */
	public static String clientVersion;
	/**
	 * Display density, for example 2.0 for two pixels per dp.
	 */
	public static float dencity;
	/** screen width in pixels */
	public static int with;

	/** last fix; 0 means no fix yet */
	public double lat;
	public double lng;
	/** street of the last fix, never null */
	public String addrStreet = "";
	/**
	 * True from startLocation until the next fix arrives.
	 */
	public boolean isLocating;
	/**
	 * Holds Settings.Secure ANDROID_ID.
	 */
	public String IMEI;
	public ArrayList<EntertainmentItem> cataList;
	public BusinessDetail businessDetail;

	private LocationClient mLocationClient;
	/** listeners waiting for the next fix */
	private ArrayList<BDLocationListener> waiting = new ArrayList<BDLocationListener>();

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Stays null if the package is not found.
			clientVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dencity = dm.density;
		with = dm.widthPixels;
		IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferencesUtil.init(this);
		new BMapUtil().initBaiDuMap(this);
		ImageLoader.getInstance().init(this);

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The list is copied and cleared before calling out, so a listener that calls
				// startLocation again waits for the next fix instead of being called now.
				ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>(waiting);
				waiting.clear();
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
				// The street changes only after the listeners ran, so they can compare the new
				// address with the previous one.
				if (location.getAddrStr() != null) {
					lat = location.getLatitude();
					lng = location.getLongitude();
					addrStreet = location.getAddrStr();
				}
				isLocating = false;
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
	}

	/**
	 * Asks for a new fix; listener, which may be null, gets it once.
	 */
	public void startLocation(BDLocationListener listener) {
		// Each call adds the listener, so one added twice is called twice.
		isLocating = true;
		if (listener != null) {
			waiting.add(listener);
		}
		mLocationClient.start();
	}
}
