/*
 * Names, coordinates and IDs of a business placed on a map, with a lookup from category ID to an
 * icon drawable.
 */
package com.eltetor.yese.bean;

import com.eltetor.yese.R;

public class BaseMapItem {
	
	public String eBusinessName;
	public int eBusinessCategoryID;
	public String eBusinesslatitude;
	public String eBusinesslongitude;
	public String eBusinessID;
	
	
	/**
	 * Categories 9, 11, 12, 13 and 14 each get their own icon. Any other ID, such as 10, falls
	 * back to type_06.
	 */
	public int getCategoryImageID() {
		int ResId = R.drawable.type_06;
		switch (eBusinessCategoryID) {
		case 13:
			ResId = R.drawable.type_02;
			break;
		case 12:
			ResId = R.drawable.type_04;
			break;
		case 11:
			ResId = R.drawable.type_03;
			break;
		case 9:
			ResId = R.drawable.type_01;
			break;
		case 14:
			ResId = R.drawable.type_05;
			break;
		}

		return ResId;
	}
	
}
