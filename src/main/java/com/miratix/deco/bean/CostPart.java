/*
 * One cost part with a title and an amount; the subclasses add nothing and differ only by type.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 方案预算的一部分: 标题和金额 (ClassicsCaseParser 用 fastjson 解析 data.design 等)
 */
public class CostPart implements Serializable {
	private String title;
	/**
	 * Held as a double, unlike the string amounts in the jsonbean classes.
	 */
	private double expense;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getExpense() {
		return expense;
	}

	public void setExpense(double expense) {
		this.expense = expense;
	}
}
