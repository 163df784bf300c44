/*
 * Completes an authorization redirect by reading the result from the data URI and reporting it to
 * the subclass's listener. With no error query parameter and a fragment present, the fragment
 * pairs become an AccessToken. The token is stamped with the client's start date and saved through
 * the client before onSuccess. A save failure goes to onException instead. Any other URI goes to
 * onError with the error and error_description query values.
 */
package com.taobao.top.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.top.android.AccessTokenParser;
import com.taobao.top.android.TopAndroidClient;

import java.io.IOException;

/**
 * The callback Activity which help developer to authorize the application.
 */
public abstract class AuthActivity extends Activity {
	protected abstract TopAndroidClient getClient();
	protected abstract AuthListener getListener();

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = getIntent();
		Uri uri = intent.getData();
		TopAndroidClient client = getClient();
		if (uri != null) {
			String error = uri.getQueryParameter("error");
			AuthListener listener = getListener();
			// An error parameter wins even when a fragment is present; with no error and no
			// fragment, onError receives a null error.
			if (error == null && uri.getFragment() != null) {
				// the fragment holds name=value pairs such as access_token and expires_in
				String fragment = uri.getFragment();
				String[] tokenPairs = fragment.split("&");
				Bundle values = new Bundle();
				for (String pair : tokenPairs) {
					// Pairs that do not split into exactly two parts, such as a=1=2 or a bare
					// name, are dropped.
					String[] nameValue = pair.split("=");
					if (nameValue != null && nameValue.length == 2) {
						values.putString(nameValue[0], nameValue[1]);
					}
				}
				AccessToken token = AccessTokenParser.parse(values);
				token.setStartDate(client.getStartDate());
				try {
					client.saveAccessToken(token);
				} catch (IOException e) {
					listener.onException(new AuthException(e));
					return;
				}
				listener.onSuccess(token);
			} else {
				String error_description = uri.getQueryParameter("error_description");
				AuthError authError = new AuthError();
				authError.setError(error);
				authError.setErrorDescription(error_description);
				listener.onError(authError);
			}

		}
	}

}
