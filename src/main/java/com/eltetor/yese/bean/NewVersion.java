/*
 * Return-code envelope with one extra softUrl string.
 */
package com.eltetor.yese.bean;

public class NewVersion extends BaseGsonBean {

	public String softUrl;
}
