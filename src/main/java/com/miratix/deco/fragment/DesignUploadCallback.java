/*
 * Completes a picture reply once its upload finishes. On success, the name from the upload
 * response is sent through ReplyMsgTask as a reply to replyRootid, and the picture-selection
 * controls are enabled again. onError and onEnd only show an upload-failure toast, and the other
 * callbacks do nothing.
 */
package com.miratix.deco.fragment;

import com.qiniu.utils.QiniuException;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DesignUploadCallback implements NetCallbacks.QiniuUploadCallback {

	final MyDesignFragment.PicProcessTask holder;

	DesignUploadCallback(MyDesignFragment.PicProcessTask holder) {
		this.holder = holder;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// Unlike a text reply, the first value is empty and the uploaded name fills the third
			// slot.
			holder.fragment.new ReplyMsgTask().executeIfOnline(
					new String[]{"", holder.fragment.replyRootid, response.getString("name")});
		} catch (JSONException e) {
			UiUtils.showToast(holder.fragment.context, "数据提交失败");
		}
		holder.fragment.selectPicButton.setEnabled(true);
		holder.fragment.selectedPicText.setEnabled(true);
		holder.fragment.selectedPicLayout.setEnabled(true);
	}

	@Override
	public void onError(QiniuException ex) {
		UiUtils.showToast(holder.fragment.context, "图片上传失败");
	}

	@Override
	public void onEnd() {
		UiUtils.showToast(holder.fragment.context, "图片上传失败");
	}

	@Override
	public void onKey(String key) {
	}

	@Override
	public void onResponse(JSONObject response, int respCode, int bodyLength) {}

	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(long uploadBytes, long totalBytes) {
	}

}
