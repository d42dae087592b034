/*
 * One district entry with its count, ID and name, all held as strings.
 */
package com.eltetor.yese.bean;

/**
 * "eDistrictCountNum": 2,
 * "eDistrictID": 3840,
 * "eDistrictName": "成都市"
 * 
 */
public class DistricItem {

	public String eDistrictCountNum;
	public String eDistrictID;
	public String eDistrictName;
}
