// Stand-in for the Umeng share SDK's WeChat handler: keeps the titles and link it is given.
package com.umeng.socialize.controller;

public class UMWXHandler {
	final String appId;
	final String url;
	String wxTitle;
	String circleTitle;

	UMWXHandler(String appId, String url) {
		this.appId = appId;
		this.url = url;
	}

	public void setWXTitle(String title) {
		wxTitle = title;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
