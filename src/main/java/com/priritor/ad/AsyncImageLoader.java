package com.priritor.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads ad pictures off the UI thread and keeps them by url.
 */
public class AsyncImageLoader {
	/**
	 * Worker threads put into this map while the main thread reads it. A failed load is never
	 * stored, so a url that failed is fetched again on its next call.
	 */
	private Map<String, Bitmap> imageMap = new ConcurrentHashMap<String, Bitmap>();
	private Handler handler;

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
	}

	/**
	 * The loading threads post through this handler, so init must run before the first load that
	 * misses the map.
	 */
	public void init(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Returns the kept picture, or null and later gives the loaded one (null on failure) to the
	 * callback on the main thread.
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {
		Bitmap kept = imageMap.get(imageUrl);
		if (kept != null) {
			return kept;
		}
		// Each miss starts its own thread. Two calls for one url made before the first load lands
		// both fetch it.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					imageMap.put(imageUrl, bitmap);
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(loaded, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	public void clearImageMap() {
		imageMap.clear();
	}
}
