/*
 * Serializable bean for one favourite picture, holding its id and URL. FavorPicParser fills it
 * through fastjson, which uses the no-argument constructor and setters.
 */
package com.miratix.deco.parser;

import java.io.Serializable;

public class FavorPic implements Serializable{
	private String picid;
	private String picurl;

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public FavorPic(){}
	public FavorPic(String picid, String picurl){
		this.picid = picid;
		this.picurl = picurl;
	}
}
