/*
 * Shared reply fields that every parsed reply carries: the ret code and msg text with accessors,
 * and id as a public field.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 回复的公共部分: ret (0 为成功) 和 msg; id 是有的回复带回的新记录 id (如 upload_fromfav)。
 * 也是 fastjson 直接解析整个回复的类型。
 */
public class BaseBean implements Serializable {
	private int ret;
	private String msg;
	/**
	 * Public with no accessors, unlike the other fields, so callers read it directly; it stays
	 * null when a reply carries no id.
	 */
	public String id;
	private UserInfo userinfo;

	/**
	 * ret 为 0 (成功)
	 */
	public BaseBean() {
	}

	public BaseBean(int ret, String msg) {
		this.ret = ret;
		this.msg = msg;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
}
