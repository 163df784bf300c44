/*
 * One furniture category: its id, its display name and the list of items in it.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 家具的一个分类和其中的物品 (FurnitureCgi 的 furnInfo)
 */
public class FurnInfo implements Serializable {
	/** 分类 id (furnInfo 里的键) */
	private String id;
	private String category;
	/**
	 * Null when the reply has no items for this category, so code that iterates it must check
	 * first.
	 */
	private List<Items> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<Items> getItems() {
		return items;
	}

	public void setItems(List<Items> items) {
		this.items = items;
	}
}
