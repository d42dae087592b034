/*
 * One service a business offers: its name, description, price and add time, with the IDs linking
 * it to the business.
 */
package com.eltetor.yese.bean;

/**
 * "ProjectID": "20",
                "eBusinessID": "93",
                "ProjectMoney": 550,
                "AddTime": "20140727",
                "ProjectName": "吹吹头发",
                "ProjectDescription": "帮您把头发收一收个啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"
               
 */
public class BusinessProject{

	public String eBusinessID;
	public String ProjectID;
	/**
	 * The price is kept as a string even though the sample gives a number.
	 */
	public String ProjectMoney;
	public String AddTime;
	public String ProjectName;
	public String ProjectDescription;

}
