/*
 * Flat record of one business as given in ranking lists. RankListAdapter reads eBusinessImg and
 * eBusinessName from it. Every value is a public field with no logic, so whatever fills it sets
 * the fields directly.
 */
package com.eltetor.yese.bean;

/**
 *  "orderByCategoryID": "2",   //展示排行类型
            "eBusinessID": "113",  //
            "eBusinessName":"",  //商户名称
            "eBusinessImg": "",
            "eCategoryName": "ces",
            "eDistrictName": "成都市",
            "eBusinessMoneyLow":89  //最低消费
 */
public class BusinessBean {

	/**
	 * This is the only int field. The rest are strings, even where the sample shows numbers.
	 */
	public int eDiscountType;
	public String eBusinessAddress;
	public String eDiscountsName;
	public String eCategoryName;
	public String eBusinessMobile;
	public String eDistanceID;
	public String eBusinessPhone;
	public String eBusinessStar;
	public String eBusinesslatitude;
	public String eBusinessMoneyHigh;
	public String eBusinessName;
	public String contentsNum;
	public String eCategoryID;
	public String eBusinessLikeNum;
	public String eBusinessItem;
	public String eBusinessBigImg;
	public String orderBy;
	/**
	 * The price is held as text, so it needs parsing before any arithmetic.
	 */
	public String eBusinessMoneyLow;
	public String orderByName;
	public String distance;
	public String eCityName;
	public String eBusinessImg;
	public String eBusinessID;
	public String eDistanceName;
	public String orderByID;
	public String eBusinessDisLikeNum;
	public String eBusinessEvaluateNum;
	public String eBusinessDate;
	public String eBusinessDistance;
	public String eBusinesslongitude;
	public String eBusinessDiamond;
}
