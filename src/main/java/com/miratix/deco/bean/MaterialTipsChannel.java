/*
 * A channel that holds only a display name.
 */
package com.miratix.deco.bean;

/**
 * 材料知识的一个频道
 */
public class MaterialTipsChannel {
	private String name;

	public String getName() {
		return name;
	}
}
