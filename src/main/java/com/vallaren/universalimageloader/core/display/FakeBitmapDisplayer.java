package com.vallaren.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Doesn't display bitmap in {@link ImageView}. Just returns incoming Bitmap.
 * Can be used for testing purposes.
 * 
 */
public final class FakeBitmapDisplayer implements BitmapDisplayer {
	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		// Returns the bitmap unchanged and never touches the ImageView.
		return bitmap;
	}
}
