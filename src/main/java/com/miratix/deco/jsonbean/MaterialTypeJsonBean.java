package com.miratix.deco.jsonbean;

/**
 * 材料的一个分类 (material_type)
 */
public class MaterialTypeJsonBean extends TypeJsonBean {
}
