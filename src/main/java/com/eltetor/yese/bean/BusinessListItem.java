/*
 * Business summary for lists and maps. It adds rating, price, address, distance and discount
 * fields to the name, ID and coordinates inherited from BaseMapItem. Instances come from parsing a
 * reply or from BusinessDetail.convert2Item.
 */
package com.eltetor.yese.bean;

/**
 *             "eBusinessName": "",
            "eBusinesslatitude": 30.56708,
            "eBusinessMoneyLow": 10,
            "eBusinessStar": 4,
            "eBusinessAddress": "",
            "eBusinesslongitude": 104.069359,
            "eDistrictName": "武侯区",
            "eBusinessImg": "",
            "eCityName": "成都市",
            "eBusinessID": 53,
            "eBusinessVerify": 1,      //1-黄钻 2-蓝钻
            "eCategoryName": "婚庆摄影",
            "eBusinessDiamond": "ces",
            "eBusinessLikeNum": null,
            "eDistrictID": 3852,
            "eBusinessDistance": 500,
            "eCategoryID": 9
 *
 */
public class BusinessListItem extends BaseMapItem{

	public String eBusinessStar;
	public String eBusinessDiamond;
	/**
	 * An int code, unlike the string fields around it.
	 */
	public int eBusinessVerify;
	public String eBusinessImg;
	public String eBusinessMoneyLow;
	public String eBusinessAddress;
	public String eBusinessLikeNum;
	public String eBusinessDistance;
	public String eDiscountsName;
	public int eDiscountType;
	
	/**
	 * Lists eight of this class's own fields only. The inherited name, ID, coordinates and
	 * category, and both discount fields, are left out.
	 */
	@Override
	public String toString() {
		return "BusinessListItem [eBusinessStar=" + eBusinessStar
				+ ", eBusinessDiamond=" + eBusinessDiamond + ", eBusinessImg="
				+ eBusinessImg + ", eBusinessMoneyLow=" + eBusinessMoneyLow
				+ ", eBusinessAddress=" + eBusinessAddress
				+ ", eBusinessLikeNum=" + eBusinessLikeNum
				+ ", eBusinessDistance=" + eBusinessDistance
				+ ", eBusinessVerify=" + eBusinessVerify + "]";
	}
}
