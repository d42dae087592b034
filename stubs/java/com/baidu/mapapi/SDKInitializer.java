// Stand-in for the Baidu map SDK's start call: keeps the application context (the map views resolve icons with their own).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}
}
