/*
 * Turns an incoming intent into an Event, dispatches it, then always finishes without showing
 * anything. The command comes from the command extra, or else from the data URI's command query
 * parameter, and is mapped by enum name. Without a command, a state value in the URI fragment that
 * matches a stored SSO event in EventStore yields SSO_RESULT. Nothing is dispatched when the
 * intent has no data URI or no type is found. EventFactory builds the event from the same intent,
 * and the shared EventDispatcher delivers it with this activity as context.
 */
package com.taobao.top.android.comm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Receives a command or an SSO result through the intent data and dispatches it as an event.
 */
public class DelegateActivity extends Activity {
    static final String TAG = "Delegate";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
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
                        }
                    }
                }

            } else {
                try {
                    // The name must match a constant exactly, e.g. ITEM_LIST; an unknown name such
                    // as itemList throws, is logged, and nothing is dispatched.
                    type = Event.Type.valueOf(commandStr);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            if (type != null) {
                dispatchEvent(type, intent);
            }

        }
        finish();
    }

    private void dispatchEvent(Event.Type type, Intent intent) {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        Event event = EventFactory.create(type, intent);
        dispatcher.dispatch(this, event);
    }

}
