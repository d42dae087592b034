/*
 * Holds a parsed ad response: status, message, banner display duration and a list of ad items.
 * parseJson reads these fields from a JSON string and appends one ADItem per element of the
 * "Adcontents" array.
 */
package com.priritor.ad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据
 * 
 */
public class ADInfo {
	// ad response status
	public String status;
	public String message;
	//横幅广告图片的展示 duration
	public int duration = 3000;
	// ad图数据
	public ArrayList<ADItem> body = new ArrayList<ADItem>();

	public ADInfo parseJson(String json) {
		// On null or empty input it returns null and leaves every field unchanged.
		if(json==null || json.length() == 0){
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			status = object.optString("ReturnID");
			message = object.optString("ReturnMsg");
			// If "Adcontents" is missing, arr is null and the length call throws. The catch then
			// leaves body empty and the method still returns this.
			JSONArray arr = object.optJSONArray("Adcontents");
			for(int i=0;i<arr.length();i++){
				JSONObject o = arr.optJSONObject(i);
				ADItem item = new ADItem();
				item.parseJson(o);
				// Items are appended, so calling parseJson twice on one instance adds to the same
				// list. A null element still adds an ADItem whose fields stay null.
				body.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	
	public class ADItem {
		// ad图片url
		public String image;
		// ad点击动作
		public String Adlink;
		// 链接类型
		public int linkType;
		
		public ADItem parseJson(JSONObject obj) {
			if(obj==null){
				return null;
			}
			this.Adlink = obj.optString("Adlink");
			this.image = obj.optString("Adimages");
			// optString gives "" and optInt gives 0 when a key is missing.
			this.linkType = obj.optInt("linkType");
			return this;
		}
	}
}
