package com.miratix.deco.jsonbean;

/**
 * 施工费的一个分类 (funds_type)
 */
public class FundsTypeJsonBean extends TypeJsonBean {
}
