// Stand-in for the Umeng share SDK's SwitchImageView: its busy flag `a`, as view/abs reads it.
package com.umeng.socialize.view.wigets;

import android.content.Context;
import android.widget.ImageView;

public class SwitchImageView extends ImageView {
	public boolean a;

	public SwitchImageView(Context context) {
		super(context);
	}
}
