/*
 * Hosts four tabs (design, funds, material and furniture), each shown as a fragment tagged with a
 * string resource and made on demand by BaseFragment.createFragment. showTab drives every switch:
 * it resets the tab styles, opens a transaction and hides the cached fragments. switchFragment
 * then finds or creates the target, adds or attaches it, shows it and commits. The transaction
 * lives in a shared field that ensureTransaction opens and commitPending commits and clears. Back
 * presses go to the design fragment while it is visible, and onChoice toggles a loading overlay.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.fragment.BaseFragment;
import com.miratix.deco.fragment.MyDesignFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的案子
 *
 */
public class MyCaseFragmentActivity extends  BaseActivity implements
		View.OnClickListener, NetCallbacks.ChoiceCallback {

	/**
	 * One cached fragment per tab, stored the first time showTab gets a fragment for that tag;
	 * hideAllFragments hides each one that is set.
	 */
	private MyDesignFragment designFragment;
	private Fragment fundsFragment;
	private Fragment materialFragment;
	private Fragment furnitureFragment;
	private FragmentManager fragmentManager;
	/**
	 * Transaction shared by showTab, addFragment and hideFragment; null means none is open, and
	 * commitPending sets it back to null after committing.
	 */
	private FragmentTransaction fragmentTransaction;
	private TextView titleText;
	private TextView designTab;// 设计
	private RelativeLayout designTabLayout;
	private View designIndicator;
	private TextView fundsTab;// 预算
	private RelativeLayout fundsTabLayout;
	private View fundsIndicator;
	private RelativeLayout loadingLayout;
	/**
	 * Tag of the fragment now shown; switchFragment does nothing when asked for this tag again.
	 */
	private String currentTag;
	private Intent intent;
	private NetCallbacks.SelectableCheck backHandler;
	private TextView furnitureTab;
	private View furnitureIndicator;
	private View materialIndicator;
	private TextView materialTab;
	private RelativeLayout materialTabLayout;
	private RelativeLayout furnitureTabLayout;
	private ImageButton leftButton;

	@Override
	protected void onDestroy()

	{
		designFragment = null;
		fundsFragment = null;
		materialFragment = null;
		furnitureFragment = null;
		currentTag = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycase_frame);

		// Views must be bound before showTab styles them, and fragmentManager must be set before
		// it runs. The selectTag extra picks the starting tab and defaults to design.
		initViews();

		intent = getIntent();
		String fragmentTag = intent.getStringExtra("selectTag");
		fragmentManager = getSupportFragmentManager();
		if (fragmentTag != null) {
			showTab(fragmentTag);
		} else {
			showTab(getString(R.string.my_tag_desgin));
		}

	}

	private void showTab(String tag) {

		resetTabs();

		// A fresh transaction without the fade that ensureTransaction sets; it replaces any
		// transaction still left in the field.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideAllFragments(fragmentTransaction);

		// If tag equals currentTag, this returns null and commits nothing, so the queued hides are
		// never applied, the shown tab stays as it is, and the cached field below is left
		// unchanged.
		Fragment fragment = switchFragment(tag);
		if (TextUtils.equals(tag, getString(R.string.my_tag_desgin))) {
			designIndicator.setVisibility(View.VISIBLE);
			designTab.setTextColor(Color.parseColor("#FA591B"));
			if (designFragment == null) {
				// The cast requires the factory to return a MyDesignFragment for the design tag.
				designFragment = (MyDesignFragment) fragment;
			}
		} else if (TextUtils.equals(tag, getString(R.string.my_tag_funds))) {
			fundsIndicator.setVisibility(View.VISIBLE);
			fundsTab.setTextColor(Color.parseColor("#FA591B"));
			if (fundsFragment == null) {
				fundsFragment = fragment;
			}
		}

		else if (TextUtils.equals(tag, getString(R.string.my_tag_material))) {
			materialIndicator.setVisibility(View.VISIBLE);
			materialTab.setTextColor(Color.parseColor("#FA591B"));
			if (materialFragment == null) {
				materialFragment = fragment;
			}
		}

		else if (TextUtils.equals(tag, getString(R.string.my_tag_furniture))) {
			furnitureIndicator.setVisibility(View.VISIBLE);
			furnitureTab.setTextColor(Color.parseColor("#FA591B"));
			if (furnitureFragment == null) {
				furnitureFragment = fragment;
			}
		}
		// By now currentTag equals tag, so this call returns null at once and changes nothing.
		switchFragment(tag);
	}

	private Fragment switchFragment(String tag) {

		Fragment newFragment = null;
		if (TextUtils.equals(tag, currentTag)) {
			;
		} else {
			if (currentTag != null) {
				// Hides the previous tab's fragment in the shared transaction before the new one
				// is shown.
				hideFragment(findOrCreateFragment(currentTag));
			}
			newFragment = findOrCreateFragment(tag);
			addFragment(R.id.content, newFragment, tag);
			currentTag = tag;
			Log.e(" after switchFrag", "currenttag--->" + currentTag);
			commitPending();
		}

		return newFragment;

	}

	private void commitPending() {
		// Skips empty transactions and clears the field so the next ensureTransaction opens a new
		// one.
		if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
			fragmentTransaction.commit();
			fragmentTransaction = null;
		}
	}

	private Fragment addFragment(int contentContainer, Fragment newFragment,
			String tag) {
		if (newFragment != null) {
			// A detached fragment is attached, one not yet added is added with its tag so
			// findFragmentByTag finds it later, and one already added is only shown. The field
			// must hold an open transaction here; showTab opens it.
			if (newFragment.isDetached()) {
				ensureTransaction();
				fragmentTransaction.attach(newFragment);
			} else if (!newFragment.isAdded()) {
				ensureTransaction();
				fragmentTransaction.add(contentContainer, newFragment, tag);
			}

			fragmentTransaction.show(newFragment);

		}
		return newFragment;
	}

	private void hideFragment(Fragment fragment) {

		if (fragment != null) {
			// Already hidden fragments are skipped so no hide is queued for them.
			if (!fragment.isHidden()) {
				ensureTransaction();
				fragmentTransaction.hide(fragment);
			}
		}

	}

	private Fragment findOrCreateFragment(String tag) {
		// The manager is searched first so a fragment it already holds under this tag is reused
		// rather than created again.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = BaseFragment.createFragment(getApplicationContext(), tag);
		}
		return fragment;
	}

	private FragmentTransaction ensureTransaction() {
		if (fragmentTransaction == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return fragmentTransaction;
	}

	private void hideAllFragments(FragmentTransaction fragmentTransaction) {
		if (designFragment != null) {
			fragmentTransaction.hide(designFragment);
		}
		if (fundsFragment != null) {
			fragmentTransaction.hide(fundsFragment);
		}
		if (materialFragment != null) {
			fragmentTransaction.hide(materialFragment);
		}
		if (furnitureFragment != null) {
			fragmentTransaction.hide(furnitureFragment);
		}
	}

	private void initViews() {
		designTab = (TextView) findViewById(R.id.tv_procedures_desgin);
		materialTab = (TextView) findViewById(R.id.tv_procedures_material);
		fundsTab = (TextView) findViewById(R.id.tv_procedures_funds);
		furnitureTab = (TextView) findViewById(R.id.tv_procedures_furniture);
		designTabLayout = (RelativeLayout) findViewById(R.id.rl_procedures_desgin);
		materialTabLayout = (RelativeLayout) findViewById(R.id.rl_procedures_material);
		fundsTabLayout = (RelativeLayout) findViewById(R.id.rl_procedures_funds);
		furnitureTabLayout = (RelativeLayout) findViewById(R.id.rl_procedures_furniture);
		designIndicator = findViewById(R.id.v_design);
		materialIndicator = findViewById(R.id.v_material);
		fundsIndicator = findViewById(R.id.v_funds);
		furnitureIndicator = findViewById(R.id.v_furniture);

		leftButton = (ImageButton) findViewById(R.id.btn_head_left);
		leftButton.setOnClickListener(new MyCaseBackClickListener(this));

		leftButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		// Title is the stored login name, empty when none is saved.
		titleText.setText(prefs.getString("loginName", ""));
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		designTabLayout.setOnClickListener(this);
		materialTabLayout.setOnClickListener(this);
		fundsTabLayout.setOnClickListener(this);
		furnitureTabLayout.setOnClickListener(this);
	}

	private void resetTabs() {

		// Every tab returns to the normal color with its indicator gone; showTab then highlights
		// only the chosen one.
		designTab.setTextColor(resolveColor(R.color.toptab_normal_text));
		designIndicator.setVisibility(View.GONE);
		materialTab.setTextColor(resolveColor(R.color.toptab_normal_text));
		materialIndicator.setVisibility(View.GONE);
		fundsTab.setTextColor(resolveColor(R.color.toptab_normal_text));
		fundsIndicator.setVisibility(View.GONE);
		furnitureTab.setTextColor(resolveColor(R.color.toptab_normal_text));
		furnitureIndicator.setVisibility(View.GONE);
	}

	private int resolveColor(int colorId) {
		return getResources().getColor(colorId);
	}

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

	@Override
	public void onClick(View v) {
		String tag;
		switch (v.getId()) {

		// Each tab layout maps to its tag string; clicks on other views are ignored.
		case R.id.rl_procedures_desgin:
			tag = getString(R.string.my_tag_desgin);
			showTab(tag);
			break;

		case R.id.rl_procedures_material:
			tag = getString(R.string.my_tag_material);
			showTab(tag);
			break;

		case R.id.rl_procedures_funds:
			tag = getString(R.string.my_tag_funds);
			showTab(tag);
			break;

		case R.id.rl_procedures_furniture:
			tag = getString(R.string.my_tag_furniture);
			showTab(tag);
			break;
		}
	}

	@Override
	public void onChoice(int choice) {

		if (loadingLayout != null) {
			// 1 shows the loading overlay, anything else hides it
			if (choice == 1) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		boolean result;
		// While the design fragment is present and not hidden, it decides about Back. If
		// isSelectable() is false, the key is consumed and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && designFragment != null
				&& !designFragment.isHidden()
				&& designFragment instanceof NetCallbacks.SelectableCheck) {
			// The fragment is kept in backHandler. When isSelectable() is true, the key goes on to
			// the normal Back handling.
			backHandler = designFragment;
			result = backHandler.isSelectable() ? super.onKeyDown(keyCode,
					event) : true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

}
