/*
 * Handles the com.taobao.top.android.broadcast.event broadcast the same way DelegateActivity
 * handles its intent, and ignores other actions. A command from the extra or the URI query becomes
 * a Type by enum name. Without one, a fragment state that matches a stored SSO event yields
 * SSO_RESULT, and that stored event is removed from EventStore. EventFactory builds the matched
 * type into an Event, and the shared EventDispatcher dispatches it with the receiving context.
 */
package com.taobao.top.android.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Receives a command or an SSO result by broadcast and dispatches it as an event.
 */
public class SDKDelegateReceiver extends BroadcastReceiver {
    private static final String TAG = "SDKDelegateReceiver";
    /**
     * Set only for the matching action, before dispatch, so dispatchEvent can pass the context
     * onReceive was called with.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "broadcastReceiver onReceive");
        if ("com.taobao.top.android.broadcast.event".equals(intent.getAction())) {
            this.context = context;

            String commandStr = intent.getStringExtra(Event.COMMAND);
            Uri uri = intent.getData();
            Event.Type type = null;
            if (uri != null) {

                if (TextUtils.isEmpty(commandStr)) {
                    commandStr = uri.getQueryParameter(Event.COMMAND);
                }

				if (TextUtils.isEmpty(commandStr)) {
					// parse the state from the uri fragment
					String fragment = uri.getFragment();
					if (!TextUtils.isEmpty(fragment)) {
						String[] tokenPairs = fragment.split("&");
						Bundle values = new Bundle();
						for (String pair : tokenPairs) {
							// A pair like state=abc is stored; a bare name or a value containing
							// another '=' gives a length other than two and is skipped.
							String[] nameValue = pair.split("=");
							if (nameValue != null && nameValue.length == 2) {
								values.putString(nameValue[0], nameValue[1]);
							}
						}
						String state = values.getString("state");
						if (!TextUtils.isEmpty(state)) {
							Event event = EventStore.get(state);
							if (event != null && event.getType().equals(Event.Type.SSO)) {
								type = Event.Type.SSO_RESULT;
								EventStore.remove(state);
							}
						}
					}

				} else {
                    try {
                        type = Event.Type.valueOf(commandStr);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                if (type != null) {
                    dispatchEvent(type, intent);
                }

            }
        }

    }

    private void dispatchEvent(Event.Type type, Intent intent) {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        Event event = EventFactory.create(type, intent);
        dispatcher.dispatch(this.context, event);
    }

}
