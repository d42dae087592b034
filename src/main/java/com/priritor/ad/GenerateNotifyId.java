/*
 * Gives download URLs notification ids from a static list that lives as long as the class.
 */
package com.priritor.ad;

import java.util.ArrayList;

public class GenerateNotifyId {

	private static ArrayList<String> notifyIds = new ArrayList<String>();

	/**
	 * 根据下载链接生成下载的Id
	 */
	public static int generateNotifyId(String url) {
		// A new URL gets its 1-based position, e.g. the first URL → 1. A repeated URL gets its
		// 0-based index plus 1000, e.g. the first URL again → 1000.
		int notifyId = notifyIds.indexOf(url);
		if (notifyId == -1) {
			notifyIds.add(url);
			notifyId = notifyIds.size();
		} else {
			notifyId += 1000;
		}
		return notifyId;
	}
	
}
