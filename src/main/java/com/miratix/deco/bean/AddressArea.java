/*
 * Immutable option: an id and its display text, both fixed by the constructor and read only
 * through getters.
 */
package com.miratix.deco.bean;

/**
 * 一个选项: 编号和显示的文字 (如房屋结构里的 "3室")
 */
public class AddressArea {
	private long id;
	private String value;

	public AddressArea(long id, String value) {
		this.id = id;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
