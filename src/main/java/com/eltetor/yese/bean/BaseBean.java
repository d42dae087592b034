/*
 * Base for beans parsed by hand with org.json. parseObj fills in the two return fields, then calls
 * the subclass's parseJSON on the same object and returns its result.
 */
package com.eltetor.yese.bean;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseBean<T> implements Serializable{
	private static final long serialVersionUID = 1L;
	public String ReturnID;
	public String ReturnMsg;
	public T parseObj(JSONObject json){
		// optString yields an empty string when a key is missing, so these fields are never null
		// after parsing.
		ReturnID = json.optString("ReturnID");
		ReturnMsg = json.optString("ReturnMsg");
		return parseJSON(json);
	}
	
	protected abstract T parseJSON(JSONObject inputJsonObj);
	
	
	
}
