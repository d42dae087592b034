package com.priritor.ad;

/**
 * Downloads of advertised apps; DownloadInfo keeps a listener of this type.
 */
public class DownloadService {

	/**
	 * It declares no methods, so any class can implement it without adding code.
	 */
	public interface OnDownloadListener {
	}
}
