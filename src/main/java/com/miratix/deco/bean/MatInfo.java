/*
 * One material category, holding the list of its pictures.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 材料的一个分类和它的图片 (MaterialCgi 的 matInfo)
 */
public class MatInfo implements Serializable {
	private List<Pics> pics;

	public void setPics(List<Pics> pics) {
		this.pics = pics;
	}
}
