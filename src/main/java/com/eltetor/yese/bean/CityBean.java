/*
 * Parses a city list into City entries through BaseBean.parseObj, which calls parseJSON here.
 */
package com.eltetor.yese.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {
 * 
 * "contents": [ { "eCityID": "1696", "eCityName": "其他地区" }, { "eCityID":
 * "239", "eCityName": "上海市" }, { "eCityID": "240", "eCityName": "黑龙江" }, {
 * "eCityID": "1699", "eCityName": "香港" }, { "eCityID": "241", "eCityName":
 * "陕西省" }
 * 
 * ] }
 * 
 */
public class CityBean extends BaseBean<CityBean> {

	public ArrayList<City> contents = new ArrayList<City>();

	@Override
	protected CityBean parseJSON(JSONObject inputJsonObj) {
		// The reply must hold a contents array, since optJSONArray gives null otherwise and
		// length() would then throw.
		JSONArray jsonArray = inputJsonObj.optJSONArray("contents");
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			City city = new City();
			city.eCityID = jsonObject.optString("eCityID");
			city.eCityName = jsonObject.optString("eCityName");
			// Entries are appended to a list created with the bean, so parsing twice into one bean
			// lists each city twice.
			contents.add(city);
		}
		return this;
	}

	public class City {
		public String eCityID;
		public String eCityName;
	}
}
