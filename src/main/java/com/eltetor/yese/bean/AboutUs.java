package com.eltetor.yese.bean;

/**
 * "aboutUs": "",            //关于我们
          "eDisclaimer": ""         //免责声明
 */
public class AboutUs extends BaseGsonBean{

	/**
	 * Text of the about page.
	 */
	public String aboutUs;
	/**
	 * Text of the disclaimer.
	 */
	public String eDisclaimer;
}
