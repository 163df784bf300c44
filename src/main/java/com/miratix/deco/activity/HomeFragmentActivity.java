/*
 * Runs the main screen, whose four bottom-bar tabs swap fragments inside R.id.content. Clicks go
 * through onClick to showTab, which resets the bar icons, hides every cached fragment, and lets
 * switchFragment find or create the target by tag and commit. All transactions share the
 * fragmentTransaction field: beginTransaction opens one only when none is pending, and
 * commitTransaction commits a non-empty one and clears the field. The static currentTag marks the
 * visible tab, and tab titles are mirrored into "titlename" so onResult can restore them. Each
 * click on the case tab also starts UpdateCheckTask, which reloads that tab's first page when the
 * request returns "0".
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.R;
import com.miratix.deco.fragment.BaseFragment;
import com.miratix.deco.fragment.ClassicsCaseFragment;
import com.miratix.deco.fragment.DecoTipsFragment;
import com.miratix.deco.fragment.MoreFragment;
import com.miratix.deco.fragment.MyCaseFragment;
import com.miratix.deco.fragment.NoLoginFragment;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.request.HostRequest;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.callback.NetCallbacks.StringCallback;

import java.util.HashMap;

/**
 * 主界面
 * 
 */
public class HomeFragmentActivity extends BaseActivity implements View.OnClickListener, ChoiceCallback, StringCallback { 
		
	private FragmentManager fragmentManager;
	/**
	 * Pending transaction shared by the helpers below; null means none is open. showTab and
	 * initFragments assign it directly, so their transactions skip the fade transition that
	 * beginTransaction sets.
	 */
	private FragmentTransaction fragmentTransaction;
	private ClassicsCaseFragment classicsCaseFragment;
	private MyCaseFragment myCaseFragment;
	private NoLoginFragment noLoginFragment ;
	private DecoTipsFragment decoTipsFragment;
	private MoreFragment moreFragment;
	/**
	 * Tag of the visible tab. It is static, so it outlives this instance until onDestroy clears
	 * it; initFragments sets it before any click can happen.
	 */
	public static String currentTag;
	
	private RelativeLayout rlBottomClassicsCase;
	private RelativeLayout rlBottomMyCase;
	private RelativeLayout rlBottomDecoTips;
	private RelativeLayout rlBottomMore;
	private ImageView ivBottomClassicsCase;
	private ImageView ivBottomMyCase;
	private ImageView ivBottomDecoTips;
	private ImageView ivBottomMore;
	private TextView tvBottomClassicsCase;
	private TextView tvBottomMyCase;
	private TextView tvBottomDecoTips;
	private TextView tvBottomMore;
	/**
	 * Overlay shown while UpdateCheckTask runs, and also toggled by onChoice.
	 */
	private RelativeLayout loadingLayout;
	
	private ImageButton backButton;
	/**标题  */
	protected TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.frame);
		
		app.onHomeCreated();
		
		//UMENG
		com.umeng.update.UmengUpdateAgent.update(this);
		
		// Views must exist before initFragments, which sets the bar icons, and fragmentManager
		// must be set before initFragments opens a transaction.
		initViews();
		
		fragmentManager = getSupportFragmentManager();
		
		initFragments();
		
		System.out.println("onCreate---------------->");
	}
	
	/** 不保存界面状态 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	private void initViews() {
		rlBottomClassicsCase = (RelativeLayout) findViewById(R.id.rl_bottom_classicscase);
		rlBottomMyCase = (RelativeLayout) findViewById(R.id.rl_bottom_mycase);
		rlBottomDecoTips = (RelativeLayout) findViewById(R.id.rl_bottom_decotips);
		rlBottomMore = (RelativeLayout) findViewById(R.id.rl_bottom_more);
		ivBottomClassicsCase = (ImageView) findViewById(R.id.iv_bottom_classicscase);
		ivBottomMyCase = (ImageView) findViewById(R.id.iv_bottom_mycase);
		ivBottomDecoTips = (ImageView) findViewById(R.id.iv_bottom_decotips);
		ivBottomMore = (ImageView) findViewById(R.id.iv_bottom_more);
		tvBottomClassicsCase = (TextView) findViewById(R.id.tv_bottom_classicscase);
		tvBottomMyCase = (TextView) findViewById(R.id.tv_bottom_mycase);
		tvBottomDecoTips = (TextView) findViewById(R.id.tv_bottom_decotips);
		tvBottomMore = (TextView) findViewById(R.id.tv_bottom_more);
		rlBottomClassicsCase.setOnClickListener(this);
		rlBottomMyCase.setOnClickListener(this);
		rlBottomDecoTips.setOnClickListener(this);
		rlBottomMore.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText(getString(R.string.title_classicscase));
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		// The header's left button opens the case fragment's style popup, so it is only made
		// visible on the case tab.
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {//底部菜单点击事件
		
		// This editor is only used in the case-tab branch; the other branches write through fresh
		// editors.
		SharedPreferences.Editor edit = prefs.edit();
		switch (v.getId()) {
		case R.id.btn_head_left://选择风格
			if (classicsCaseFragment != null) {
				classicsCaseFragment.showStylePopup(v);
			}
			break;
		case R.id.rl_bottom_classicscase://作品案例
			String ctitle = prefs.getString("ctitle", getString(R.string.title_classicscase));
			// The previous stamp is read before being overwritten, so the request carries the time
			// of the last click: with 1000 stored and a click at 5000, the task sends 1000 and
			// 5000 is saved. The first click ever sends 0.
			Long lastUpdateTime = prefs.getLong("updateTimeClassicCase", 0);
			edit.putLong("updateTimeClassicCase", System.currentTimeMillis());
			edit.commit();
			
			handleUpdateTime(lastUpdateTime);
			
			titleView.setText(ctitle);
			// Stored so onResult can put this title back later.
			prefs.edit().putString("titlename", ctitle).commit();
			showTab(getString(R.string.tag_classicase));
			
			backButton.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_bottom_mycase://我的面谈
			
			String loginId = prefs.getString("loginId", null);
			// A missing or empty loginId shows the not-logged-in fragment instead of the user's
			// cases.
			if (loginId==null || loginId.equals("")) {
				titleView.setText("未登录");
				showTab(getString(R.string.tag_nologin));
			}else {
				showTab(getString(R.string.tag_mycase));
				titleView.setText(prefs.getString("loginName", ""));
				prefs.edit().putString("titlename", prefs.getString("loginName", "")).commit();
			}
			
			backButton.setVisibility(View.GONE);
			break;
		case R.id.rl_bottom_decotips://小贴士
			
			showTab(getString(R.string.tag_decotips));
			titleView.setText(getString(R.string.title_decotips));
			prefs.edit().putString("titlename", getString(R.string.title_decotips)).commit();
			
			backButton.setVisibility(View.GONE);
			break;
		case R.id.rl_bottom_more://更多
			
			showTab(getString(R.string.tag_more));
			titleView.setText(getString(R.string.title_more));
			prefs.edit().putString("titlename", getString(R.string.title_more)).commit();
			
			backButton.setVisibility(View.GONE);
			break;
		}
	}
	
	private void handleUpdateTime(Long lastUpdateTime){
		// The request runs on a background thread; the loading overlay stays visible until
		// handleResult hides it.
		new UpdateCheckTask().execute(lastUpdateTime);
	}
	
	/** 检查是否有更新 */
	class UpdateCheckTask extends AsyncTask<Long, Void, String>{
		
		/** 设置参数并提交请求 */
		protected String requestUpdateTime(Long... lastUpdateTime){
			HostRequest hostRequest = new HostRequest();
			hostRequest.context = getApplicationContext();
			HashMap<String, String> params = new HashMap<String, String>();
			// Only the first argument is sent, as a decimal string of milliseconds.
			params.put("lastUpdateTime", String.valueOf(lastUpdateTime[0]));//用于判断是否更新
			hostRequest.params = params;
			hostRequest.pathRes = R.string.lastUpdateTime;
			// Uses the saved cookie, or an empty one if none was stored; whatever
			// NetUtil.getString returns becomes the task's result.
			return NetUtil.getString(hostRequest, prefs.getString("cookie", ""));
		}
		/** 后台执行任务 */
		@Override
		protected String doInBackground(Long... lastUpdateTime) {
			
			return requestUpdateTime(lastUpdateTime);//返回结果string
		}
		/** 获取结果 */
		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, pairing with the hide in handleResult.
			loadingLayout.setVisibility(View.VISIBLE);
		}
		/** 对结果判断进行操作 */
		protected void handleResult(String result){
			super.onPostExecute(result);
			
			loadingLayout.setVisibility(View.INVISIBLE);
			// Any other answer, including null, only hides the overlay.
			if ("0".equals(result)) {//“0”为有更新
				classicsCaseFragment.reloadFirstPage();
			}
			
		}
	}
	
	/** 初始化fragment */
	private void initFragments() {
		
		// Every icon is reset first so that only the case tab ends up highlighted.
		resetTabIcons();
		fragmentTransaction = fragmentManager.beginTransaction();
		
		//update bottom nav bar
		ivBottomClassicsCase.setImageResource(R.drawable.bar_classics_case_selected);
		tvBottomClassicsCase.setTextColor(Color.parseColor("#f75b1b"));
		
		// On a fresh create the field is null, so the case fragment is added under its tag, which
		// lets obtainFragment find it later through findFragmentByTag.
		if (classicsCaseFragment == null) {
			classicsCaseFragment = new ClassicsCaseFragment();
			fragmentTransaction.add(R.id.content, classicsCaseFragment, getString(R.string.tag_classicase));
			commitTransaction();
		}
		// With the case tab marked current, a first click on it reloads its page instead of
		// switching.
		currentTag = getString(R.string.tag_classicase);
		
	}
	
	/** 显示切换的Fragment */
	private void showTab(String tag) {
		// Re-selecting the visible tab opens no transaction; only the case tab reacts, by
		// reloading its first page.
		if (TextUtils.equals(tag, currentTag)) {
			//当已选中案例再点击，自动刷新案例内容
			if (tag.equals(getString(R.string.tag_classicase)) && classicsCaseFragment != null) {
				classicsCaseFragment.reloadFirstPage();
			}
		} else {
			
			//reset all the tab icons
			resetTabIcons();
			
			// This transaction goes into the shared field, so the hides queued here and the add or
			// show queued by switchFragment are committed together there.
			fragmentTransaction = fragmentManager.beginTransaction();
			hideAllFragments(fragmentTransaction);
			
			// Returns the fragment already registered under the tag, or one made by
			// BaseFragment.createFragment; the branches below cache it in its field so
			// hideAllFragments can hide it on the next switch.
			Fragment fragment = switchFragment(tag);
			
            if (TextUtils.equals(tag, getString(R.string.tag_classicase))) {
            	//update bottom navbar
            	ivBottomClassicsCase.setImageResource(R.drawable.bar_classics_case_selected);
            	tvBottomClassicsCase.setTextColor(Color.parseColor("#f75b1b"));
            	
            	if (classicsCaseFragment == null) {
            		classicsCaseFragment = new ClassicsCaseFragment();
            	}
			}else if (TextUtils.equals(tag, getString(R.string.tag_mycase))) {
				//update bottom navbar
				ivBottomMyCase.setImageResource(R.drawable.bar_my_case_selected);
				tvBottomMyCase.setTextColor(Color.parseColor("#f75b1b"));
				
				if (myCaseFragment == null) {
					myCaseFragment = (MyCaseFragment)fragment;
				}
				
			}else if (TextUtils.equals(tag, getString(R.string.tag_nologin))) {
				//update bottom navbar
				ivBottomMyCase.setImageResource(R.drawable.bar_my_case_selected);
				tvBottomMyCase.setTextColor(Color.parseColor("#f75b1b"));
				
				if (noLoginFragment == null) {
					noLoginFragment = (NoLoginFragment)fragment;
				}
				
			}else if (TextUtils.equals(tag, getString(R.string.tag_decotips))) {
				//update bottom navbar
				ivBottomDecoTips.setImageResource(R.drawable.bar_decorating_catalog_selected);
				tvBottomDecoTips.setTextColor(Color.parseColor("#f75b1b"));
				
				if (decoTipsFragment == null) {
					decoTipsFragment = (DecoTipsFragment)fragment;
				}
				
			}else if (TextUtils.equals(tag, getString(R.string.tag_more))) {
				//update bottom navbar
				ivBottomMore.setImageResource(R.drawable.bar_more_selected);
				tvBottomMore.setTextColor(Color.parseColor("#f75b1b"));
				
				if (moreFragment == null) {
					moreFragment = (MoreFragment)fragment;
				}
				
			}

			// Updated only after switchFragment, which compares against the old tag to know which
			// fragment to hide.
			currentTag = tag;
	        
		}
	}
	
	/** 隐藏所有的Fragment */
	private void hideAllFragments(FragmentTransaction transaction) {
		// Null fields belong to tabs not yet opened and are skipped.
		if (classicsCaseFragment != null) {
			transaction.hide(classicsCaseFragment);
		}
		if (myCaseFragment != null) {
			transaction.hide(myCaseFragment);
		}
		
		if (decoTipsFragment != null) {
			transaction.hide(decoTipsFragment);
		}
		
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
		if (noLoginFragment != null) {
			transaction.hide(noLoginFragment);
		}
	}
	
	/** 分离所有的Fragment */
	private void detachAllFragments(FragmentTransaction transaction) {
		if (classicsCaseFragment != null) {
			// Used only by onDestroy, to detach every cached fragment in one transaction.
			transaction.detach(classicsCaseFragment);
		}
		if (myCaseFragment != null) {
			transaction.detach(myCaseFragment);
		}
		
		if (decoTipsFragment != null) {
			transaction.detach(decoTipsFragment);
		}
		
		if (moreFragment != null) {
			transaction.detach(moreFragment);
		}
		if (noLoginFragment != null) {
			transaction.detach(noLoginFragment);
		}
	}
	
	/**
	 * 切换分解界面
	 * 
	 * @param tag tagname
	 * @return fragment
	 */
	private Fragment switchFragment(String tag) {
		Fragment fragment = null;
		
		// The same tag means there is nothing to do: null is returned and nothing is committed.
		if (TextUtils.equals(tag, currentTag)) {
			return fragment;
		}
		
		if (currentTag != null) {
			// Hides the old tab's fragment; hideFragment skips it when it is already hidden.
			hideFragment(obtainFragment(currentTag));
		}
		
		// The fragment is attached if detached, added under its tag if never added, and shown in
		// either case.
		fragment = addOrShowFragment(R.id.content, obtainFragment(tag), tag);
		
		Log.e(" after switchFrag", "currenttag--->" + currentTag);
		
		// Commits everything queued, including the hides from showTab, and clears the shared
		// field.
		commitTransaction();
		
		return fragment;
	}
	
	private Fragment addOrShowFragment(int layoutId, Fragment fragment, String tag) {
		if (fragment != null) {
			// The attach or add goes into the pending transaction, since beginTransaction opens a
			// new one only when the field is null.
			if (fragment.isDetached()) {
				beginTransaction();
                fragmentTransaction.attach(fragment);
			} else if (!fragment.isAdded()) {
                beginTransaction();
                fragmentTransaction.add(layoutId, fragment, tag);
            }
			
            // When the fragment is already added and attached, no beginTransaction call happens,
            // so this relies on a transaction already being open.
            fragmentTransaction.show(fragment);
        }
        return fragment;
	}
	
	private Fragment obtainFragment(String tag) {
        // Lookup by tag finds fragments added earlier, so each tab keeps one instance across
        // switches.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            // A fragment created here is not yet in the manager; addOrShowFragment adds it.
            fragment = BaseFragment.createFragment(getApplicationContext(), tag);
        }
        return fragment;
    }
	
	private void resetTabIcons() {
		
		// Gray normal state for all four tabs; callers then set the chosen one to the orange
		// selected state.
		ivBottomClassicsCase.setImageResource(R.drawable.bar_classics_case_normal);
		tvBottomClassicsCase.setTextColor(Color.parseColor("#82858b"));
		
		ivBottomMyCase.setImageResource(R.drawable.bar_my_case_normal);
		tvBottomMyCase.setTextColor(Color.parseColor("#82858b"));
		
		ivBottomDecoTips.setImageResource(R.drawable.bar_decorating_catalog_normal);
		tvBottomDecoTips.setTextColor(Color.parseColor("#82858b"));
		
		ivBottomMore.setImageResource(R.drawable.bar_more_normal);
		tvBottomMore.setTextColor(Color.parseColor("#82858b"));
		
	}
	
	private void hideFragment(Fragment fragment) {
        // Null and already hidden fragments are skipped, so no needless hide is queued.
        if (fragment != null && !fragment.isHidden()) {
            beginTransaction();
            fragmentTransaction.hide(fragment);
        }
    }
	
	private FragmentTransaction beginTransaction() {
        if (null == fragmentTransaction) {
        	fragmentTransaction = fragmentManager.beginTransaction();
        	// The fade is set only on transactions opened here.
        	fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return fragmentTransaction;
    }
	
	private void commitTransaction() {
        // An empty transaction is left pending in the field and reused by the next
        // beginTransaction; a committed one is cleared.
        if (null != fragmentTransaction && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            fragmentTransaction = null;
        }
    }

	/** 监听网络 */
	@Override
	public void showNoNetwork() {
	}
	
	/** 监听网络 */
	@Override
	public void showHasNetwork() {
	}
	
	@Override
	public void onResult(String result) {
		// Restores the title last stored by the tab handlers, defaulting to the same text
		// onDestroy writes.
		titleView.setText(prefs.getString("titlename", "首页推荐"));
	}
	
	@Override
	public void onChoice(int choice) {//控制加载Loading图
		// 0 hides the overlay; any other value shows it.
		if (choice == 0) {//读取完成
			loadingLayout.setVisibility(View.INVISIBLE);
		}else {//开始读取
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/** 登录结果，返回到首页面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 9999 is handled; success is judged by whether loginName is now stored
		// and non-empty.
		if (requestCode == 9999) {
			String loginName = prefs.getString("loginName", null);
			if (loginName==null || loginName.equals("")) {
				//登录失败
				Toast.makeText(getApplicationContext(), "登录失败！！", Toast.LENGTH_SHORT).show();
			}else {
				// Same steps as the logged-in branch of onClick: the cases tab, with the user name
				// as title and in titlename.
				showTab(getString(R.string.tag_mycase));
				titleView.setText(prefs.getString("loginName", ""));
				prefs.edit().putString("titlename", prefs.getString("loginName", "")).commit();
			}
		}
	}
	
	/**
	 * Detaches every fragment in one last transaction before the references are dropped. The title
	 * key is reset to its default for the next launch.
	 */
	@Override
	protected void onDestroy() {
		beginTransaction();
		detachAllFragments(fragmentTransaction);
		commitTransaction();
		
		// Nulled again because commitTransaction leaves an empty transaction pending.
		fragmentTransaction = null;
		classicsCaseFragment = null;
		myCaseFragment = null;
		moreFragment = null;
		fragmentManager = null;
		// currentTag is static, so it is cleared here to keep a stale tab from carrying over into
		// the next instance.
		currentTag = null;
		// ctitle is also reset, so the case tab's title falls back to this default on the next
		// launch; openlocktime is set to 0.
		prefs.edit().putLong("openlocktime", 0).putString("titlename", "首页推荐").putString("ctitle", "首页推荐").commit();
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//umeng
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//umeng
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// backPressTimes slides left by one slot and the newest uptime goes last, so slot 0 holds
		// the oldest press kept. With a two-slot array, presses at 1000 and 2500 give [1000,
		// 2500]; 1000 is within 2000 ms of 2500, so the app exits.
		System.arraycopy(backPressTimes, 1, backPressTimes, 0,backPressTimes.length - 1);
		backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
		if (backPressTimes[0] >= SystemClock.uptimeMillis() - 2000) {
			// pressed again within two seconds
			app.exit();
		} else {
			// ready to double click
			exitPending = true;
		}
		// After a non-exiting press the flag is set and then cleared right here, so it only drives
		// the toast.
		if (exitPending) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitPending = false;
		}
	}
}
