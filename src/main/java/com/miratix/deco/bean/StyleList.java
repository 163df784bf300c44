/*
 * Wraps a list of Styles. Besides the list constructor, a (reval, errmsg) constructor forwards
 * both values to BaseBean and leaves the list null.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.List;

public class StyleList extends BaseBean implements Serializable{
	
	private List<Styles> styleList;

	public List<Styles> getStyleList() {
		return styleList;
	}

	public void setStyleList(List<Styles> styleList) {
		this.styleList = styleList;
	}

	public StyleList(List<Styles> styleList) {
		super();
		this.styleList = styleList;
	}

	public StyleList() {
		super();
	}
	
	public StyleList(int reval, String errmsg) {
		super(reval, errmsg);
		
	}
	
}
