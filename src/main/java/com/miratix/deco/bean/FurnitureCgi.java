/*
 * Carries the furniture data for one program view: the selected category map, ownership and scene
 * flags, the post permission, the Program and a list of FurnInfo entries. Values arrive through
 * setters or the six-argument constructor. The (reval, errmsg) constructor only forwards those two
 * values to BaseBean, leaving every field here at 0 or null.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FurnitureCgi extends BaseBean implements Serializable {

	private Map<String,String> curnCate;	//Currently selected furniture category
	private int own;						//1 when the program belongs to the user, 0 otherwise
	private int pid;						//Opened Program No. 
	private int scene;						//Scene mark, 0 means general browsing, 1 means creating the program
	private int	allowPost;					//Whether the current user may post
	private Program program;
	private List<FurnInfo> furnInfo;
	
	public Map<String, String> getCurnCate() {
		return curnCate;
	}
	public void setCurnCate(Map<String, String> curnCate) {
		this.curnCate = curnCate;
	}
	public int getOwn() {
		return own;
	}
	public void setOwn(int own) {
		this.own = own;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getScene() {
		return scene;
	}
	public void setScene(int scene) {
		this.scene = scene;
	}
	public int getAllowPost() {
		return allowPost;
	}
	public void setAllowPost(int allowPost) {
		this.allowPost = allowPost;
	}
	public Program getProgram() {
		return program;
	}
	public void setProgram(Program program) {
		this.program = program;
	}
	public List<FurnInfo> getFurnInfo() {
		return furnInfo;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getFurnInfo.
	 */
	public void setFurnInfo(List<FurnInfo> furnInfo) {
		this.furnInfo = furnInfo;
	}
	public FurnitureCgi() {
		super();
		
	}
	
	public FurnitureCgi(int reval, String errmsg) {
		super(reval, errmsg);
	}
	
	/**
	 * Fills every field except curnCate, which stays null until setCurnCate is called, so code
	 * reading the category after this constructor must allow for null.
	 */
	public FurnitureCgi(int own, int pid, int scene, int allowPost,
			Program program,List<FurnInfo> furnInfo) {
		super();
		this.own = own;
		this.pid = pid;
		this.scene = scene;
		this.allowPost = allowPost;
		this.program = program;
		this.furnInfo = furnInfo;
	}
	
	
		
}
