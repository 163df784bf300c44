// Stand-in for the Alibaba (Taobao) trade SDK: the affiliate (taoke) parameters of a shown item.
package com.taobao.tae.sdk.model;

public class TaokeParams {
	public String pid;
}
