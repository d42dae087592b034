package com.eltetor.yese.bean;

import java.util.ArrayList;

/**
 *  "contentsNum": 5,
    "contents": [
        
        "orderBy": 2,
    "orderByList": [
        {
            "orderByID": 1,
            "orderByName": "距离"
        },
        {
            "orderByID": 2,
            "orderByName": "好评"
        },
        {
            "orderByID": 3,
            "orderByName": "人气"
        }
    ],
    "eCategoryID": 9,
    "eCategoryList": [
        {
            "eCategoryID": 9,
            "eCategoryName": "婚庆摄影"
        },
        {
            "eCategoryID": 10,
            "eCategoryName": "瑜伽"
        },
        {
            "eCategoryID": 11,
            "eCategoryName": "健身"
        },
        {
            "eCategoryID": 12,
            "eCategoryName": "美容SPA"
        },
        {
            "eCategoryID": 13,
            "eCategoryName": "美发理发"
        }
    ]
 */
public class HotRankBean extends BaseGsonBean<ArrayList<BusinessBean>>{

	/**
	 * contents holds the ranked businesses; these fields hold the category and order-by choices
	 * sent with them.
	 */
	public String eCategoryID;
	public int contentsNum;
	public String orderBy;
	public ArrayList<CatagoryBean> eCategoryList;
	public ArrayList<OrderByBean> orderByList;
	
	/**
	 * Empty parent shared by the category and order-by entries so both can be handled by one type.
	 */
	public class BaseCataBean{
		
	}
	
	/**
	 * The class name is spelled this way in every reference, so renaming it means changing all of
	 * them.
	 */
	public class CatagoryBean extends BaseCataBean{
		public String eCategoryID;
		public String eCategoryName;
		
	}
	
	public class OrderByBean extends BaseCataBean{
		public String orderByID;
		public String orderByName;
	}
	
}
