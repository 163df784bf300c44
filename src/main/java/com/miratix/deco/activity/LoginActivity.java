/*
 * Login screen. A user name and password go through LoginTask to the authApi login endpoint; on
 * success the user's data and cookie are committed to "config", DECOApplication reloads them, and
 * the screen finishes with result 200. QQ and Weibo sign-in end in openSelectInfo, which hands the
 * platform's id, nickname and picture to SelectInfoActivity and closes this screen. The QQ
 * instance is kept in the static BaseActivity.tencent so that saveQqToken and the listeners can
 * reach it.
 */
package com.miratix.deco.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.request.HostRequest;
import com.miratix.deco.test.AccessNetwork;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面: user name and password (authApi login), QQ or Weibo sign-in (then the registration
 * wizard in its QQ mode), and the link to registration. A login answers result 200.
 */
public class LoginActivity extends BaseActivity {

	/** QQ open platform app id. */
	private static final String QQ_APP_ID = "100000000";

	EditText usernameInput;
	EditText passwordInput;
	Context context;
	/** openid of the QQ user signed in. */
	String openId;
	/** Receives the QQ user's profile after sign-in. */
	IUiListener qqUserInfoListener = new QqUserInfoListener();
	UMSocialService umService;

	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = getApplicationContext();
		// Assigns the shared static field each time this screen is created.
		tencent = Tencent.createInstance(QQ_APP_ID, context);
		umService = UMServiceFactory.getUMSocialService("com.umeng.login");

		((TextView) findViewById(R.id.tv_head_title)).setText("登录");
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_head_left);
		backButton.setOnClickListener(new LoginBackClickListener(this));
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_userpwd);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new LoginSubmitClickListener(this));
		findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tencent.login(LoginActivity.this, "all", new LoginQqListener(LoginActivity.this));
			}
		});
		findViewById(R.id.sina_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				umService.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
						new LoginShareAuthListener(LoginActivity.this));
			}
		});
		findViewById(R.id.tv_user_regist).setOnClickListener(new LoginSelectInfoClickListener(this));
	}

	/** Hands the QQ sign-in answer's token and openid to the QQ instance. */
	static void saveQqToken(JSONObject response) {
		// A missing key stops the rest of the block: if access_token or expires_in is absent,
		// openid is not set either, and the error is only printed.
		try {
			tencent.setAccessToken(response.getString("access_token"), response.getString("expires_in"));
			tencent.setOpenId(response.getString("openid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Opens the registration wizard in its QQ mode for this platform user. */
	private void openSelectInfo(String openid, String nickName, String headUrl) {
		Intent intent = new Intent(this, SelectInfoActivity.class);
		intent.putExtra("openid", openid);
		intent.putExtra("nickName", nickName);
		intent.putExtra("headurl", headUrl);
		startActivity(intent);
		// Finishing here means going back from the wizard does not return to the login screen.
		finish();
	}

	/**
	 * Posts the user name and the hashed password; on ret 0 the session is stored and the screen
	 * returns to its caller.
	 */
	class LoginTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			// Blocks repeated taps while a request runs; onPostExecute makes the button clickable
			// again on every outcome.
			loginButton.setClickable(false);
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			HostRequest request = new HostRequest();
			request.context = getApplicationContext();
			HashMap<String, String> map = new HashMap<String, String>();
			// The keys name and password carry params[0] and params[1], in that order.
			map.put("name", params[0]);
			map.put("password", params[1]);
			request.params = map;
			String url = ApiConfig.host() + "mouth.php?".concat("s=authApi&m=login");
			// onPostExecute expects a map with the body under "result" and the cookie under
			// "cookie", and treats null as a network error.
			return AccessNetwork.postRequestToUrl(request, url);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			loginButton.setClickable(true);
			if (result == null) {
				Toast.makeText(context, getString(R.string.common_msg_neterror), Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result.get("result"));
				// ret is compared as text, so only the string "0" counts as success. On failure
				// msg holds text; on success it holds an object.
				if (!jsonObject.getString("ret").equals("0")) {
					// 用户名或密码错误: the server's message
					Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				// On success msg must carry name and mypid, or getString throws and the JSON error
				// toast is shown; head is optional and becomes an empty string when absent.
				JSONObject user = jsonObject.getJSONObject("msg");
				String cookie = result.get("cookie");
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("loginName", user.getString("name"));
				editor.putString("loginId", user.getString("mypid"));
				editor.putString("headurl", user.optString("head"));
				editor.putString("cookie", cookie);
				// commit writes synchronously, so onLoginSuccess, which reads the same
				// preferences, sees the new loginId and cookie.
				editor.commit();
				app.onLoginSuccess();
				// 200 tells the caller that the login worked; other exits, such as pressing back,
				// leave the default result.
				setResult(200);
				finish();
			} catch (JSONException e) {
				Toast.makeText(context, "json解析异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The QQ user's profile: nickname and picture go to the registration wizard. */
	class QqUserInfoListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
			JSONObject response = (JSONObject) o;
			// openId must already hold the signed-in user's openid; a missing nickname or picture
			// becomes an empty string.
			openSelectInfo(openId, response.optString("nickname"), response.optString("figureurl_qq_2"));
		}

		@Override
		public void onError(UiError uiError) {
			Toast.makeText(context, "获取QQ用户信息失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	}

	/** The platform user's data after Weibo sign-in: uid, name and picture go to the wizard. */
	class UserDataListener implements SocializeListeners.UMDataListener {
		final Bundle bundle;

		UserDataListener(Bundle bundle) {
			this.bundle = bundle;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// A status other than 200, or no data, counts as a failed authorization, and nothing
			// opens.
			if (status != 200 || info == null) {
				Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// String.valueOf turns a missing entry into the text "null" instead of failing.
			openSelectInfo(bundle.getString("uid"), String.valueOf(info.get("screen_name")),
					String.valueOf(info.get("profile_image_url")));
		}
	}
}
