/*
 * Reply for a business list: contents holds the BusinessListItem entries, and the other fields
 * carry the total and the option lists for filtering. These are categories, likes, discounts and
 * districts.
 */
package com.eltetor.yese.bean;

import java.util.ArrayList;

/**
 *   "contentsNum": 12,
        "contents": [
            city item
        ],
        "ebusinesslikeS": [
            like item
        ],
        "eDiscounts": [
            {
                "eDiscountID": 0,
                "eDiscountType": "全部"
            },
            {
                "eDiscountID": 1,
                "eDiscountType": "减"
            },
            {
                "eDiscountID": 2,
                "eDiscountType": "满"
            },
            {
                "eDiscountID": 3,
                "eDiscountType": "折"
            }
        ],
 */
public class BusinessListResult extends BaseGsonBean<ArrayList<BusinessListItem>>{

	/**
	 * Category entries reuse the type nested in HotRankBean rather than a local one.
	 */
	public ArrayList<HotRankBean.CatagoryBean> eCategoryList;
	public int contentsNum;
	public ArrayList<BusinesslikeS> ebusinesslikeS;
	public ArrayList<Discounts> eDiscounts;
	public ArrayList<DistrictS> eDistrictS;
	
	
	/**
	 * The nested entry types are non-static inner classes and hold every value as a string, IDs
	 * included.
	 */
	public class BusinesslikeS{
		public String likeName;
		public String likeID;
	}

	public class DistrictS{
		public String eDistrictName;
		public String eDistrictID;
	}

	public class Discounts{
		public String eDiscountID;
		public String eDiscountType;
	}

	public class DistanceList{
		public String eDistanceName;
		public String eDistanceID;
	}
}
