/*
 * Serves as the entry screen for favorites: two rows lead either to FavorCaseActivity or to
 * MyFaovrItemFragmentActivity, under a header with a title and a back button.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miratix.deco.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的收藏的主界面 用户可以选择收藏的案例或者项目
 * 
 */
public class MyFavorActivity extends BaseActivity implements View.OnClickListener {
	// 案例的栏位布局
	private RelativeLayout	caseFavorTab;
	// 项目的栏位布局
	private RelativeLayout	itemFavorTab;
	// 页面名称显示
	private TextView		titleView;
	// 返回键
	private ImageButton		backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavor);
		// Replaces the default enter transition with the two animation resources as the screen
		// opens.
		overridePendingTransition(R.anim.tran_next_right2in, R.anim.tran_next_in2left);
		caseFavorTab = (RelativeLayout) findViewById(R.id.rl_case_favor);
		itemFavorTab = (RelativeLayout) findViewById(R.id.rl_item_favor);
		caseFavorTab.setOnClickListener(this);
		itemFavorTab.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleView.setText("我的收藏");
		backButton.setVisibility(View.VISIBLE);
		// Back handling is delegated to MyFavorBackClickListener, which receives this activity.
		backButton.setOnClickListener(new MyFavorBackClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_case_favor:
			MyFavorActivity.this.startActivity(new Intent(MyFavorActivity.this, FavorCaseActivity.class));
			break;
		case R.id.rl_item_favor:
			// No extras are passed, so MyFaovrItemFragmentActivity opens on its default material
			// tab.
			MyFavorActivity.this.startActivity(new Intent(MyFavorActivity.this, MyFaovrItemFragmentActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking starts here and is paused in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
