// Stand-in for the Umeng analytics agent: no online config here.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static String getConfigParams(Context context, String key) {
		// Every key gives the same empty answer here, while the real agent returns the value set
		// online for that key.
		return "";
	}
}
