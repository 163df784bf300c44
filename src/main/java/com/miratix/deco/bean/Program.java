/*
 * Describes one decoration program: its number, owner uid, a string of picture links, the
 * free-text requirement, per-room RoomInfo entries, creation time, room count, tender and a
 * roomSum map. It implements Serializable directly and does not extend BaseBean, so it carries no
 * reval or errmsg of its own. FundsCgi, FurnitureCgi, MaterialCgi and ProgramCgi each embed one as
 * their program field.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Program implements Serializable{
	
	private int pid;					//方案编号
	private int uid;					//业主uid
	private String pics;				//图片链接集合
	private String requirement;			//用户发布方案时填写的详细需求
	private ArrayList<RoomInfo> roominfos;	//方案的结构信息
	private long createtime;			//方案创建时间
	/**
	 * Stored apart from roominfos, and nothing here keeps it equal to roominfos.size(), so the two
	 * can disagree.
	 */
	private int roomnum;				//方案包含房间数目
	private int tender;	
	/**
	 * The eight-argument constructor leaves this null, so it is set only through setRoomSum.
	 */
	private Map<String, String> roomSum;
	
	
	
	public Map<String, String> getRoomSum() {
		return roomSum;
	}

	public void setRoomSum(Map<String, String> roomSum) {
		this.roomSum = roomSum;
	}
	
	public Program() {
		super();
	}

	public Program(int pid, int uid, String pics, String requirement,
			ArrayList<RoomInfo> roominfos, long createtime, int roomnum,
			int tender) {
		super();
		this.pid = pid;
		this.uid = uid;
		this.pics = pics;
		this.requirement = requirement;
		this.roominfos = roominfos;
		this.createtime = createtime;
		this.roomnum = roomnum;
		this.tender = tender;
	}

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getPics() {
		return pics;
	}
	public void setPics(String pics) {
		this.pics = pics;
	}
	public String getRequirement() {
		return requirement;
	}
	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}
	public ArrayList<RoomInfo> getRoominfos() {
		return roominfos;
	}
	public void setRoominfos(ArrayList<RoomInfo> roominfos) {
		this.roominfos = roominfos;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public int getRoomnum() {
		return roomnum;
	}
	public void setRoomnum(int roomnum) {
		this.roomnum = roomnum;
	}
	public int getTender() {
		return tender;
	}
	public void setTender(int tender) {
		this.tender = tender;
	}
	
}
