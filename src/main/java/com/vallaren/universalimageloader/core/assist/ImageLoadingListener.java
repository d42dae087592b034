package com.vallaren.universalimageloader.core.assist;

import android.graphics.Bitmap;

/**
 * 监听图片异步加载过程。
 *
 */
public interface ImageLoadingListener {

	/**
	 * Is called when image loading task was just started.
	 */
	void onLoadingStarted();

	/**
	 * Is called when an error was occurred during image loading.
	 *
	 * @param failReason
	 *            {@link FailReason} 失败的原因。
	 */
	void onLoadingFailed(FailReason failReason);

	/**
	 * Is called when image is loaded successfully (and displayed in View if
	 * one is specified).
	 *
	 */
	void onLoadingComplete(Bitmap loadedImage);

	/**
	 * Is called when image loading task was cancelled because View for image
	 * was reused in newer task
	 */
	void onLoadingCancelled();
}
