/*
 * Parses a category list into EntertainmentItem objects. BaseBean.parseObj reads the return fields
 * and then calls parseJSON, which builds each item with EntertainmentItem.parseJson.
 */
package com.eltetor.yese.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *{
    "ReturnID": "01",
    "ReturnMsg": "访问成功",
    "contentsNum": 6,
    "contents": [
        
    ]
}
 */
public class EntertainmentResultBean extends BaseBean<EntertainmentResultBean>{
	private static final long serialVersionUID = 1L;
	public ArrayList<EntertainmentItem> contents;

	/**
	 * @param items the contents to set
	 */
	public void setContents(ArrayList<EntertainmentItem> items) {
		this.contents = items;
	}

	public ArrayList<EntertainmentItem> getContents(){
		return contents;
	}
	
	@Override
	protected EntertainmentResultBean parseJSON(JSONObject inputJsonObj) {
		// A new list is made on each parse, so parsing again replaces the earlier entries instead
		// of adding to them.
		contents = new ArrayList<EntertainmentItem>();
		JSONArray jsonArray = inputJsonObj.optJSONArray("contents");
		// A contents array is required, since a missing one leaves jsonArray null.
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject json = jsonArray.optJSONObject(i);
			EntertainmentItem item = new EntertainmentItem();
			contents.add(item.parseJson(json));
		}
		return this;
	}

}
