/*
 * Builds MyDesignFragment's writable message list from a message-list response. On ret 0 it stores
 * the messages and installs a new ExpandLvMsgAdapter with a DesignReplyCallback as the reply
 * target. It then hooks the input's focus listener and gives the adapter every non-empty picture
 * found in the messages' info entries. A null result or any other ret hides the message sections,
 * and a JSON failure is logged and reported with a toast.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.miratix.deco.R;
import com.miratix.deco.adapter.ExpandLvMsgAdapter;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.InfoJsonBean;
import com.miratix.deco.jsonbean.MessageJsonBean;
import com.miratix.deco.jsonbean.MessageListJsonBean;
import com.miratix.deco.parser.MessageListParser;
import com.miratix.deco.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class DesignMessageResponseListener implements Response.Listener<String> {

	final MyDesignFragment fragment;

	DesignMessageResponseListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean result = new MessageListParser().parseMessageList(response);
			if(result != null && result.getRet() == 0) {
				MessageListJsonBean messageList = (MessageListJsonBean) result;
				fragment.messages = messageList.getMsgs();
				fragment.msgAdapter = new ExpandLvMsgAdapter(fragment.getActivity(), fragment.messages,
						fragment.msgListView, "writeable", fragment.imageLoader, fragment.imageOptions);
				// DesignReplyCallback and CommentFocusChangeListener both hold this listener and
				// reach the fragment through its fragment field.
				fragment.msgAdapter.setReplyTarget(new DesignReplyCallback(DesignMessageResponseListener.this));
				fragment.msgListView.setAdapter(fragment.msgAdapter);
				ArrayList<String> pictures = new ArrayList<String>();
				fragment.msgInput.setOnFocusChangeListener(new CommentFocusChangeListener(DesignMessageResponseListener.this));
				for(MessageJsonBean curMessage : fragment.messages) {
					List<InfoJsonBean> info = curMessage.getInfo();
					for (InfoJsonBean curInfo: info) {
						// Null and empty pic values are skipped; for example, info pics "a.jpg",
						// "" and null give a one-item list.
						if(curInfo.getPic() != null && !curInfo.getPic().equals("")) {
							pictures.add(curInfo.getPic());
						}
					}
				}
				fragment.msgAdapter.setPictures(pictures);
			} else {
				fragment.msgLayout.setVisibility(View.GONE);
				fragment.msgTitleLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			Log.e("MyDesignFragment", e.getLocalizedMessage());
			UiUtils.showToastById(fragment.context, R.string.common_msg_jsonerror);
		}
	}

}
