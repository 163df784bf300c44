/*
 * Task that sends one empty, pre-obtained Message to its owner's Handler; although it extends
 * Thread, it is only handed to the pool as a Runnable, so run executes on a pool thread.
 */
package com.miratix.deco.utils;

import android.os.Message;

class AsyncSendThread extends Thread {
	final AsyncMessenger owner;
	AsyncSendThread(final AsyncMessenger owner) {
		this.owner = owner;
	}
	Message message = Message.obtain();
	@Override
	public void run() {
		this.owner.handler.sendMessage(message);
	}
}
