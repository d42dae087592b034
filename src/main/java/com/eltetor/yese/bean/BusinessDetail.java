/*
 * Full profile of one business: contact, prices, ratings and images, with nested lists of
 * projects, tabs, staff images, evaluations and discounts. It extends BaseGsonBean without a type
 * argument, so contents is raw. getBusinessType turns eBusinessType into a category ID,
 * BusinessDiscount picks a drawable for each discount, and convert2Item copies a subset of fields
 * into a BusinessListItem for list display.
 */
package com.eltetor.yese.bean;

import com.eltetor.yese.R;

import java.util.ArrayList;

/**
 *  "eBusinessMobile": "",   //
            "eBusinessMoneyLow": "",
            "eBusinessMoneyHigh": "",
            "eBusinessLikeNum": 1,    //喜欢数量
            "eBusinessDisLikeNum": "", //不喜欢数量
            "eBusinessDiamond": "",   //钻石标题
            "eBusinessProjectColumn1": "",  //项目栏目标题一
            "eBusinessProjectColumn2": "",  // 项目栏目标题二
            "eBusinessProjectColumn3": "",  //项目栏目标题三
            "eBusinessBigImg": null,       //详情大图
            "eCityName": "成都市",
            "eDistrictName": "成都市",
            "eBusinessVerify": 1,// 1为黄钻  2为蓝钻
            "eBusinessDate": "2014-07-30",  //开始美颜时间
            "eBusinessPhone": "",   //手机
            "eBusinessUser": "",    //联系人
            "eBusinessItem": "",   //营业时间
            "eBusinessInfo": null,   //商家简介
            "eBusinessImg": "",  //商户头像
            "eBusinessName": "",    //商家名称
            "eBusinessAddress": "",  //地址
            "eBusinessEvaluateNum": "7",  //评价人数
            "eBusinessStar": "5",         //满星
            "eBusinessID": "300",   //商户ID
            "eBusinesssFavorite": 0,  //收藏
            "eDiscountsName": null,      //优惠
            "eDiscountType": "1"    //优惠方式：1折扣   2减  3满减
            
 */
public class BusinessDetail extends BaseGsonBean{
	public String eBusinessID;
	public String eBusinessAddress;
	public int eBusinessLikeNum;
	public String eBusinessEvaluateNum;
	public String eBusinessDisLikeNum;
	public String eBusinessName;
	public String eBusinessDistance;
	public String eBusinessMoneyLow;
	public String eBusinessInfo;
	public String eBusinessDate;
	public int eBusinessVerify;
	public String eBusinessBigImg;
	public int eBusinesssFavorite;
	public String eBusinessMoneyHigh;
	public String eBusinessImg;
	public String eBusinessMobile;
	public String eBusinessStar;
	/**
	 * Read only by getBusinessType, which maps it to a category ID.
	 */
	public int eBusinessType;
	public String eBusinesslatitude;
	public String eBusinessPhone;
	public String eBusinessItem;
	public String eBusinessDiamond;
	public String eBusinessUser;
	public String eBusinesslongitude;
	/**
	 * The nested lists stay null until something assigns them, and nothing here creates them.
	 */
	public ArrayList<BusinessProject> eBusinessProject;
	public ArrayList<Tab> tabs;
	public ArrayList<Images> techs;
	public ArrayList<Evaluates> evaluates;
	public ArrayList<BusinessDiscount> ebusinessDiscount;
	public String eEvaluateName;
	public String eTechImg;
	public String eEvaluateContent;
	public String eEvaluateDate;
	public String eTechBigImg;
	public String eEvaluateImg;
	public String eTechName;
	public String eBusinessProjectColumn1;
	public String eBusinessProjectColumn2;
	public String eBusinessProjectColumn3;
	public String tab1;
	public String Tab2;
	public String Tab3;
	
	public BusinessDetail(){}
	
	/**
	 * Tab, Evaluates and BusinessDiscount are non-static inner classes, so each instance is tied
	 * to an enclosing BusinessDetail.
	 */
	public class Tab{
		public String tab3;
		public String tab2;
		public String tab1;
	}
	
	public class Evaluates{
		public String eEvaluateName;
		public int eEvaluateStar;
		public String eEvaluateContent;
		public String eEvaluateDate;
		public String eEvaluateImg;
	}
	
	public class BusinessDiscount{
		public int DiscountType;
		public String DiscountName;
		/**
		 * Type 1 maps to the zhe drawable and type 2 to jian. Any other value, 3 included, gets
		 * the empty drawable.
		 */
		public int getTypeImageID(){
			switch(DiscountType){
			case 1:
				return R.drawable.zhe;
			case 2:
				return R.drawable.jian;
				default:
					return R.drawable.empty;
			}
		}
	}
	
	// Maps the detail's business type to a category ID
	public int getBusinessType(){
		// Type 1 and any unlisted value keep the default of 9. For example, type 4 returns 10 and
		// type 6 returns 14.
		int categoryId = 9;
		switch(eBusinessType){
		case 2:
			categoryId = 13;
			break;
		case 3:
			categoryId = 12;
			break;
		case 4:
			categoryId = 10;
			break;
		case 5:
			categoryId = 11;
			break;
		case 6:
			categoryId = 14;
			break;
		}
		return categoryId;
	}
	
	/**
	 * Only the ten fields assigned here carry over. The new item's remaining fields, including
	 * those inherited from BaseMapItem, keep their defaults.
	 */
	public BusinessListItem convert2Item(){
		BusinessListItem item = new BusinessListItem();
		item.eBusinessAddress = eBusinessAddress;
		item.eBusinessDiamond = eBusinessDiamond;
		item.eBusinessDistance = eBusinessDistance;
		item.eBusinessID = eBusinessID;
		item.eBusinessImg = eBusinessImg;
		item.eBusinesslatitude = eBusinesslatitude;
		item.eBusinessMoneyLow = eBusinessMoneyLow;
		item.eBusinessName = eBusinessName;
		item.eBusinessStar = eBusinessStar;
		item.eBusinessVerify = eBusinessVerify;
		return item;
	}
	
}
