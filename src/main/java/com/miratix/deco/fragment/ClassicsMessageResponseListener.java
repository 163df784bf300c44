/*
 * Parses the message-list response for the design fragment. With ret 0 it stores the messages on
 * the fragment and calls refreshMessages. A null result or any other ret hides both the message
 * title and message layouts, so no empty section is shown. JSON failures are logged and reported
 * with a toast.
 */
package com.miratix.deco.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.miratix.deco.R;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.MessageListJsonBean;
import com.miratix.deco.parser.MessageListParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class ClassicsMessageResponseListener implements Response.Listener<String> {

	final ClassicsCaseDesignFragment fragment;

	ClassicsMessageResponseListener(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean result = new MessageListParser().parseMessageList(response);
			// The null check comes before getRet, so a null parse result falls to the hiding
			// branch.
			if(result != null && result.getRet() == 0) {
				MessageListJsonBean messageList = (MessageListJsonBean) result;
				fragment.messages = messageList.getMsgs();
				fragment.refreshMessages();
			} else {
				fragment.msgTitleLayout.setVisibility(View.GONE);
				fragment.msgLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			Log.e(ClassicsCaseDesignFragment.TAG, e.getLocalizedMessage());
			UiUtils.showToastById(fragment.getActivity(), R.string.common_msg_jsonerror);
		}
	}

}
