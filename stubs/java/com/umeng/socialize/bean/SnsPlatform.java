// Stand-in for the Umeng share SDK's SnsPlatform: the icons view/abs reads.
package com.umeng.socialize.bean;

public class SnsPlatform {
	public int mIcon;
	public int mGrayIcon;
}
