package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 一条施工费用 (FundsCgi 的 funds 数组元素, fastjson 解析; 字段未用)
 */
public class Funds implements Serializable {
}
