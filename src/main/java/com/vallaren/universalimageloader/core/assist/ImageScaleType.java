package com.vallaren.universalimageloader.core.assist;

/**
 * 控制如何减低采样量。
 *
 */
public enum ImageScaleType {
	/**
	 * 在两点((x2的新的宽度) 和 (x2的新的高度))降低大小 是尽可能的接近宽度和高度,每一个参数。
	 *
	 * @deprecated ,使用{@link ImageScaleType#IN_SAMPLE_POWER_OF_2}
	 */
	@Deprecated
	POWER_OF_2,

	/**
	 * 在两点((x2的新的宽度) 和 (x2的新的高度))降低大小 是尽可能的接近宽度和高度,每一个参数。
	 */
	IN_SAMPLE_POWER_OF_2,

	/**
	 * 降低大小的两个整数值,每一个尺度确切地到宽度和高度。
	 *
	 * @deprecated ,使用{@link ImageScaleType#EXACTLY}
	 */
	@Deprecated
	EXACT,

	/**
	 * 通过整数降低采样。例如,减小采样等于 2 减小每个维度减半。
	 */
	IN_SAMPLE_INT,

	/**
	 * 降低大小的两个整数值,每一个尺度确切地到宽度和高度。能切出一部分。
	 */
	EXACTLY,

	/**
	 *降低大小的两个整数值,每一个尺度确切地到宽度和高度。不保持图像的任何细节。
	 */
	EXACTLY_STRETCHED
}
