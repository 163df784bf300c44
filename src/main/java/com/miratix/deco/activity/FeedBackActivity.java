/*
 * Collects a feedback message and contact detail, checks them, and posts them with the device
 * model, system version, app version and channel. The submit button is disabled as soon as a
 * submit starts, so repeated taps send only one request. Each failed check enables it again, and
 * so does the response listener. The error listener is given this activity.
 */
package com.miratix.deco.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.request.CacheRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity {

	private ImageButton backButton;
	private EditText contentEdit;
	private EditText contactEdit;
	Button submitButton;
	/**
	 * Read from Build once, when the activity object is created.
	 */
	private String sysVersion = Build.VERSION.RELEASE;
	private String phoneModel = Build.MODEL;
	private String appVersion;
	private String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		appVersion = ApiConfig.versionName;
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		contentEdit = (EditText) findViewById(R.id.et_content);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		submitButton = (Button) findViewById(R.id.btn_sumbit);
		backButton.setOnClickListener(new FeedBackBackListener(this));
		submitButton.setOnClickListener(new FeedBackSubmitListener(this));
	}

	/**
	 * Checks run in order: empty message, message under five characters, then empty contact, with
	 * the first failure shown. For example, "good" (4 characters) is rejected and "hello" passes.
	 */
	final void submitFeedback() {
		submitButton.setEnabled(false);
		String content = contentEdit.getText().toString();
		String contact = contactEdit.getText().toString();
		if (content == null || "".equals(content)) {
			submitButton.setEnabled(true);
			Toast.makeText(getApplicationContext(), "留言不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (content.length() < 5) {
			submitButton.setEnabled(true);
			Toast.makeText(getApplicationContext(), "留言不能少于5个字",
					Toast.LENGTH_SHORT).show();
		} else if (contact == null || "".equals(contact)) {
			submitButton.setEnabled(true);
			Toast.makeText(getApplicationContext(), "请填写联系方式",
					Toast.LENGTH_SHORT).show();
		} else {
			CacheRequest request = new CacheRequest();
			request.context = getApplicationContext();
			request.url = ApiConfig.host() + "mouth.php?".concat("s=versionApi&m=feedback ");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone_type", phoneModel);
			params.put("app_version", appVersion);
			params.put("sys_version", sysVersion);
			// A null channel is sent as an empty string.
			params.put("ditch", ApiConfig.channel == null ? "" : ApiConfig.channel);
			params.put("content", content);
			params.put("contact", contact);
			request.params = params;
			super.requestWithFile(request, new FeedbackResponseListener(),
					new FeedBackErrorListener(this));
		}
	}

	/**
	 * Re-enables submit first, then reads the integer "ret". A value of 0 clears both fields. Any
	 * other value, or a reply that is not JSON with a "ret" key, shows the failure toast.
	 */
	class FeedbackResponseListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			submitButton.setEnabled(true);
			try {
				JSONObject jsonObject = new JSONObject(response);
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					Toast.makeText(getApplicationContext(), "提交成功！",
							Toast.LENGTH_SHORT).show();
					contactEdit.setText("");
					contentEdit.setText("");
				} else {
					Toast.makeText(getApplicationContext(), "提交失败！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "提交失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
