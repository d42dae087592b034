// Stand-in for the Baidu location SDK's LocationClient: start() reports the fix set with setFix, on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static volatile BDLocation fix;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	/** Sets the fix every client reports; null: a fix without address. */
	public static void setFix(BDLocation location) {
		fix = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/** Reports the current fix once to every registered listener. */
	public void start() {
		final BDLocation now = fix != null ? fix : new BDLocation();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy)
					l.onReceiveLocation(now);
			}
		});
	}
}
