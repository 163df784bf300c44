/*
 * Hosts four tabbed pages (design, funds, material, furniture) in one content container and
 * switches between them by hiding the current page and adding or showing the chosen one. Tab taps
 * and the optional "selectTag" launch extra both go through switchTab, which resets the tab strip,
 * highlights one tab and hands off to switchFragment. Every fragment step shares the single
 * fragmentTransaction field, which is opened once, added to by the helpers and committed exactly
 * once per real switch. A popup menu offers favoriting through a background POST and sharing; a
 * loading overlay is driven by onChoice callbacks.
 */
package com.miratix.deco.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.fragment.BaseFragment;
import com.miratix.deco.fragment.ClassicsCaseDesignFragment;
import com.miratix.deco.fragment.ClassicsCaseFundsFragment;
import com.miratix.deco.fragment.ClassicsCaseFurnitureFragment;
import com.miratix.deco.fragment.ClassicsCaseMaterialFragment;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.callback.NetCallbacks.SelectableCheck;

import java.util.HashMap;

@SuppressLint("NewApi")
public class ClassicsCaseFragmentActivity extends BaseActivity implements OnClickListener, ChoiceCallback {

	/**
	 * Set in onCreate before the first switchTab call, since every fragment helper uses it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Pending transaction shared by all fragment helpers; null means none is open, and
	 * commitTransaction resets it to null after committing.
	 */
	private FragmentTransaction fragmentTransaction;

	private TextView designTabText;
	private TextView materialTabText;
	private TextView fundsTab;
	private TextView furnitureTab;

	private RelativeLayout designTabLayout;
	private RelativeLayout materialTabLayout;
	private RelativeLayout fundsTabLayout;
	private RelativeLayout furnitureTabLayout;
	private View designIndicator;
	private View materialIndicator;
	private View fundsIndicator;
	private View furnitureIndicator;

	/**
	 * Tag of the page shown now; null until the first switch and again after onDestroy, which
	 * makes switchFragment skip the hide step.
	 */
	private String currentTag;

	/**
	 * Lazily created by switchTab and hidden by hideAllFragments; the page actually added is
	 * looked up or created by tag in findOrCreateFragment.
	 */
	private ClassicsCaseDesignFragment designFragment;
	private Fragment fundsFragment;
	private Fragment materialFragment;
	private Fragment furnitureFragment;
	private SelectableCheck backPressHandler;

	private ImageButton backButton;
	private TextView titleView;
	private RelativeLayout loadingLayout;

	private PopupWindow popupMenu;

	private Intent intent;

	private TextView favorView;
	private TextView shareView;

	private String pid;

	private String picUrl;

	private String titleName;

	private ImageButton menuButton;

	@Override
	protected void onDestroy() {
		// Drops the cached page references and the current tag when the activity is destroyed.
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
		setContentView(R.layout.classicase_frame);
		// Views must exist before switchTab runs, because it recolors tabs and toggles the menu
		// button.
		initViews();
		intent = getIntent();
		titleName = intent.getStringExtra("titlename");

		// commit() writes the title to preferences synchronously before the page loads.
		prefs.edit().putString("pname", titleName).commit();
		picUrl = intent.getStringExtra("pic");
		pid = intent.getStringExtra("pid");
		titleView.setText(titleName);
		final String tagName = intent.getStringExtra("selectTag");
		fragmentManager = getSupportFragmentManager();
		// With no "selectTag" extra the design tab opens first.
		if (tagName != null) {
			switchTab(tagName);
		} else {
			switchTab(this.getString(R.string.classicscase_tag_desgin));
		}
	}

	/**
	 * Example: showing design, the user taps funds. All tabs are reset, a new transaction hides
	 * every cached page, the funds indicator turns visible, fundsFragment is created if needed,
	 * and switchFragment hides the design page, adds or shows the funds page and commits.
	 */
	private void switchTab(String tab) {
		resetTabColors();

		// Always opens a fresh transaction, so beginTransaction reuses this one and its fade
		// transition is not applied on this path.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideAllFragments(fragmentTransaction);

		if (TextUtils.equals(tab, this.getString(R.string.classicscase_tag_desgin))) {
			designIndicator.setVisibility(View.VISIBLE);
			designTabText.setTextColor(Color.parseColor("#FA591B"));

			// Every branch hides the menu button, as initViews already does.
			menuButton.setVisibility(View.GONE);

			if (designFragment == null) {
				designFragment = new ClassicsCaseDesignFragment();
			}
		} else if (TextUtils.equals(tab, this.getString(R.string.classicscase_tag_funds))) {
			fundsIndicator.setVisibility(View.VISIBLE);
			fundsTab.setTextColor(Color.parseColor("#FA591B"));

			menuButton.setVisibility(View.GONE);

			if (fundsFragment == null) {
				fundsFragment = new ClassicsCaseFundsFragment();
			}
		} else if (TextUtils.equals(tab, this.getString(R.string.classicscase_tag_material))) {
			materialIndicator.setVisibility(View.VISIBLE);
			materialTabText.setTextColor(Color.parseColor("#FA591B"));

			menuButton.setVisibility(View.GONE);

			if (materialFragment == null) {
				materialFragment = new ClassicsCaseMaterialFragment();
			}
		} else if (TextUtils.equals(tab, this.getString(R.string.classicscase_tag_furniture))) {
			furnitureIndicator.setVisibility(View.VISIBLE);
			furnitureTab.setTextColor(Color.parseColor("#FA591B"));

			menuButton.setVisibility(View.GONE);

			if (furnitureFragment == null) {
				furnitureFragment = new ClassicsCaseFurnitureFragment();
			}
		}

		switchFragment(tab);
	}

	private void switchFragment(String tab) {
		// A tap on the tab already shown commits nothing.
		if (!TextUtils.equals(tab, currentTag)) {
			// Skipped on the first switch, when nothing is shown yet.
			if (currentTag != null) {
				hideFragment(findOrCreateFragment(currentTag));
			}
			addOrShowFragment(R.id.content, findOrCreateFragment(tab), tab);
			currentTag = tab;
			Log.e(" after switchFrag", "currenttag--->" + currentTag);
			commitTransaction();
		}
	}

	private void commitTransaction() {
		// Commits only when operations were recorded, then clears the field so the next switch
		// starts a new transaction.
		if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
			fragmentTransaction.commit();
			fragmentTransaction = null;
		}
	}

	/**
	 * A detached page is re-attached, a page never added is added under its tag so
	 * findFragmentByTag can find it later, and a page already added is only shown. That last case
	 * calls no beginTransaction, so it relies on switchTab having opened fragmentTransaction.
	 */
	private void addOrShowFragment(int layoutId, Fragment fragment, String tag) {
		if (fragment != null) {
			if (fragment.isDetached()) {
				beginTransaction();
				fragmentTransaction.attach(fragment);
			} else if (!fragment.isAdded()) {
				beginTransaction();
				fragmentTransaction.add(layoutId, fragment, tag);
			}
			fragmentTransaction.show(fragment);
		}
	}

	private void hideFragment(Fragment fragment) {
		// Pages already hidden are skipped, so no redundant hide is recorded.
		if (fragment != null && !fragment.isHidden()) {
			beginTransaction();
			fragmentTransaction.hide(fragment);
		}
	}

	private Fragment findOrCreateFragment(String tag) {
		// Looks the page up by tag first so an existing instance is reused; only a missing tag
		// creates a new page.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			return BaseFragment.createFragment(getApplicationContext(), tag);
		}
		return fragment;
	}

	/**
	 * Reuses the open transaction if there is one, so several helper calls pile into a single
	 * commit.
	 */
	private FragmentTransaction beginTransaction() {
		if (fragmentTransaction == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}

		return fragmentTransaction;
	}

	/**
	 * Records a hide for each cached page that exists; pages never created are null and skipped.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (designFragment != null) {
			transaction.hide(designFragment);
		}
		if (fundsFragment != null) {
			transaction.hide(fundsFragment);
		}
		if (materialFragment != null) {
			transaction.hide(materialFragment);
		}
		if (furnitureFragment != null) {
			transaction.hide(furnitureFragment);
		}
	}

	private void initViews() {
		designTabText = (TextView) findViewById(R.id.tv_procedures_desgin);
		materialTabText = (TextView) findViewById(R.id.tv_procedures_material);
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

		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		backButton.setOnClickListener(new ClassicsCaseBackListener(this));
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_head_title);

		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		designTabLayout.setOnClickListener(this);
		materialTabLayout.setOnClickListener(this);
		fundsTabLayout.setOnClickListener(this);
		furnitureTabLayout.setOnClickListener(this);

		menuButton = (ImageButton) findViewById(R.id.btn_head_right);
		menuButton.setOnClickListener(new MenuButtonListener());
		menuButton.setVisibility(View.GONE);
		initPopupMenu();
	}

	/**
	 * The menu view is inflated with the application context and wrapped in a popup sized to its
	 * content.
	 */
	private void initPopupMenu() {
		View menuView = View.inflate(this.getApplicationContext(), R.layout.meun_pop_view, null);

		favorView = (TextView) menuView.findViewById(R.id.tv_favor);
		favorView.setEnabled(true);
		favorView.setClickable(true);

		shareView = (TextView) menuView.findViewById(R.id.tv_share);
		shareView.setEnabled(true);
		shareView.setClickable(true);

		popupMenu = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 设置非PopupWindow区域可触摸
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		popupMenu.setOutsideTouchable(true);
		// Focusable lets the popup take key events, so back closes the popup first.
		popupMenu.setFocusable(true);

		favorView.setOnClickListener(new FavorMenuListener());
		shareView.setOnClickListener(new ShareMenuListener());

	}

	/**
	 * Puts all four tabs back to the normal text color with hidden indicators, before switchTab
	 * highlights one.
	 */
	private void resetTabColors() {
		designTabText.setTextColor(colorOf(R.color.toptab_normal_text));
		designIndicator.setVisibility(View.GONE);

		materialTabText.setTextColor(colorOf(R.color.toptab_normal_text));
		materialIndicator.setVisibility(View.GONE);

		fundsTab.setTextColor(colorOf(R.color.toptab_normal_text));
		fundsIndicator.setVisibility(View.GONE);

		furnitureTab.setTextColor(colorOf(R.color.toptab_normal_text));
		furnitureIndicator.setVisibility(View.GONE);
	}

	private int colorOf(int colorId) {
		return getResources().getColor(colorId);
	}

	/**
	 * Each tab layout maps to its tag string; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_procedures_desgin:
			switchTab(this.getString(R.string.classicscase_tag_desgin));
			break;
		case R.id.rl_procedures_material:
			switchTab(this.getString(R.string.classicscase_tag_material));
			break;
		case R.id.rl_procedures_funds:
			switchTab(this.getString(R.string.classicscase_tag_funds));
			break;
		case R.id.rl_procedures_furniture:
			switchTab(this.getString(R.string.classicscase_tag_furniture));
			break;

		default:
			break;
		}

	}

	@Override
	public void onChoice(int state) {
		if (loadingLayout != null) {
			if (state == 1) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while the design page exists, is visible and implements
		// SelectableCheck.
		if (keyCode == KeyEvent.KEYCODE_BACK && designFragment != null && !designFragment.isHidden()
				&& designFragment instanceof SelectableCheck) {
			backPressHandler = (SelectableCheck) designFragment;
			// When the page reports it is selectable, false is returned without calling super, so
			// the default back handling, which would close the activity, is skipped.
			if (backPressHandler.isSelectable()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class MenuButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Opens the menu just below the button with no offset.
			popupMenu.showAsDropDown(v, 0, 0);

		}

	}

	class FavorMenuListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The String[] passed as the varargs argument becomes the params array itself, so the
			// cast in doInBackground holds; its single value is not used by the request.
			new FavorAddTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[] { "" });
			popupMenu.dismiss();
		}

	}

	class FavorAddTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			// Runs off the main thread and returns the parsed bean, or null when the call yields
			// nothing.
			return requestFavorAdd((String[]) params);
		}

		@Override
		protected void onPostExecute(Object bean) {

			showFavorAddResult((BaseBean) bean);
		}

		protected BaseBean requestFavorAdd(String... params) {

			CacheRequest request = new CacheRequest();
			// Posts the case id with type "0" and the stored cookie, which falls back to an empty
			// string when none is saved.
			request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_add");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", pid);
			map.put("type", "0");
			request.params = map;
			return NetUtil.postBean(request, prefs.getString("cookie", ""));

		}

		protected void showFavorAddResult(BaseBean result) {

			// Runs the parent class's post-execute step before the toast is shown.
			super.onPostExecute(result);
			// A ret of 0 shows the server message; a null bean shows the fixed timeout text, and
			// any other ret shows the server message as well.
			if (result != null && result.getRet() == 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getApplicationContext(), result == null ? "连接超时，数据提交失败！" : result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Same flow as FavorAddTask, but the request removes the favorite.
	 */
	class FavorDelTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			// Needs a String[] params array, as FavorAddTask gets, or the cast fails.
			return requestFavorDel((String[]) params);
		}

		@Override
		protected void onPostExecute(Object bean) {

			showFavorDelResult((BaseBean) bean);
		}

		protected BaseBean requestFavorDel(String... params) {

			CacheRequest request = new CacheRequest();
			request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_del");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", pid);
			map.put("type", "0");
			request.params = map;
			return NetUtil.postBean(request, prefs.getString("cookie", ""));

		}

		protected void showFavorDelResult(BaseBean result) {

			// Runs the parent class's post-execute step, then shows the same toast rules as the
			// add task.
			super.onPostExecute(result);
			if (result != null && result.getRet() == 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getApplicationContext(), result == null ? "连接超时，数据提交失败！" : result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class ShareMenuListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The shared link is built by appending pid, so a null pid ends the link with "null".
			ApiConfig.share(ClassicsCaseFragmentActivity.this, "装修原来可以这么玩!", titleName, picUrl,
					"http://www.sharehost.example/program/" + pid);
			// The share content is set before the share board opens, then the menu closes.
			ApiConfig.openShareBoard(ClassicsCaseFragmentActivity.this);
			popupMenu.dismiss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent so the session is tracked with the activity's
		// lifecycle.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent, pairing with the call in onResume.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}
