package com.miratix.deco.bean;

/**
 * 设计费 (data.design)
 */
public class DesignCost extends CostPart {
}
