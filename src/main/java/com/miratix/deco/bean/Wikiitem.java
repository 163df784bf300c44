/*
 * A group of knowledge entries, held as a list of plain strings.
 */
package com.miratix.deco.bean;

import java.util.List;

/**
 * 装修知识的一组条目
 */
public class Wikiitem {
	private List<String> item;

	public List<String> getItem() {
		return item;
	}
}
