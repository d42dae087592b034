/*
 * Serializable picture entry. The constructor sets only the large-image URL and leaves the name
 * and thumbnail null.
 */
package com.eltetor.yese.bean;

import java.io.Serializable;

public class Images implements Serializable{
	private static final long serialVersionUID = 1L;
	public String eTechName;
	public String eTechImg;
	public String eTechBigImg;
	
	public Images(String url){
		eTechBigImg = url;
	}
}
