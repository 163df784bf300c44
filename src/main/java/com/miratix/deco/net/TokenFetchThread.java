/*
 * Background thread that fetches an upload token for its TokenUploader, sending an HTTP GET to the
 * uploader's url with its cookie. A 200 response whose JSON has ret 0 stores the token in
 * TokenUploader's static uploadToken and marks the shared message MSG_TOKEN_OK. Any other status,
 * a nonzero ret, or a protocol, I/O or JSON failure marks it MSG_TOKEN_FAILED. The finally block
 * sends the message to the uploader's handler whatever the outcome, so UploadMessageHandler then
 * runs on the handler's thread.
 */
package com.miratix.deco.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class TokenFetchThread extends Thread{

	final TokenUploader owner;

	TokenFetchThread(TokenUploader uploader) {
		this.owner = uploader;
	}

	@Override
	public void run() {
		String entBody;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(owner.url);
		// The header takes whatever cookie holds when the thread runs, so setCookie has to be
		// called before start.
		httpGet.setHeader(new BasicHeader("Cookie", owner.cookie));
		try {
			HttpResponse resp = httpClient.execute(httpGet);
			if (resp.getStatusLine().getStatusCode() == 200) {
				entBody = EntityUtils.toString(resp.getEntity(), "utf-8");
				JSONObject resObj = new JSONObject(entBody);
				// A body without ret makes getInt throw JSONException, which lands in the failure
				// branch below.
				if (resObj.getInt("ret") == 0) {
					TokenUploader.uploadToken = resObj.getString("token");
					// token fetched
					owner.message.what = TokenUploader.MSG_TOKEN_OK;
				} else {
					// token request rejected
					owner.message.what = TokenUploader.MSG_TOKEN_FAILED;
				}
			} else {
				owner.message.what = TokenUploader.MSG_TOKEN_FAILED;
			}
		} catch (ClientProtocolException e) {
			owner.message.what = TokenUploader.MSG_TOKEN_FAILED;
		} catch (IOException e) {
			owner.message.what = TokenUploader.MSG_TOKEN_FAILED;
		} catch (JSONException e) {
			owner.message.what = TokenUploader.MSG_TOKEN_FAILED;
		}finally{
			owner.handler.sendMessage(owner.message);
		}
	}
}
