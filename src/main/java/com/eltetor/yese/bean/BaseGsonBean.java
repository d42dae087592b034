/*
 * Generic reply envelope: a return code, a message and a typed contents payload.
 */
package com.eltetor.yese.bean;

public class BaseGsonBean<T> {

	public String ReturnID;
	public String ReturnMsg;
	public T contents;
}
