package com.miratix.deco.jsonbean;

/**
 * 家具家电的一个分类 (furniture_type)
 */
public class FurnitureTypeJsonBean extends TypeJsonBean {
}
