/*
 * Collects a username, password, confirmation and nickname, checks them in order, hashes the
 * password and posts a registration request on a background task, adding region and room counts
 * read from shared preferences. The background step stores the raw response map in registerResult
 * rather than returning it, so handleResult reads that field on the UI thread after doInBackground
 * finishes. When "ret" is "0", the returned login name, id and cookie are saved, the stored region
 * and room choices are reset, the app is told the login state changed and the screen closes. Any
 * other outcome re-enables the register button and shows a toast.
 */
package com.miratix.deco.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.request.HostRequest;
import com.miratix.deco.test.AccessNetwork;
import com.miratix.deco.utils.Md5Util;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends BaseActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	/**
	 * Called once from onCreate; bindViews must run before the listeners are set, because every
	 * view field stays null until then.
	 */
	protected void initLayout() {
		setContentView(R.layout.activity_reg);
		bindViews();
		titleText.setText("注册");
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		registerButton = (Button) findViewById(R.id.btn_reg);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_user_pwd);
		confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_pwd);
		nicknameInput  = (EditText) findViewById(R.id.et_nickname);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);
	}

	/**
	 * Runs the registration off the UI thread; the three string params are, in order, username,
	 * hashed password and nickname, as built in attemptRegister.
	 */
	class RegTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return register((String[]) params);
		}

		/**
		 * Disables the register button so a second tap cannot start another task while this one
		 * runs; every failure path in handleResult turns it back on.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			registerButton.setClickable(false);
			loadingLayout.setVisibility(View.VISIBLE);
			// Raises the loading overlay above the form so it covers the inputs while the request
			// runs.
			loadingLayout.bringToFront();
			loadingText.setText("正在注册...");
		}

		protected void onPostExecute(Object result) {
			handleResult((BaseBean) result);
		}

		/**
		 * Always returns null; the response is kept in registerResult, a map whose "result" entry
		 * is the JSON body and whose "cookie" entry is the session cookie, both read later in
		 * handleResult.
		 */
		protected BaseBean register(String... params) {
			HostRequest request = new HostRequest();
			request.context = getApplicationContext();
			request.pathRes = R.string.reg;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("name", params[0]);
			paramsMap.put("password", params[1]);
			paramsMap.put("nick", params[2]);
			paramsMap.put("phone", "123123");
			// Region and room fields come from preferences saved elsewhere; each defaults to "0"
			// when its key has never been written.
			paramsMap.put("province", prefs.getString("province", "0"));
			paramsMap.put("city", prefs.getString("city", "0"));
			paramsMap.put("county", prefs.getString("area", "0"));
			paramsMap.put("room", prefs.getString("bedroom_num", "0"));
			paramsMap.put("hall", prefs.getString("livingroom_num", "0"));
			paramsMap.put("bathroom", prefs.getString("bathroom_num", "0"));
			paramsMap.put("terrace", prefs.getString("balcony_num", "0"));
			paramsMap.put("roomsIds", prefs.getString("bedroom_types", "0"));
			
			request.params = paramsMap;
			 String url = ApiConfig.host() + "mouth.php?".concat("s=authApi&m=register");
			 registerResult = AccessNetwork.postRequestToUrl(
			 request,
			 url);
			return null;
		}

		/**
		 * Receives the null returned by register, so it works only from registerResult; a null map
		 * or a missing "result" entry is treated as a network error.
		 */
		protected void handleResult(BaseBean result) {
			loadingLayout.setVisibility(View.GONE);
			String resultJson = registerResult == null ? null : registerResult.get("result");
			if (resultJson != null) {
				JSONObject json;
				try {
					json = new JSONObject(resultJson);
					// ret is compared as a string; on success msg is an object carrying name and
					// mypid, and on failure it is a plain string shown in the toast below.
					if (json.getString("ret").equals("0")) {
						// 注册获取用户信息
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("loginName", json.getJSONObject("msg")
								.getString("name"));
						editor.putString("loginId", json.getJSONObject("msg")
								.getString("mypid"));
						editor.putString("cookie", registerResult.get("cookie"));
						
						
						// Clears both the id keys and the display keys of the chosen region and
						// rooms so the new account starts with no saved selection; room counts go
						// back to "0", matching the defaults read in register.
						editor.putString("provinceid", "");
						editor.putString("cityid", "");
						editor.putString("areaid", "");
						editor.putString("bedroom_num", "0");
						editor.putString("livingroom_num", "0");
						editor.putString("bathroom_num", "0");
						editor.putString("balcony_num", "0");
						editor.putString("bedroom_types", "");
						
						editor.putString("province", "");
						editor.putString("city", "");
						editor.putString("area", "");
						editor.putString("room", "");
						editor.putString("hall", "");
						editor.putString("washroom", "");
						editor.putString("balcony", "");
						editor.putString("checkedRoom", "");
						// commit writes synchronously, so the new login keys are in place before
						// onLoginStateChanged runs and the activity finishes.
						editor.commit();
						
						app.onLoginStateChanged();

						finish();
					} else {
						registerButton.setClickable(true);
						Toast.makeText(getApplicationContext(),
								json.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A body that is not valid JSON, or lacks ret, msg, name or mypid, lands here
					// and shows the generic JSON error.
					e.printStackTrace();
					registerButton.setClickable(true);
					Toast.makeText(getApplicationContext(),
							getString(R.string.common_msg_jsonerror), Toast.LENGTH_LONG).show();
				}

			} else {
				registerButton.setClickable(true);
				Toast.makeText(getApplicationContext(),
						getString(R.string.common_msg_neterror), Toast.LENGTH_LONG).show();
			}
			// Called last, so the base task's post-execute work runs after the overlay is hidden
			// and the result handled.
			super.onPostExecute(result);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			finish();
			break;
		case R.id.btn_reg:
			hideKeyboard();
			attemptRegister();
			break;

		default:
			break;
		}
	}

	/**
	 * getCurrentFocus is null when no view holds focus; there is then no window token to hide the
	 * keyboard from, so nothing is done.
	 */
	public void hideKeyboard() {
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * Checks run in order (username, password, confirmation match, nickname) and stop at the first
	 * failure with a short toast; a task starts only when all pass. For example, an empty nickname
	 * with matching passwords shows the nickname toast and sends nothing.
	 */
	private void attemptRegister() {
		// 用户名
		username = usernameInput.getText().toString();
		if (TextUtils.equals(username, "")) {
			Toast.makeText(getApplicationContext(), "用户名不能为空!", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 密码
			String password = passwordInput.getText().toString();
			if (TextUtils.equals(password, "")) {
				Toast.makeText(getApplicationContext(), "密码不能为空!",
						Toast.LENGTH_SHORT).show();
			} else {
				String confirmpwd = confirmPasswordInput.getText()
						.toString();
				if (!TextUtils.equals(confirmpwd, password)) {
					Toast.makeText(getApplicationContext(), "密码不一致!",
							Toast.LENGTH_SHORT).show();
				} else {
					// 昵称
					String nickname = nicknameInput.getText().toString();
					if(TextUtils.equals(nickname,"")){
						Toast.makeText(getApplicationContext(),
								"昵称不能为空!", Toast.LENGTH_SHORT).show();
					}else{
						try {
							// The password is joined with the app's key string before MD5, so the
							// task receives the hash, not the typed text.
							password = Md5Util.md5(password.concat(getString(R.string.key)));
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						new RegTask().executeIfOnline(new String[] { username,
								password, nickname });
					}

				}
			}
		}

	}

	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	public void showNoNetwork() {

	}

	public void showHasNetwork() {

	}

	/**
	 * Filled by RegTask.register in the background and read by handleResult afterwards; it holds
	 * whatever postRequestToUrl returned, including null.
	 */
	private Map<String, String> registerResult;
	private String username;
	private Button registerButton;
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private RelativeLayout loadingLayout;
	private TextView loadingText;
	private ImageButton backButton;
	private TextView titleText;
	private EditText nicknameInput;
}
