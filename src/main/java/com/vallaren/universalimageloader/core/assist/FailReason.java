package com.vallaren.universalimageloader.core.assist;

/**
 * 加载数据失败的原因。
 *
 */
public enum FailReason {
	/** IO(输入/输出)异常 */
	IO_ERROR,

	/** OOM,内存不足。 */
	OUT_OF_MEMORY,

	/** 未知错误。 */
	UNKNOWN
}
