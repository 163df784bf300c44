/*
 * Holds a list of Info entries together with the integer fields rootid, allow, appraise and ptype
 * and a provider string. The six-argument constructor sets all of them. The (reval, errmsg)
 * constructor forwards those values to BaseBean and leaves every field here at 0 or null.
 */
package com.miratix.deco.bean;

import java.util.List;

public class Message extends BaseBean {

	private int rootid;
	private int allow;
	private int appraise;
	private List<Info> info;
	private int ptype;
	private String provider;
	public int getRootid() {
		return rootid;
	}
	public void setRootid(int rootid) {
		this.rootid = rootid;
	}
	public int getAllow() {
		return allow;
	}
	public void setAllow(int allow) {
		this.allow = allow;
	}
	public int getAppraise() {
		return appraise;
	}
	public void setAppraise(int appraise) {
		this.appraise = appraise;
	}
	public List<Info> getInfo() {
		return info;
	}
	public void setInfo(List<Info> info) {
		this.info = info;
	}
	public int getPtype() {
		return ptype;
	}
	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public Message() {
		super();
	}
	public Message(int reval, String errmsg) {
		super(reval, errmsg);
	}
	/**
	 * Keeps the given info list by reference rather than copying it, so this bean and the caller
	 * share later changes.
	 */
	public Message(int rootid, int allow, int appraise, List<Info> info,
			int ptype, String provider) {
		super();
		this.rootid = rootid;
		this.allow = allow;
		this.appraise = appraise;
		this.info = info;
		this.ptype = ptype;
		this.provider = provider;
	}
	
	
}
