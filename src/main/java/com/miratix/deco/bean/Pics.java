/*
 * One picture record: a url plus the numeric category id it belongs to.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 一张图片: 地址和所属分类
 */
public class Pics implements Serializable {
	private int cateid;
	private String url;

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
