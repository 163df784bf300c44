/*
 * One knowledge category held as two strings: the title to show and a content string.
 */
package com.miratix.deco.bean;

/**
 * 一个装修知识分类: 标题 (typename) 和页面地址 (typeurl)
 */
public class WikiList {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
