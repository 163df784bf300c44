/*
 * One message entry: its text, an attached picture object, a numeric time and the speaker type.
 */
package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 留言里的一条 (旧版留言, Message.info): 内容、图片、时间、发言人类型 (1 用户, 2 设计师)
 */
public class Info implements Serializable {
	private String content;
	private Pics pic;
	/**
	 * Numeric time, unlike InfoJsonBean, which keeps time as a string.
	 */
	private long time;
	private int utype;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Pics getPic() {
		return pic;
	}

	public void setPic(Pics pic) {
		this.pic = pic;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}
}
