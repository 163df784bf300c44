/*
 * Carries two lists, one of Wikiitem entries and one of WikiList entries, set together by the
 * two-list constructor or separately by setters. The (reval, errmsg) constructor forwards both
 * values to BaseBean and leaves both lists null.
 */
package com.miratix.deco.bean;

import java.util.List;

public class WikiCgi extends BaseBean {
	
	private List<Wikiitem> wikiitem;
	private List<WikiList> wikiList;
	
	public WikiCgi(List<Wikiitem> wikiitem, List<WikiList> wikiList) {
		super();
		this.wikiitem = wikiitem;
		this.wikiList = wikiList;
	}

	public WikiCgi() {
		super();
	}
	
	public WikiCgi(int reval, String errmsg) {
		super(reval, errmsg);
		
	}

	public List<Wikiitem> getWikiitem() {
		return wikiitem;
	}

	public void setWikiitem(List<Wikiitem> wikiitem) {
		this.wikiitem = wikiitem;
	}

	public List<WikiList> getWikiList() {
		return wikiList;
	}

	public void setWikiList(List<WikiList> wikiList) {
		this.wikiList = wikiList;
	}
	
	
}
