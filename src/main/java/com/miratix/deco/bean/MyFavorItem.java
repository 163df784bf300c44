/*
 * One saved item as shown in the favourites list: its source id, name, budget, cost, remark and
 * picture.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 收藏的一件物品 (MyFavorItemCgiParser)
 */
public class MyFavorItem implements Serializable {
	private int source_id;
	private String item;
	/**
	 * Budget and cost stay strings as received, so any sum or comparison needs parsing first.
	 */
	private String budget;
	private String cost;
	private String remark;
	/**
	 * A Pics object rather than a bare url string, so the image address comes from pic.getUrl().
	 */
	private Pics pic;

	public int getSource_id() {
		return source_id;
	}

	public void setSource_id(int source_id) {
		this.source_id = source_id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getBudget() {
		return budget;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Pics getPic() {
		return pic;
	}

	public void setPic(Pics pic) {
		this.pic = pic;
	}
}
