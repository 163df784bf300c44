/*
 * Describes one room of a program through an int type, a name, an isOwn flag and a list of Sizes.
 * These are set by the constructor or by setters. Program holds a list of these as the structure
 * of its rooms.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomInfo implements Serializable{
	
    private int type;
    private String name;
    private int isOwn;
    private ArrayList<Sizes> size;
    
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIsOwn() {
		return isOwn;
	}
	public void setIsOwn(int isOwn) {
		this.isOwn = isOwn;
	}
	public ArrayList<Sizes> getSize() {
		return size;
	}
	public void setSize(ArrayList<Sizes> size) {
		this.size = size;
	}
	
	public RoomInfo() {
		super();
	}
	
	public RoomInfo(int type, String name, int isOwn, ArrayList<Sizes> size) {
		super();
		this.type = type;
		this.name = name;
		this.isOwn = isOwn;
		this.size = size;
	}
    
}
