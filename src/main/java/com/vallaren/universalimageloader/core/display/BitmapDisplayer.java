package com.vallaren.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 显示一个{@linkplain Bitmap bitmap} 在{@link ImageView}。
 * 这个助理类可以用来扩展显示API(添加圆角，反射，淡入淡出等等)。
 *
 */
public interface BitmapDisplayer {
	/**
	 * 显示{@linkplain Bitmap bitmap}在{@link ImageView}.
	 * 
	 */
	Bitmap display(Bitmap bitmap, ImageView imageView);
}
