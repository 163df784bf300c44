package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.activity.ImagePagerActivity;
import com.miratix.deco.activity.LoginActivity;
import com.miratix.deco.activity.RoomSizeDetailActivity;
import com.miratix.deco.activity.TipsActivity;
import com.miratix.deco.activity.PlanningActivity;
import com.miratix.deco.activity.SplashActivity;
import com.miratix.deco.fragment.ClassicsCaseFragment;
import com.miratix.deco.fragment.DecoTipsFragment;
import com.miratix.deco.fragment.MoreFragment;
import com.miratix.deco.fragment.NoLoginFragment;
import com.miratix.deco.utils.JavaScriptInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import backend.BackendServer;

/** The browsing jobs (issue 6): start, home tabs, case gallery, case preview, case detail tabs, tips. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {
	@Rule
	public final AppRun app = new AppRun();

	@After
	public void releaseAsServed() {
		BackendServer.setReleaseVersion(null);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ListView gallery(HomeFragmentActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_classicscase);
		AppRun.waitFor("the gallery", () -> StartTest.shownTitles(list).size() > 0);
		return list;
	}

	private static Fragment shown(HomeFragmentActivity home) {
		for (String tag : new String[] {"tag_classicase", "tag_mycase", "tag_nologin", "tag_decotips", "tag_more"}) {
			Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	// ---- J1 start ----

	private Activity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void aNewerReleaseOffersTheUpdateAtTheStart() throws Exception {
		BackendServer.setReleaseVersion("1.1");
		Activity splash = splash();
		AppRun.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("DECO 1.1", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新增风格筛选"));
		assertFalse(splash.isFinishing());
		AppRun.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(splash.isFinishing());
		assertTrue(AppRun.next(splash) instanceof HomeFragmentActivity);
	}

	@Test
	public void withAutoUpdateOffTheStartSkipsTheCheck() throws Exception {
		BackendServer.setReleaseVersion("1.1");
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("autoupdate", false).commit();
		Activity splash = splash();
		AppRun.idleFor(2000);
		assertTrue(splash.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(AppRun.next(splash) instanceof HomeFragmentActivity);
	}

	// ---- J2 home tabs ----

	@Test
	public void homeTabsSwitchScreensAndTitles() throws Exception {
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		assertTrue(shown(home) instanceof ClassicsCaseFragment);

		AppRun.click(home.findViewById(R.id.rl_bottom_decotips));
		assertTrue(shown(home) instanceof DecoTipsFragment);
		assertEquals("装修贴士", text(home, R.id.tv_head_title));
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		assertTrue(shown(home) instanceof NoLoginFragment);
		assertEquals("未登录", text(home, R.id.tv_head_title));
		AppRun.click(home.findViewById(R.id.rl_bottom_more));
		assertTrue(shown(home) instanceof MoreFragment);
		assertEquals("更多", text(home, R.id.tv_head_title));

		// back on the cases: the last-update check finds the served cases changed since the first visit
		Object before = list.getAdapter();
		AppRun.click(home.findViewById(R.id.rl_bottom_classicscase));
		assertTrue(shown(home) instanceof ClassicsCaseFragment);
		assertEquals("首页推荐", text(home, R.id.tv_head_title));
		AppRun.waitFor("the last-update check", () -> !AppRun.casesLoading(home) && list.getAdapter() != before);

		// a tap on the tab it is on reloads the first page
		Object checked = list.getAdapter();
		AppRun.click(home.findViewById(R.id.rl_bottom_classicscase));
		AppRun.waitFor("the reload", () -> !AppRun.casesLoading(home) && list.getAdapter() != checked);
	}

	@Test
	public void doubleBackExits() throws Exception {
		HomeFragmentActivity home = app.launch();
		home.onBackPressed();
		assertEquals("再按一次退出程序", AppRun.toast());
		assertFalse(home.isFinishing());
		AppRun.idleFor(2500);
		home.onBackPressed();
		assertFalse("a second press after 2 s only warns again", home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// ---- J3 case gallery ----

	/** Drags a finger down (toY > fromY) or up the list, as a user pulls it. */
	private static void drag(ListView list, float fromY, float toY) {
		long down = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			float y = fromY + (toY - fromY) * step / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10, toY, 0));
		AppRun.waitFor("the list", () -> true);
	}

	private static View footer(ListView list) {
		return list.findViewById(R.id.xlistview_footer_content);
	}

	private List<String> served(String path, String... pairs) throws Exception {
		JSONArray programs = JSON.parseObject(app.post(path, pairs)).getJSONObject("data").getJSONArray("programlist");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < programs.size(); i++) {
			titles.add(programs.getJSONObject(i).getString("title"));
		}
		return titles;
	}

	@Test
	public void galleryPagesLoadsMoreAndRefreshes() throws Exception {
		List<String> first = served("mouth.php?s=homeApi&m=all_list", "page", "1");
		List<String> both = new ArrayList<String>(first);
		both.addAll(served("mouth.php?s=homeApi&m=all_list", "page", "2"));
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		assertEquals(first, StartTest.shownTitles(list));

		AppRun.click(footer(list));
		AppRun.waitFor("page 2", () -> StartTest.shownTitles(list).size() == both.size());
		assertEquals(both, StartTest.shownTitles(list));
		AppRun.click(footer(list));
		AppRun.waitFor("the end of the list", () -> "没有更多方案了！".equals(AppRun.toast()));
		assertEquals(both, StartTest.shownTitles(list));

		list.setSelection(0);
		AppRun.idleFor(100);
		drag(list, 10, 600);
		AppRun.waitFor("the refresh", () -> StartTest.shownTitles(list).size() == first.size());
		assertEquals(first, StartTest.shownTitles(list));
	}

	@Test
	public void anAdOpensItsPlanningPage() throws Exception {
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		ViewGroup pager = (ViewGroup) list.findViewById(R.id.vp_ad);
		AppRun.waitFor("the ad pages", () -> pager.getChildCount() > 0);
		AppRun.click(pager.getChildAt(0).findViewById(R.id.ad_image));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlanningActivity.class.getName(), started.getComponent().getClassName());
		JSONArray ads = JSON.parseObject(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"))
				.getJSONObject("data").getJSONObject("ads_index").getJSONArray("ad_list");
		boolean served = false;
		for (int i = 0; i < ads.size(); i++) {
			served |= ads.getJSONObject(i).getString("jumpurl").equals(started.getStringExtra("url"))
					&& ads.getJSONObject(i).getString("adname").equals(started.getStringExtra("title"));
		}
		assertTrue(started.getStringExtra("url"), served);
		Activity page = Robolectric.buildActivity(PlanningActivity.class, started).setup().get();
		assertEquals(started.getStringExtra("title"), text(page, R.id.tv_head_title));
		assertEquals(started.getStringExtra("url"),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		tapFirstPicture(page, started.getStringExtra("url"));
	}

	/** To the tips tab and back to the cases, waiting for the cases tab's last-update check. */
	private static void visitCasesAgain(HomeFragmentActivity home, ListView list) {
		AppRun.click(home.findViewById(R.id.rl_bottom_decotips));
		AppRun.click(home.findViewById(R.id.rl_bottom_classicscase));
		AppRun.waitFor("the last-update check", () -> !AppRun.casesLoading(home)
				&& StartTest.shownTitles(list).size() > 0);
	}

	private static void chooseStyle(HomeFragmentActivity home, String name) {
		AppRun.click(home.findViewById(R.id.btn_head_left));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView styles = (ListView) popup.getContentView().findViewById(R.id.pop_list);
		for (int i = 0; i < styles.getAdapter().getCount(); i++) {
			View row = styles.getAdapter().getView(i, null, styles);
			if (name.equals(((TextView) row.findViewById(R.id.tv_item_style_name)).getText().toString())) {
				styles.performItemClick(row, i, i);
				AppRun.waitFor("the style's list", () -> true);
				assertFalse(popup.isShowing());
				return;
			}
		}
		throw new AssertionError("no style " + name);
	}

	@Test
	public void theStylePopupFiltersTheGallery() throws Exception {
		List<String> nordic = served("mouth.php?s=homeApi&m=index_list", "styleid", "2", "page", "1");
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		visitCasesAgain(home, list);
		chooseStyle(home, "北欧风格");
		AppRun.waitFor("the nordic cases", () -> StartTest.shownTitles(list).equals(nordic));
		assertEquals("北欧风格", text(home, R.id.tv_head_title));
		AppRun.click(footer(list));
		AppRun.waitFor("the end of the style's list", () -> "没有更多方案了！".equals(AppRun.toast()));
		assertEquals(nordic, StartTest.shownTitles(list));

		// the title stays with the cases tab; a tap on the tab again shows all styles
		visitCasesAgain(home, list);
		assertEquals("北欧风格", text(home, R.id.tv_head_title));
		assertEquals(nordic, StartTest.shownTitles(list));
		AppRun.click(home.findViewById(R.id.rl_bottom_classicscase));
		List<String> all = served("mouth.php?s=homeApi&m=all_list", "page", "1");
		AppRun.waitFor("all cases", () -> StartTest.shownTitles(list).equals(all));
		assertEquals("首页推荐", text(home, R.id.tv_head_title));
	}

	/** A server in the backend's place that answers every request with HTTP 500. */
	private HttpServer failingServer() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1",
				URI.create(app.server.host()).getPort()), 10);
		failing.createContext("/", exchange -> {
			byte[] body = "服务器内部错误".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		return failing;
	}

	@Test
	public void galleryErrorsShowInTheWarning() throws Exception {
		app.server.stop();
		HomeFragmentActivity home = app.launch();
		View warn = home.findViewById(R.id.rl_warn);
		AppRun.waitFor("the warning", () -> warn.getVisibility() == View.VISIBLE);
		assertEquals("网络连接失败，请检查网络", text(home, R.id.tv_warn));
		AppRun.click(warn);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		HttpServer failing = failingServer();
		try {
			AppRun.click(home.findViewById(R.id.rl_bottom_classicscase));
			AppRun.waitFor("the server error", () -> "服务器异常,请稍后重试!".equals(text(home, R.id.tv_warn)));
			assertEquals(View.VISIBLE, warn.getVisibility());
		} finally {
			failing.stop(0);
		}
		app.server = BackendServer.start();
		AppRun.click(warn);
		ListView list = gallery(home);
		assertEquals(View.GONE, warn.getVisibility());
		assertEquals(served("mouth.php?s=homeApi&m=all_list", "page", "1"), StartTest.shownTitles(list));
	}

	private static void longPress(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		AppRun.waitFor("the dialog", () -> true);
	}

	private static Activity openCase(HomeFragmentActivity home, ListView list, String title) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = row == null ? null : (TextView) row.findViewById(R.id.tv_classicscase_lv_title);
			if (t != null && title.equals(t.getText().toString())) {
				list.performItemClick(row, i, i);
				return AppRun.next(home);
			}
		}
		throw new AssertionError("no case " + title);
	}

	@Test
	public void aLongPressFavoursTheCase() throws Exception {
		app.register("lily", "secret1");
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		String title = StartTest.shownTitles(list).get(1);

		// logged out: the login is asked for
		longPress(list, 3);
		AppRun.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("登录之后才能收藏！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		app.login(home, "lily", "secret1");
		visitCasesAgain(home, list);
		longPress(list, 3);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您想要收藏此项吗?", shadowOf(ask).getMessage().toString());
		AppRun.click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		AppRun.waitFor("the favourite", () -> "收藏成功".equals(AppRun.toast()));

		Activity preview = openCase(home, list, title);
		AppRun.waitFor("the overview", () -> "已收藏".equals(text(preview, R.id.tv_collect)));
	}

	// ---- J4 case preview ----

	/** A form POST to the backend in the logged-in user's session. */
	private String postAsUser(String path, String... pairs) throws Exception {
		return app.postAs(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("cookie", ""), path, pairs);
	}

	private static String whole(double value) {
		return new DecimalFormat("#0").format(value);
	}

	/** Back to the cases tab (from another tab), waiting for its last-update check. */
	private static void backToCases(HomeFragmentActivity home, ListView list) {
		AppRun.click(home.findViewById(R.id.rl_bottom_classicscase));
		AppRun.waitFor("the last-update check", () -> !AppRun.casesLoading(home)
				&& StartTest.shownTitles(list).size() > 0);
	}

	@Test
	public void casePreviewShowsTheCostsAndOpensEachTab() throws Exception {
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		Activity preview = openCase(home, list, StartTest.shownTitles(list).get(0));
		// Android stops Home behind the preview before the overview answers
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(home);
		instrumentation.callActivityOnStop(home);

		String pid = preview.getIntent().getStringExtra("pid");
		JSONObject data = JSON.parseObject(app.post("mouth.php?s=programApi&m=overview", "pid", pid))
				.getJSONObject("data");
		double total = 0;
		for (String part : new String[] {"design", "material", "construction", "furniture"}) {
			total += data.getJSONObject(part).getDoubleValue("expense");
		}
		String expected = whole(total);
		AppRun.waitFor("the costs", () -> expected.equals(text(preview, R.id.tv_allcost)));
		assertEquals(whole(data.getJSONObject("design").getDoubleValue("expense")), text(preview, R.id.tv_pre_cost_design));
		assertEquals(whole(data.getJSONObject("material").getDoubleValue("expense")), text(preview, R.id.tv_pre_cost_material));
		assertEquals(whole(data.getJSONObject("construction").getDoubleValue("expense")),
				text(preview, R.id.tv_pre_cost_construction));
		assertEquals(whole(data.getJSONObject("furniture").getDoubleValue("expense")), text(preview, R.id.tv_pre_cost_furniture));
		assertEquals(data.getJSONObject("material").getString("title"), text(preview, R.id.tv_pre_materials));

		int[] rows = {R.id.rl_design, R.id.rl_building_materials, R.id.rl_construction, R.id.rl_appliances};
		String[] tabs = {"classicscase_tag_desgin", "classicscase_tag_material", "classicscase_tag_funds",
				"classicscase_tag_furniture"};
		for (int i = 0; i < rows.length; i++) {
			AppRun.click(preview.findViewById(rows[i]));
			Activity detail = AppRun.next(preview);
			assertEquals(tabs[i], detail.getIntent().getStringExtra("selectTag"));
			assertEquals(pid, detail.getIntent().getStringExtra("pid"));
			Fragment tab = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(tabs[i]);
			assertTrue(tabs[i], tab != null && tab.isVisible());
		}
	}

	@Test
	public void casePreviewFavoursAndShares() throws Exception {
		app.register("lily", "secret1");
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		String title = StartTest.shownTitles(list).get(0);
		app.login(home, "lily", "secret1");
		backToCases(home, list);
		Activity preview = openCase(home, list, title);
		String pid = preview.getIntent().getStringExtra("pid");
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));

		AppRun.click(preview.findViewById(R.id.rl_favor));
		AppRun.waitFor("the favourite", () -> "已收藏".equals(text(preview, R.id.tv_collect)));
		assertEquals("收藏成功", AppRun.toast());
		assertTrue(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "0").contains("\"pid\":" + pid));
		AppRun.click(preview.findViewById(R.id.rl_favor));
		AppRun.waitFor("the favourite's removal", () -> "收藏".equals(text(preview, R.id.tv_collect)));
		assertEquals("已取消收藏", AppRun.toast());
		assertFalse(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "0").contains("\"pid\":" + pid));

		AppRun.click(preview.findViewById(R.id.rl_share));
		Intent chooser = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/share/" + pid));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(preview.getIntent().getStringExtra("pic")));
	}

	/** The login dialog was shown last; its "去登录" opens the login screen. */
	private static void assertLoginAsked(Activity screen) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("登录之后才能收藏！", shadowOf(dialog).getMessage().toString());
		AppRun.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	// ---- J5 design tab ----

	private Activity openDesign(HomeFragmentActivity home, ListView list, String title) throws Exception {
		Activity preview = openCase(home, list, title);
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));
		AppRun.click(preview.findViewById(R.id.rl_design));
		return AppRun.next(preview);
	}

	@Test
	public void theDesignTabShowsTheCase() throws Exception {
		app.register("lily", "secret1");
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		String title = StartTest.shownTitles(list).get(0);
		app.login(home, "lily", "secret1");
		backToCases(home, list);
		Activity design = openDesign(home, list, title);
		String pid = design.getIntent().getStringExtra("pid");
		JSONObject data = JSON.parseObject(app.post("mouth.php?s=programApi&m=design", "pid", pid)).getJSONObject("data");
		JSONArray pics = data.getJSONArray("piclist");
		AppRun.waitFor("the design", () -> ("1/" + pics.size()).equals(text(design, R.id.tv_page)));
		assertEquals(data.getString("requirement"), text(design, R.id.et_deco_demand));

		// the pictures page on; the second is favoured
		ViewPager pager = (ViewPager) design.findViewById(R.id.vp_add_detail);
		pager.setCurrentItem(1);
		AppRun.waitFor("the page", () -> true);
		assertEquals("2/" + pics.size(), text(design, R.id.tv_page));
		AppRun.click(design.findViewById(R.id.btn_favor));
		AppRun.waitFor("the picture's favourite", () -> "图片收藏成功!".equals(AppRun.toast()));
		assertTrue(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "1")
				.contains("\"picid\":\"" + pics.getJSONObject(1).getString("picid") + "\""));

		// a tap on the picture shows it full screen, from the page shown
		long down = android.os.SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		AppRun.ForResult full = AppRun.nextForResult(design);
		assertTrue(full.screen instanceof ImagePagerActivity);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < pics.size(); i++) {
			urls.add(pics.getJSONObject(i).getString("name"));
		}
		assertEquals(urls, full.screen.getIntent().getSerializableExtra("imageList"));
		assertEquals(1, full.screen.getIntent().getIntExtra("position", -1));
		((ViewPager) full.screen.findViewById(R.id.pager)).setCurrentItem(2);
		full.screen.onBackPressed();
		full.giveBack();
		assertEquals("3/" + pics.size(), text(design, R.id.tv_page));

		// rooms and their sizes, read-only
		JSONArray rooms = data.getJSONArray("sizelist");
		AdapterView<?> strip = (AdapterView<?>) design.findViewById(R.id.hlv_my_desgin);
		assertEquals(rooms.size(), strip.getAdapter().getCount());
		AppRun.click(design.findViewById(R.id.tv_more_size));
		Activity sizes = AppRun.next(design);
		assertTrue(sizes instanceof RoomSizeDetailActivity);
		ExpandableListView groups = (ExpandableListView) sizes.findViewById(R.id.exlv_room_size);
		assertEquals(rooms.size(), groups.getExpandableListAdapter().getGroupCount());
		JSONArray firstSizes = rooms.getJSONObject(0).getJSONArray("size_tpl");
		assertEquals(firstSizes.size(), groups.getExpandableListAdapter().getChildrenCount(0));
		groups.performItemClick(null, 1, 0);
		AppRun.waitFor("the size", () -> true);
		Activity size = AppRun.next(sizes);
		assertEquals(firstSizes.getJSONObject(0).getString("sname"), text(size, R.id.et_size_name));
		assertFalse(size.findViewById(R.id.et_size_long).isEnabled());

		// the messages
		JSONArray messages = JSON.parseObject(app.post("mouth.php?s=msgApi&m=listmsg", "pid", pid, "scene", "1"))
				.getJSONArray("data");
		ViewGroup shown = (ViewGroup) design.findViewById(R.id.ll_msg);
		AppRun.waitFor("the messages", () -> shown.getChildCount() == messages.size());
		assertEquals(messages.getJSONObject(0).getJSONObject("userinfo").getString("nick"),
				((TextView) shown.getChildAt(0).findViewById(R.id.tv_desginer_name)).getText().toString());
	}

	@Test
	public void aCaseWithoutMessagesHidesTheSection() throws Exception {
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		String quiet = null;
		JSONArray programs = JSON.parseObject(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"))
				.getJSONObject("data").getJSONArray("programlist");
		for (int i = 0; i < programs.size() && quiet == null; i++) {
			JSONObject p = programs.getJSONObject(i);
			if ("[]".equals(String.valueOf(JSON.parseObject(app.post("mouth.php?s=msgApi&m=listmsg", "pid",
					p.getString("pid"), "scene", "1")).get("data")))) {
				quiet = p.getString("title");
			}
		}
		Activity design = openDesign(home, list, quiet);
		View section = design.findViewById(R.id.ll_msg_title);
		AppRun.waitFor("the empty messages", () -> section.getVisibility() == View.GONE);
		assertEquals(View.GONE, design.findViewById(R.id.ll_msg).getVisibility());
	}

	// ---- J6 material, funds and furniture tabs ----

	/** The case whose funds list a custom wardrobe with a Tmall buy link (the data file's case 9). */
	private String wardrobeCase() throws Exception {
		JSONArray programs = JSON.parseObject(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"))
				.getJSONObject("data").getJSONArray("programlist");
		for (int i = 0; i < programs.size(); i++) {
			if (programs.getJSONObject(i).getIntValue("pid") == 9) {
				return programs.getJSONObject(i).getString("title");
			}
		}
		throw new AssertionError("case 9 is not on the first page");
	}

	/** Case 9's first category of a kind with items, and that category's first item. */
	private JSONObject[] firstItem(String kind, String sublist) throws Exception {
		JSONArray types = JSON.parseObject(app.post("mouth.php?s=programApi&m=" + kind, "pid", "9"))
				.getJSONObject("data").getJSONArray(kind + "_type");
		for (int i = 0; i < types.size(); i++) {
			JSONArray items = JSON.parseObject(app.post("mouth.php?s=programApi&m=" + sublist, "pid", "9", "id",
					types.getJSONObject(i).getString("category"))).getJSONArray("data");
			if (!items.isEmpty()) {
				return new JSONObject[] {types.getJSONObject(i), items.getJSONObject(0)};
			}
		}
		throw new AssertionError("no " + kind + " items");
	}

	/** The case's tab of one kind (material, funds, furniture), from the preview's row for it. */
	private static Activity openBudget(Activity preview, int row) throws Exception {
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));
		AppRun.click(preview.findViewById(row));
		return AppRun.next(preview);
	}

	private static String shownText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the row of the category named in the kind's tab list; returns the detail screen. */
	private static Activity openCategory(Activity tabs, int listId, String name) throws Exception {
		ListView categories = (ListView) tabs.findViewById(listId);
		AppRun.waitFor("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			View row = categories.getAdapter().getView(i, null, categories);
			if (name.equals(shownText(row, R.id.tv_item_material_name))) {
				categories.performItemClick(row, i, i);
				return AppRun.next(tabs);
			}
		}
		throw new AssertionError("no category " + name);
	}

	/** The row of the named item in a detail screen's list, as the list draws it. */
	private static View itemRow(Activity detail, int listId, String item) {
		ListView items = (ListView) detail.findViewById(listId);
		AppRun.waitFor("the items", () -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (item.equals(shownText(row, R.id.tv_name))) {
				return row;
			}
		}
		throw new AssertionError("no item " + item);
	}

	@Test
	public void theMaterialTabListsCategoriesAndItems() throws Exception {
		app.register("lily", "secret1");
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		app.login(home, "lily", "secret1");
		backToCases(home, list);
		Activity preview = openCase(home, list, wardrobeCase());
		Activity tabs = openBudget(preview, R.id.rl_building_materials);

		JSONObject material = JSON.parseObject(app.post("mouth.php?s=programApi&m=material", "pid", "9"))
				.getJSONObject("data");
		ListView categories = (ListView) tabs.findViewById(R.id.lv_material);
		AppRun.waitFor("the categories", () -> categories.getAdapter() != null);
		JSONArray types = material.getJSONArray("material_type");
		assertEquals(types.size(), categories.getAdapter().getCount());
		View firstRow = categories.getAdapter().getView(0, null, categories);
		assertEquals(types.getJSONObject(0).getString("item"), shownText(firstRow, R.id.tv_item_material_name));
		assertEquals(whole(material.getDoubleValue("material_cost")), text(tabs, R.id.tv_total_money));

		JSONObject[] first = firstItem("material", "decorate_list");
		JSONObject category = first[0];
		JSONObject item = first[1];
		Activity detail = openCategory(tabs, R.id.lv_material, category.getString("item"));
		View row = itemRow(detail, R.id.lv_material_detail, item.getString("item"));

		AppRun.click(row.findViewById(R.id.tv_select_favor));
		AppRun.waitFor("the favourite", () -> "收藏成功".equals(AppRun.toast()));
		assertTrue(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "2").contains("\"id\":" + item.getIntValue("id")));

		AppRun.click(row.findViewById(R.id.btn_openurl));
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(item.getString("remark"), browser.getDataString());

		AppRun.click(detail.findViewById(R.id.btn_head_right));
		Activity tips = AppRun.next(detail);
		assertTrue(tips instanceof TipsActivity);
		assertEquals(category.getString("wiki_url"), tips.getIntent().getStringExtra("url"));
		assertEquals(category.getString("wiki_name"), text(tips, R.id.tv_head_title));
	}

	@Test
	public void fundsAndFurnitureItemsAreFavouredUnderTheirOwnTypes() throws Exception {
		app.register("lily", "secret1");
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		app.login(home, "lily", "secret1");
		backToCases(home, list);
		Activity preview = openCase(home, list, wardrobeCase());

		Activity tabs = openBudget(preview, R.id.rl_construction);
		Activity funds = openCategory(tabs, R.id.lv_funds, "木工工程");
		View wardrobe = itemRow(funds, R.id.lv_funds_detail, "定制衣柜");
		AppRun.click(wardrobe.findViewById(R.id.tv_select_favor));
		AppRun.waitFor("the favourite", () -> "收藏成功".equals(AppRun.toast()));
		assertTrue(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "3").contains("定制衣柜"));
		assertFalse(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "2").contains("定制衣柜"));
		AppRun.click(wardrobe.findViewById(R.id.btn_openurl));
		assertEquals("https://item.taobao.com/item.htm?id=520001002",
				shadowOf(funds).getNextStartedActivity().getDataString());

		// the same tap removes the favourite
		View again = itemRow(funds, R.id.lv_funds_detail, "定制衣柜");
		AppRun.click(again.findViewById(R.id.tv_select_favor));
		AppRun.waitFor("the removal", () -> "已取消".equals(AppRun.toast()));
		assertFalse(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "3").contains("定制衣柜"));

		Activity furnitureTabs = openBudget(preview, R.id.rl_appliances);
		JSONObject[] first = firstItem("furniture", "furniture_sublist");
		Activity furniture = openCategory(furnitureTabs, R.id.lv_furniture, first[0].getString("item"));
		JSONObject item = first[1];
		AppRun.click(itemRow(furniture, R.id.lv_furn_detail, item.getString("item")).findViewById(R.id.tv_select_favor));
		AppRun.waitFor("the favourite", () -> "收藏成功".equals(AppRun.toast()));
		assertTrue(postAsUser("mouth.php?s=userApi&m=favor_list", "type", "4").contains("\"id\":" + item.getIntValue("id")));
	}

	@Test
	public void favouritesAskForTheLoginWhenLoggedOut() throws Exception {
		HomeFragmentActivity home = app.launch();
		ListView list = gallery(home);
		Activity preview = openCase(home, list, wardrobeCase());
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));
		AppRun.click(preview.findViewById(R.id.rl_favor));
		assertLoginAsked(preview);

		AppRun.click(preview.findViewById(R.id.rl_design));
		Activity design = AppRun.next(preview);
		AppRun.waitFor("the design", () -> text(design, R.id.tv_page).startsWith("1/"));
		AppRun.click(design.findViewById(R.id.btn_favor));
		assertLoginAsked(design);

		// an item's favourite button asks each time it is tapped
		Activity funds = openCategory(openBudget(preview, R.id.rl_construction), R.id.lv_funds, "木工工程");
		View wardrobe = itemRow(funds, R.id.lv_funds_detail, "定制衣柜");
		for (int i = 0; i < 2; i++) {
			ShadowAlertDialog.reset();
			AppRun.click(wardrobe.findViewById(R.id.tv_select_favor));
			assertLoginAsked(funds);
		}
	}

	// ---- J18 tips ----

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Taps the first picture of a tips or planning page: the page (fetched from the backend) calls
	 * deco.clickOnAndroid(urls, index); Robolectric's WebView runs no script, so the bridge is called
	 * here as the page calls it. The image pager opens on that picture.
	 */
	private static void tapFirstPicture(Activity page, String url) throws Exception {
		Matcher call = Pattern.compile("deco\\.clickOnAndroid\\(\\[([^\\]]*)\\], (\\d+)\\)").matcher(get(url));
		assertTrue(call.find());
		String[] pictures = call.group(1).replace("'", "").split(",");
		int index = Integer.parseInt(call.group(2));
		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webview))
				.getJavascriptInterface("deco");
		bridge.clickOnAndroid(pictures, index);
		Activity pager = AppRun.next(page);
		assertTrue(pager instanceof ImagePagerActivity);
		assertEquals(Arrays.asList(pictures), pager.getIntent().getSerializableExtra("imageList"));
		assertEquals(index, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
	}

	private static List<String> tipTitles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(shownText(list.getAdapter().getView(i, null, list), R.id.tv_tips_name));
		}
		return titles;
	}

	@Test
	public void theTipsTabListsFourScenesAndOpensTheirPages() throws Exception {
		HomeFragmentActivity home = app.launch();
		AppRun.click(home.findViewById(R.id.rl_bottom_decotips));
		ListView titles = (ListView) home.findViewById(R.id.lv_tips_title);
		int[] tabs = {R.id.tv_tips_desgin, R.id.tv_tips_material, R.id.tv_tips_funds, R.id.tv_tips_furniture};
		JSONArray tips = null;
		for (int scene = 4; scene >= 1; scene--) {
			tips = JSON.parseObject(app.post("mouth.php?s=wikiApi&m=wikilist", "scene", String.valueOf(scene)))
					.getJSONArray("data");
			List<String> served = new ArrayList<String>();
			for (int i = 0; i < tips.size(); i++) {
				served.add(tips.getJSONObject(i).getString("typename"));
			}
			AppRun.click(home.findViewById(tabs[scene - 1]));
			AppRun.waitFor("scene " + scene, () -> tipTitles(titles).equals(served));
		}
		assertEquals(View.GONE, ((View) titles.getParent()).findViewById(R.id.rl_loading).getVisibility());

		titles.performItemClick(titles.getAdapter().getView(0, null, titles), 0, 0);
		Activity page = AppRun.next(home);
		assertTrue(page instanceof TipsActivity);
		String url = tips.getJSONObject(0).getString("typeurl");
		assertEquals(tips.getJSONObject(0).getString("typename"), text(page, R.id.tv_head_title));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		tapFirstPicture(page, url);

		// a picture path of the page's own is taken from the backend's host
		((JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("deco"))
				.clickOnAndroid(new String[] {"/pics/tip.png"}, 0);
		assertEquals(Arrays.asList(app.server.host() + "pics/tip.png"),
				AppRun.next(page).getIntent().getSerializableExtra("imageList"));
	}
}
