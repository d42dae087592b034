// Stand-in for the image loader's StorageUtils: hands on to nostra13's StorageUtils 1.9.5.
package com.vallaren.universalimageloader.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

	/** The app's cache directory (external when it can be used, else internal). */
	public static File getCacheDirectory(Context context) {
		return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
	}
}
