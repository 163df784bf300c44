/*
 * Carries the cost breakdown of one classic case as design, material, construction and furniture
 * parts, plus a program image and a favor status, all behind plain getters and setters. The
 * (reval, errmsg) constructor only forwards those two values to BaseBean. With that constructor,
 * every cost part stays null and favor_status stays 0.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 经典案例装修费用的bean
 */
public class ClassicsCaseCost extends BaseBean implements Serializable{

	private String program_img;
	private int favor_status;
	private DesignCost design;
	private MaterialCost material;
	private ConstructionCost construction;
	private FurnitureCost furniture;
	
	public void setProgram_img(String program_img) {
		this.program_img=program_img;
	}
	public String getProgram_img() {
		return program_img;
	}
	public int getFavor_status() {
		return favor_status;
	}
	public void setFavor_status(int favor_status) {
		this.favor_status = favor_status;
	}
	public DesignCost getDesign() {
		return design;
	}
	public void setDesign(DesignCost design) {
		this.design = design;
	}
	public MaterialCost getMaterial() {
		return material;
	}
	public void setMaterial(MaterialCost material) {
		this.material = material;
	}
	public ConstructionCost getConstruction() {
		return construction;
	}
	public void setConstruction(ConstructionCost construction) {
		this.construction = construction;
	}
	public FurnitureCost getFurniture() {
		return furniture;
	}
	public void setFurniture(FurnitureCost furniture) {
		this.furniture = furniture;
	}
	public ClassicsCaseCost() {
		super();
	}
	public ClassicsCaseCost(int reval, String errmsg) {
		super(reval, errmsg);
	}
	/**
	 * Sets the four cost parts and favor_status, but not program_img, which stays null until
	 * setProgram_img is called.
	 */
	public ClassicsCaseCost(DesignCost design, MaterialCost material,
			ConstructionCost construction, FurnitureCost furniture,int favor_status) {
		super();
		this.design = design;
		this.material = material;
		this.construction = construction;
		this.furniture = furniture;
		this.favor_status=favor_status;
	}
	
	
}
