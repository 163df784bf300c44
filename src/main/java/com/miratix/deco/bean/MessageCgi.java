/*
 * Message list reply: the shared reply fields plus the list of messages.
 */
package com.miratix.deco.bean;

import java.util.List;

/**
 * 留言列表 (MessageCgiParser)
 */
public class MessageCgi extends BaseBean {
	private List<Message> msgs;

	public void setMsgs(List<Message> msgs) {
		this.msgs = msgs;
	}
}
