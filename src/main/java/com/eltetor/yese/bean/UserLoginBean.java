package com.eltetor.yese.bean;

/**
 * 
 * UserName	用户名	String
	UserMobile	手机	String
	UserHeadImg	头像	String
 *
 */
public class UserLoginBean extends BaseGsonBean<String>{

	public String UserName;
	public String UserMobile;
	public String UserHeadImg;
	
	public UserLoginBean(){
		// contents starts as an empty string, so it is not null before anything is parsed into it.
		this.contents = "";
	}
}
