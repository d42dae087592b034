/*
 * Map marker record for a business. It adds dates, prices, counts, contact numbers, images and
 * address to the name, ID, coordinates and category from BaseMapItem. That lets getCategoryImageID
 * pick its icon.
 */
package com.eltetor.yese.bean;

/**
 *  经纬度
            "eBusinessImg": "",
            "eBusinessDate": "2014-07-05",
            "eBusinessMoneyHigh": 0,
            "eBusinessMoneyLow": 0,
            "eBusinessDistance": "2.1",
            "eBusinessLikeNum": "1",
            "eBusinessEvaluateNum": "6",
            "eBusinessDisLikeNum": "1",
            "eBusinessStar": "3",
            "eBusinessName": "",
            "eBusinessPhone": "",
            "eBusinessMobile": "",
            "eBusinessID": 56
 */
public class MapItem extends BaseMapItem{

	/**
	 * Every added field is a string, including values the sample gives as numbers, such as the
	 * prices and the ID.
	 */
	public String eBusinessDate;
	public String eBusinessMoneyHigh;
	public String eBusinessMoneyLow;
	public String eBusinessDistance;
	public String eBusinessLikeNum;
	public String eBusinessEvaluateNum;
	public String eBusinessDisLikeNum;
	public String eBusinessStar;
	public String eBusinessPhone;
	public String eBusinessMobile;
	public String eBusinessImg;
	public String eBusinessBigImg;
	public String eBusinessAddress;
	public String eBusinessItem;
	public String eBusinessDiamond;
	
}
