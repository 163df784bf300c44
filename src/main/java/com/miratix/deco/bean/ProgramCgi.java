/*
 * Wraps a Program with the context a program screen needs: its id, a post permission flag, an
 * ownership flag, a view or edit scene flag, and a server picture path used while editing. Fields
 * are set together by the six-argument constructor or one by one through setters.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

public class ProgramCgi extends BaseBean implements Serializable{
	
	/**
	 * Kept separately from program.getPid(), and the constructor does not check that the two
	 * match, so whoever builds this bean must keep them consistent.
	 */
	private	int	pid;					//方案Id
	private int	allowPost;				//是否发表权限
	private int own;					//方案是否属于自己
	private String picpreUrl;			//服务器图片路径，供编辑方案中界面使用
	private Program program;
	private int scene;					//0代表查看    1代表修改
	
	
	
	public ProgramCgi(int pid, int allowPost, int own, String picpreUrl,
			Program program, int scene) {
		super();
		this.pid = pid;
		this.allowPost = allowPost;
		this.own = own;
		this.picpreUrl = picpreUrl;
		this.program = program;
		this.scene = scene;
		
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getAllowPost() {
		return allowPost;
	}
	public void setAllowPost(int allowPost) {
		this.allowPost = allowPost;
	}
	public int getOwn() {
		return own;
	}
	public void setOwn(int own) {
		this.own = own;
	}
	public String getPicpreUrl() {
		return picpreUrl;
	}
	public void setPicpreUrl(String picpreUrl) {
		this.picpreUrl = picpreUrl;
	}
	public Program getProgram() {
		return program;
	}
	public void setProgram(Program program) {
		this.program = program;
	}
	public int getScene() {
		return scene;
	}
	public void setScene(int scene) {
		this.scene = scene;
	}
	
	public ProgramCgi() {
		super();
	}
	

}
