/*
 * Handler bound to the Looper of the thread that builds its AsyncMessenger; it matches
 * WHAT_REFRESH with no action, then passes every message to the base Handler.
 */
package com.miratix.deco.utils;

import android.os.Handler;
import android.os.Message;

class AsyncMessageHandler extends Handler {

	final AsyncMessenger owner;
	AsyncMessageHandler(AsyncMessenger owner) {
		this.owner = owner;
	}
	@Override 
    public void handleMessage(Message msg) { 
        switch(msg.what) {
        
        case AsyncMessenger.WHAT_REFRESH:
        	break;
        }
        super.handleMessage(msg);
       
    } 
}
