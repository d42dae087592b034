package com.eltetor.yese.bean;

import org.json.JSONObject;

/**
 * Category entry parsed by hand from JSON; eCategoryImgID is not read from the JSON and is set
 * only through its setter.
 */
public class EntertainmentItem {

	private String eCategoryID;// 类别id
	private String eCategoryName;// 类别名称
	private String eCategoryImg;// 类别图片
	private int eCategoryImgID; //类别图片ID
	/**
	 * @return the eCategoryID
	 */
	public String geteCategoryID() {
		return eCategoryID;
	}
	/**
	 * @param eCategoryID the eCategoryID to set
	 */
	public void seteCategoryID(String eCategoryID) {
		this.eCategoryID = eCategoryID;
	}
	/**
	 * @return the eCategoryName
	 */
	public String geteCategoryName() {
		return eCategoryName;
	}
	/**
	 * @param eCategoryName the eCategoryName to set
	 */
	public void seteCategoryName(String eCategoryName) {
		this.eCategoryName = eCategoryName;
	}
	/**
	 * @return the eCategoryImg
	 */
	public String geteCategoryImg() {
		return eCategoryImg;
	}
	/**
	 * @param eCategoryImg the eCategoryImg to set
	 */
	public void seteCategoryImg(String eCategoryImg) {
		this.eCategoryImg = eCategoryImg;
	}
	/**
	 * @return the eCategoryImgID
	 */
	public int geteCategoryImgID() {
		return eCategoryImgID;
	}
	/**
	 * @param eCategoryImgID the eCategoryImgID to set
	 */
	public void seteCategoryImgID(int eCategoryImgID) {
		this.eCategoryImgID = eCategoryImgID;
	}
	public EntertainmentItem parseJson(JSONObject json) {
		// Missing keys become empty strings rather than null.
		eCategoryID = json.optString("eCategoryID");
		eCategoryName = json.optString("eCategoryName");
		eCategoryImg = json.optString("eCategoryImg");
		return this;
	}
	
	
	
}
