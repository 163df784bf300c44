/*
 * Holds the material data for a program screen: the selected category map, the name of the company
 * that took the order, a permission flag, and the loaded MatInfo list. It also carries a Program
 * for the customer case. All state is plain fields read and written through getters and setters.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class MaterialCgi extends BaseBean implements Serializable {

	private Program program;		//如果是客户则返回客户发布的方案信息
	private Map<String,String> matCate;	//当前选择分类
	private String nick;		//接单成功的装修公司名
	private int allowPost;		//当前用户是否可以发表、修改、删除相应内容
	private ArrayList<MatInfo> matInfo;		//客户端存放加载材料的内容
	public Program getProgram() {
		return program;
	}
	public void setProgram(Program program) {
		this.program = program;
	}
	public Map<String, String> getMatCate() {
		return matCate;
	}
	public void setMatCate(Map<String, String> matCate) {
		this.matCate = matCate;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public int getAllowPost() {
		return allowPost;
	}
	public void setAllowPost(int allowPost) {
		this.allowPost = allowPost;
	}
	public ArrayList<MatInfo> getMatInfo() {
		return matInfo;
	}
	/**
	 * Stores the caller's ArrayList itself, so changes made to it afterwards are seen through
	 * getMatInfo.
	 */
	public void setMatInfo(ArrayList<MatInfo> matInfo) {
		this.matInfo = matInfo;
	}
	/**
	 * Sets every field except program, which stays null until setProgram is called.
	 */
	public MaterialCgi(Map<String,String> matCate, String nick, int allowPost,
			ArrayList<MatInfo> matInfo) {
		super();
		this.matCate = matCate;
		this.nick = nick;
		this.allowPost = allowPost;
		this.matInfo = matInfo;
	}
	public MaterialCgi() {
		super();
	}
	
	
}
