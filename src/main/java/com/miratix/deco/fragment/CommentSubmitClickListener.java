/*
 * Submits a text reply from MyDesignFragment. The trimmed input is stored in replyContent, and a
 * blank entry only shows a toast. Otherwise ReplyMsgTask runs, if online, with the content,
 * replyRootid and an empty third value; DesignUploadCallback fills that third slot with an
 * uploaded name.
 */
package com.miratix.deco.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class CommentSubmitClickListener implements View.OnClickListener {

	final MyDesignFragment fragment;

	CommentSubmitClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.replyContent = fragment.msgInput.getText().toString().trim();
		if(TextUtils.equals(fragment.replyContent, "") || fragment.replyContent == null) {
			Toast.makeText(fragment.getActivity(), "留言内容不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			fragment.new ReplyMsgTask().executeIfOnline(
					new String[]{fragment.replyContent, fragment.replyRootid, ""});
		}
	}

}
