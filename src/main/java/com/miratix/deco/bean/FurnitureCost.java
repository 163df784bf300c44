package com.miratix.deco.bean;

/**
 * 家具家电费 (data.furniture)
 */
public class FurnitureCost extends CostPart {
}
