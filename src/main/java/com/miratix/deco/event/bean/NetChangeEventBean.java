/*
 * Carries one network state code, read by whoever receives the event.
 */
package com.miratix.deco.event.bean;

/**
 * 网络变化事件 (EventBus): netstate 100000 无网络, 100001 wifi, 100002 其他网络
 */
public class NetChangeEventBean {
	private int netstate;

	public int getNetstate() {
		return netstate;
	}

	public void setNetstate(int netstate) {
		this.netstate = netstate;
	}
}
