/*
 * Groups a list of Funds with the context it is viewed in: the own flag, the program number pid,
 * scene, and the Program itself. Fields are filled either all at once by the five-argument
 * constructor or one by one through setters. The (reval, errmsg) constructor forwards both values
 * to BaseBean and leaves the rest at null or 0.
 */
package com.miratix.deco.bean;

import java.io.Serializable;
import java.util.List;

public class FundsCgi extends BaseBean implements Serializable{

	private List<Funds> funds;
	private int own;			//1代表本人查看，0相反
	private int pid;			//方案编号
	private int scene;
	private Program program;
	

	public List<Funds> getFunds() {
		return funds;
	}

	public void setFunds(List<Funds> funds) {
		this.funds = funds;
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

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	
	public FundsCgi(List<Funds> funds, int own, int pid, int scene,
			Program program) {
		super();
		this.funds = funds;
		this.own = own;
		this.pid = pid;
		this.scene = scene;
		this.program = program;
	}

	public FundsCgi() {
		super();
	}
	
	public FundsCgi(int reval, String errmsg) {
		super(reval, errmsg);
		
	}
	
}
