/*
 * Menu entry pairing a drawable resource ID with its display name.
 */
package com.eltetor.yese.bean;

public class ResideMenuLeft {

	public int dId;
	public String name;
	public ResideMenuLeft(int id,String name){
		this.dId = id;
		this.name = name;
	}
}
