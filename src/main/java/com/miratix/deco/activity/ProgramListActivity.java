/*
 * Requests the first page of programs for the style given in the "styles" extra and shows a
 * loading overlay while the request runs. Results and errors go to ProgramListSuccessListener and
 * ProgramListErrorListener. listView and loadingLayout are package-visible, so those classes can
 * reach them.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.jsonbean.StyleJsonBean;
import com.miratix.deco.request.CacheRequest;

import java.util.HashMap;

public class ProgramListActivity extends BaseActivity {
	private Intent			launchIntent;
	private StyleJsonBean	styleBean;
	private TextView		titleView;
	private ImageButton		backButton;
	ListView				listView;
	RelativeLayout			loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_list);
		launchIntent = getIntent();
		styleBean = (StyleJsonBean) launchIntent.getSerializableExtra("styles");
		// Without a style bean, the screen closes before any view is found or any request is sent.
		if (styleBean == null) {
			finish();
		} else {
			initViews();
			loadPrograms();
		}
	}

	private void loadPrograms() {
		loadingLayout.setVisibility(View.VISIBLE);
		CacheRequest request = new CacheRequest();
		// The URL is the API host followed by "mouth.php?s=homeApi&m=index_list", while styleid
		// and page travel as separate parameters.
		request.url = ApiConfig.host() + "mouth.php?".concat("s=homeApi&m=index_list");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("styleid", styleBean.getStyleid() + "");
		// Only page 1 is requested here.
		params.put("page", "1");
		request.params = params;
		super.requestWithFile(request, new ProgramListSuccessListener(ProgramListActivity.this), new ProgramListErrorListener(ProgramListActivity.this));

	}

	/**
	 * The back button and title are looked up, but they get no listener or text in this class.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		listView = (ListView) findViewById(R.id.lv_classicscase);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
	}
}
