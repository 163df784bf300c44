/*
 * Pairs a room name with a list of RoomStructure entries. Both fields are public, so the getters
 * and setters are only one way to reach them, and code may change them directly.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 对应own == 0时的bean
 */
public class Rooms extends BaseBean implements Serializable{
	
	public String rname;
	public List<RoomStructure> rlist;
	
	
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public List<RoomStructure> getRlist() {
		return rlist;
	}
	public void setRlist(List<RoomStructure> rlist) {
		this.rlist = rlist;
	}
	public Rooms() {
		super();
	}
	public Rooms(String rname, List<RoomStructure> rlist) {
		super();
		this.rname = rname;
		this.rlist = rlist;
	}
	
	
}
