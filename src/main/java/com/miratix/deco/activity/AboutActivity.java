/*
 * Shows the version number and, when the update row is tapped, runs a forced update check whose
 * outcome AboutUpdateListener reports on this screen. versionName comes from ApiConfig, so the
 * label shows "null" if nothing has filled it in yet.
 */
package com.miratix.deco.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于: the version, and an update check whose answer AboutUpdateListener shows (tvNoUpdate or a toast).
 */
public class AboutActivity extends BaseActivity {

	TextView tvNoUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		((TextView) findViewById(R.id.tv_head_title)).setText("关于");
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_head_left);
		backButton.setOnClickListener(new AboutBackClickListener(this));

		TextView versionView = (TextView) findViewById(R.id.tv_versionname);
		versionView.setText("版本号:" + ApiConfig.versionName);

		tvNoUpdate = (TextView) findViewById(R.id.tv_show_no_update);
		RelativeLayout updateRow = (RelativeLayout) findViewById(R.id.rl_update);
		updateRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set before the check starts so the answer comes back to this
				// screen and not to a listener set earlier.
				UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(AboutActivity.this));
				UmengUpdateAgent.forceUpdate(AboutActivity.this);
			}
		});
	}
}
