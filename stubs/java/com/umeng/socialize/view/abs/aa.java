// Stand-in for the Umeng share SDK's account view: only what ae/ak read (progress view, rows by platform, refresh, switch reset).
package com.umeng.socialize.view.abs;

import android.view.View;
import android.widget.ImageView;

import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.view.wigets.SwitchImageView;

import java.util.HashMap;
import java.util.Map;

class aa {
	/** The progress view. */
	View a;
	/** One row per platform. */
	final Map<SnsPlatform, a> s = new HashMap<SnsPlatform, a>();

	/** Refreshes the rows: nothing to redraw here. */
	void a() {
	}

	/** Sets a row's switch on or off. */
	void a(SwitchImageView v, boolean on) {
		v.setSelected(on);
	}

	/** A platform row: its switch and icon. */
	static class a {
		SwitchImageView a;
		ImageView c;
	}
}
