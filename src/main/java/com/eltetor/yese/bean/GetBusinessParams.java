package com.eltetor.yese.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Filters handed to the shop list: category, district, search text, city.
 */
public class GetBusinessParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Putting a key again replaces its value. getParam returns this map itself.
	 */
	private HashMap<String, String> param = new HashMap<String, String>();

	public void putParam(String key, String value) {
		param.put(key, value);
	}

	public HashMap<String, String> getParam() {
		return param;
	}
}
