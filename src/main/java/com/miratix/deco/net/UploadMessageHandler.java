/*
 * Handler callback that acts on TokenUploader's message on the handler's thread. A fresh token is
 * passed to the listener and cached for one hour, then control falls through to the upload case.
 * That case starts a Qiniu putFile keyed by the file path. A failed fetch only calls the
 * listener's onEnd. Returning false lets the Handler's own handleMessage run as well.
 */
package com.miratix.deco.net;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.util.HashMap;

class UploadMessageHandler implements Handler.Callback {

		final TokenUploader owner;

		UploadMessageHandler(TokenUploader uploader) {
			owner = uploader;
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case TokenUploader.MSG_TOKEN_OK:
					// new token: cache it for an hour, then fall through to the upload
					owner.listener.onKey(TokenUploader.uploadToken);
					SharedPreferences.Editor editor = owner.prefs.edit();
					editor.putString("uptoken", TokenUploader.uploadToken);
					editor.putLong("tokenTime",
							System.currentTimeMillis() + 60 * 60 * 1000);
					editor.commit();
				// MSG_TOKEN_OK has no break, so it continues here and uploads with the token it
				// just stored.
				case TokenUploader.MSG_UPLOAD:
					String fileKey = owner.filePath;
					PutExtra extra = new PutExtra();
					extra.params = new HashMap<String, String>();
					owner.listener.onCancel();
					System.out.println(owner.filePath + "---------------");
					// Taken just before putFile, so UploadProgressCallback can measure how long
					// the upload took.
					final long startTime = System.currentTimeMillis();
					IO.putFile(owner.context, TokenUploader.uploadToken, fileKey, owner.fileUri, extra,
							new UploadProgressCallback(this, startTime));
					break;
				case TokenUploader.MSG_TOKEN_FAILED:
					// 获取令牌失败
					owner.listener.onEnd();
			}
			return false;
		}
	}
