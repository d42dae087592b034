// Stand-in for the image loader's front class: hands loading and caching on to nostra13's ImageLoader 1.9.5.
package com.vallaren.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vallaren.universalimageloader.core.assist.FailReason;
import com.vallaren.universalimageloader.core.assist.ImageLoadingListener;

public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	private final com.nostra13.universalimageloader.core.ImageLoader real = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	private Context app;

	/** Sets up the loader with the default configuration for this application; a new application (a new test run) sets it up anew. */
	public synchronized void init(Context context) {
		Context c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (c == app && real.isInited())
			return;
		// nostra13 ignores a second init until destroyed, hence destroy first.
		if (real.isInited())
			real.destroy();
		app = c;
		real.init(ImageLoaderConfiguration.createDefault(c));
	}

	public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
		displayImage(uri, view, options, null);
	}

	public void displayImage(String uri, ImageView view, DisplayImageOptions options, final ImageLoadingListener listener) {
		real.displayImage(uri, view, options, listener == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String u, View v) {
				listener.onLoadingStarted();
			}

			@Override
			public void onLoadingFailed(String u, View v, com.nostra13.universalimageloader.core.assist.FailReason reason) {
				switch (reason.getType()) {
				case IO_ERROR:
					listener.onLoadingFailed(FailReason.IO_ERROR);
					break;
				case OUT_OF_MEMORY:
					listener.onLoadingFailed(FailReason.OUT_OF_MEMORY);
					break;
				// Decoding and network-denied failures from nostra13 reach the listener as
				// UNKNOWN.
				default:
					listener.onLoadingFailed(FailReason.UNKNOWN);
				}
			}

			@Override
			public void onLoadingComplete(String u, View v, Bitmap bitmap) {
				listener.onLoadingComplete(bitmap);
			}

			@Override
			public void onLoadingCancelled(String u, View v) {
				listener.onLoadingCancelled();
			}
		});
	}

	public void clearDiscCache() {
		real.clearDiskCache();
	}

	public void clearMemoryCache() {
		real.clearMemoryCache();
	}
}
