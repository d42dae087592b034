package com.vallaren.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * 和{@link ImageView}一起使用的缩放类型。
 *
 */
public enum ViewScaleType {
	/**
	 * 拉伸图像大小的最起码的'parameter layout_width'或者'layout_height'参数。
	 * 如果每个'layout_width'是一个固定的值，'layout_height'是'wrap_content'，那么图像高度将会从图像的真实大小到ImageView的宽度均匀的缩放。
	 */
	FIT_INSIDE,

	/**
	 * 拉伸(或许还削减)为'layout_width'和'layout_height'。
	 * If both 'layout_width' and 'layout_height' are established values the algorithm
	 * tend to return bitmap <u>of the exact requested size<u/> to decrease memory usage.
	 * Otherwise, if only one layout parameter is specified image will be scaled
	 * to view bounds approximately (as stated in {@link #FIT_INSIDE} doesn't stretch.
	 */
	CROP;

	/**
	 * 分析和返回ImageView的ViewScaleType。
	 * 
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// Fit-type scales keep the whole image inside the view. CENTER_CROP, MATRIX and any
		// unlisted type, such as CENTER, fall through to CROP.
		switch (imageView.getScaleType()) {
		case CENTER_INSIDE:
		case FIT_CENTER:
		case FIT_START:
		case FIT_END:
		case FIT_XY:
			return FIT_INSIDE;
		case CENTER_CROP:
		case MATRIX:
		default:
			return CROP;
		}
	}
}
