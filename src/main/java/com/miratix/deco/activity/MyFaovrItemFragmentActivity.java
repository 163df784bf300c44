/*
 * Hosts four top tabs (material, funds, furniture, pictures), each backed by a fragment placed in
 * R.id.content. Every tab change goes through showTab, which resets all labels and indicators,
 * highlights the chosen tab and then passes the tag to switchFragment. switchFragment hides the
 * fragment of the previous tag and adds, attaches or shows the one for the new tag. Fragments are
 * registered under their tag string, so findOrCreateFragment can recover them from the
 * FragmentManager. The shared transaction field gathers the steps of one switch into a single
 * commit.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.fragment.BaseFragment;
import com.miratix.deco.fragment.FavorFundFragment;
import com.miratix.deco.fragment.FavorFurnFragment;
import com.miratix.deco.fragment.FavorMatFragment;
import com.miratix.deco.fragment.PicFragment;
import com.umeng.analytics.MobclickAgent;

public class MyFaovrItemFragmentActivity extends BaseActivity implements View.OnClickListener, ChoiceCallback {
	// 四个顶部分页的布局
	private RelativeLayout								materialTab, fundsTab, furnitureTab, picTab;
	private RelativeLayout								tabLayout;
	// 四个顶部分页标签
	private TextView									materialLabel, fundsLabel, furnitureLabel, picLabel;
	// 四个分页的指示器
	private View										materialIndicator, fundsIndicator, furnitureIndicator, picIndicator;
	// fragment管理器
	private FragmentManager								fragmentManager;
	// fragment
	private Fragment									materialFragment, fundsFragment, furnitureFragment, picFragment;
	// 段落事务
	private FragmentTransaction							transaction;
	// 当前的标签
	private String										selectedTag;
	// 标题
	private TextView									titleView;
	// 返回
	private ImageButton									backButton;
	// 加载的浮框布局
	private RelativeLayout								loadingLayout;
	// 意图
	private Intent										launchIntent;

	/**
	 * Clears the cached fragment references and the current tag before the base class tears the
	 * activity down.
	 */
	@Override
	protected void onDestroy() {
		fundsFragment = null;
		materialFragment = null;
		furnitureFragment = null;
		selectedTag = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavor_frame);
		initViews();
		// A caller may name the tab to open in the "selectTag" extra, and it must equal one of the
		// my_favor_tag_* strings to highlight a tab.
		launchIntent = getIntent();
		String selectTag = launchIntent.getStringExtra("selectTag");
		// The manager must be set before showTab, which begins a transaction on it. initViews
		// likewise runs first because showTab recolors the labels and indicators.
		fragmentManager = getSupportFragmentManager();
		if (selectTag != null) {
			showTab(selectTag);
		} else {
			// Without the extra, as when MyFavorActivity starts this screen, the material tab
			// opens.
			showTab(getString(R.string.my_favor_tag_material));
		}
	}

	/**
	 * Matches tagStr against the four tag strings. A tag that matches none leaves every tab
	 * unhighlighted but is still passed to switchFragment. The transaction begun here stays open,
	 * so the hides below and the steps in switchFragment go into the same commit.
	 */
	private void showTab(String tagStr) {
		resetTabColors();
		transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);

		if (TextUtils.equals(tagStr, getString(R.string.my_favor_tag_funds))) {
			fundsIndicator.setVisibility(View.VISIBLE);
			// #FA591B marks the selected label, and resetTabColors has already put the others back
			// to the normal color.
			fundsLabel.setTextColor(Color.parseColor("#FA591B"));
			// Each per-tab field is created on the first visit and reused on later ones.
			if (fundsFragment == null) {
				fundsFragment = new FavorFundFragment();
			}
		} else if (TextUtils.equals(tagStr, getString(R.string.my_favor_tag_material))) {
			materialIndicator.setVisibility(View.VISIBLE);
			materialLabel.setTextColor(Color.parseColor("#FA591B"));
			if (materialFragment == null) {
				materialFragment = new FavorMatFragment();
			}
		} else if (TextUtils.equals(tagStr, getString(R.string.my_favor_tag_furniture))) {
			furnitureIndicator.setVisibility(View.VISIBLE);
			furnitureLabel.setTextColor(Color.parseColor("#FA591B"));
			if (furnitureFragment == null) {
				furnitureFragment = new FavorFurnFragment();
			}
		} else if (TextUtils.equals(tagStr, getString(R.string.my_favor_tag_pic))) {
			picIndicator.setVisibility(View.VISIBLE);
			picLabel.setTextColor(Color.parseColor("#FA591B"));
			if (picFragment == null) {
				picFragment = new PicFragment();
			}
		}
		switchFragment(tagStr);
	}

	/**
	 * Does nothing when the tag is already selected, so tapping the current tab commits nothing.
	 */
	private void switchFragment(String tagStr) {
		if (!TextUtils.equals(tagStr, selectedTag)) {
			// selectedTag is null only on the first switch, when there is no earlier fragment to
			// hide.
			if (selectedTag != null) {
				hideFragment(findOrCreateFragment(selectedTag));
			}
			replaceFragment(R.id.content, findOrCreateFragment(tagStr), tagStr);
			selectedTag = tagStr;
			Log.e(" after switchFrag", "currenttag--->" + selectedTag);
			commitTransaction();
		}
	}

	/**
	 * Skips an empty transaction and clears the field after committing, so the next
	 * beginTransaction opens a fresh one.
	 */
	private void commitTransaction() {
		if (transaction != null && !transaction.isEmpty()) {
			transaction.commit();
			transaction = null;
		}
	}

	/**
	 * A detached fragment is re-attached, and one never added is added under its tag so
	 * findFragmentByTag can find it later. In every case it is then shown, which undoes an earlier
	 * hide. A null fragment is ignored.
	 */
	private void replaceFragment(int id, Fragment fragment, String tag) {
		if (fragment != null) {
			if (fragment.isDetached()) {
				beginTransaction();
				transaction.attach(fragment);
			} else if (!fragment.isAdded()) {
				beginTransaction();
				transaction.add(id, fragment, tag);
			}
			transaction.show(fragment);
		}
	}

	/**
	 * Queues a hide only for a fragment that is not already hidden.
	 */
	private void hideFragment(Fragment fragment) {
		if (fragment != null && !fragment.isHidden()) {
			beginTransaction();
			transaction.hide(fragment);
		}
	}

	/**
	 * Prefers the instance the manager already holds under this tag, so switching back reuses it.
	 * Otherwise BaseFragment.createFragment builds one from the tag.
	 */
	private Fragment findOrCreateFragment(String tag) {
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = BaseFragment.createFragment(getApplicationContext(), tag);
		}
		return fragment;
	}

	/**
	 * Reuses the open transaction if there is one. Only a newly begun transaction gets the fade
	 * transition.
	 */
	private FragmentTransaction beginTransaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return transaction;
	}

	/**
	 * Queues a hide for each per-tab field fragment that exists, and skips fields that are still
	 * null.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (fundsFragment != null)
			transaction.hide(fundsFragment);
		if (materialFragment != null)
			transaction.hide(materialFragment);
		if (furnitureFragment != null)
			transaction.hide(furnitureFragment);
		if (picFragment != null)
			transaction.hide(picFragment);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		materialLabel = (TextView) findViewById(R.id.tv_procedures_material);
		fundsLabel = (TextView) findViewById(R.id.tv_procedures_funds);
		furnitureLabel = (TextView) findViewById(R.id.tv_procedures_furniture);
		picLabel = (TextView) findViewById(R.id.tv_procedures_pic);

		materialTab = (RelativeLayout) findViewById(R.id.rl_procedures_material);
		fundsTab = (RelativeLayout) findViewById(R.id.rl_procedures_funds);
		furnitureTab = (RelativeLayout) findViewById(R.id.rl_procedures_furniture);
		picTab = (RelativeLayout) findViewById(R.id.rl_procedures_pic);

		materialIndicator = findViewById(R.id.v_material);
		fundsIndicator = findViewById(R.id.v_funds);
		furnitureIndicator = findViewById(R.id.v_furniture);
		picIndicator = findViewById(R.id.v_pic);

		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		backButton.setOnClickListener(new MyFavorItemFragmentBackClickListener(this));
		backButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText("我收藏的项目");

		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		// All four tabs route to onClick, which maps each tab id to its tag string.
		materialTab.setOnClickListener(this);
		fundsTab.setOnClickListener(this);
		furnitureTab.setOnClickListener(this);
		picTab.setOnClickListener(this);
	}

	/**
	 * Puts every tab back to the normal text color and hides its indicator before showTab
	 * highlights one.
	 */
	private void resetTabColors() {
		materialLabel.setTextColor(resolveColor(R.color.toptab_normal_text));
		materialIndicator.setVisibility(View.GONE);
		fundsLabel.setTextColor(resolveColor(R.color.toptab_normal_text));
		fundsIndicator.setVisibility(View.GONE);
		furnitureLabel.setTextColor(resolveColor(R.color.toptab_normal_text));
		furnitureIndicator.setVisibility(View.GONE);
		picLabel.setTextColor(resolveColor(R.color.toptab_normal_text));
		picIndicator.setVisibility(View.GONE);
	}

	private int resolveColor(int id) {
		// Resources.getColor(int) is deprecated, hence the suppression on this declaration.
		@SuppressWarnings("deprecation")
		int color = getResources().getColor(id);
		return color;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_procedures_material:
			showTab(getString(R.string.my_favor_tag_material));
			break;
		case R.id.rl_procedures_funds:
			showTab(getString(R.string.my_favor_tag_funds));
			break;
		case R.id.rl_procedures_furniture:
			showTab(getString(R.string.my_favor_tag_furniture));
			break;
		case R.id.rl_procedures_pic:
			showTab(getString(R.string.my_favor_tag_pic));
			break;
		default:
			break;
		}
	}

	/**
	 * Choice 1 shows the loading overlay, and any other value hides it.
	 */
	@Override
	public void onChoice(int choice) {
		if (choice == 1) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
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

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}
}
