package com.miratix.deco.bean;

/**
 * 施工费 (data.construction)
 */
public class ConstructionCost extends CostPart {
}
