/*
 * One item of a furniture category, holding only its cost, kept as text.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 家具分类里的一件 (FurnInfo.items)
 */
public class Items implements Serializable {
	private String cost;

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
