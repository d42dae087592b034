// Stand-in for the Baidu map SDK's BitmapDescriptor: a drawable resource or a bitmap to show on the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {
	final int resId;
	final Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	void showIn(ImageView v) {
		if (bitmap != null)
			v.setImageBitmap(bitmap);
		else if (resId != 0)
			v.setImageResource(resId);
	}
}
