package com.miratix.deco.bean;

/**
 * 材料费 (data.material)
 */
public class MaterialCost extends CostPart {
}
