package com.eltetor.yese.bean;

/**
 * eVip	1	数字	0：非VIP/1：VIP
	eVipUrl
 */
public class UpdateVIPVersion extends BaseGsonBean{

	/**
	 * "0" for a non-VIP user, "1" for a VIP user.
	 */
	public String eVip;
	public String eVipUrl;
}
