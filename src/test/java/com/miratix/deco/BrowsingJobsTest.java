/*
 * Robolectric tests that drive the app's browsing screens end to end against a local backend
 * reached through the AppRun rule: the home tabs, the case gallery (paging, refresh, style filter,
 * errors), the case preview with its costs, favourites and sharing, the design, material, funds
 * and furniture tabs, and the tips pages. Each test first asks the backend directly through
 * app.post or app.asUser for what it serves, then drives the UI with clicks and drags and waits
 * until the shown rows or texts match that answer. Favourites made in the UI are checked by
 * reading the user's favourite lists back from the backend. Helpers open screens in a fixed order
 * (preview, tab, category, item row), each one waiting for the previous screen's data before
 * tapping.
 */
package com.miratix.deco;

import static com.miratix.deco.AppRun.caseTitles;
import static com.miratix.deco.AppRun.click;
import static com.miratix.deco.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.activity.ImagePagerActivity;
import com.miratix.deco.activity.LoginActivity;
import com.miratix.deco.activity.PlanningActivity;
import com.miratix.deco.activity.RoomSizeDetailActivity;
import com.miratix.deco.activity.TipsActivity;
import com.miratix.deco.fragment.ClassicsCaseFragment;
import com.miratix.deco.fragment.DecoTipsFragment;
import com.miratix.deco.fragment.MoreFragment;
import com.miratix.deco.fragment.NoLoginFragment;
import com.miratix.deco.utils.JavaScriptInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import backend.BackendServer;

/** The browsing jobs: home tabs, case gallery, case preview, case detail tabs, tips. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {
	/**
	 * Every test reaches the backend, the launch and the login through this rule. Its server field
	 * is mutable: the error test stops it and assigns a new one, so later calls in that test reach
	 * the new server.
	 */
	@Rule
	public final AppRun app = new AppRun();

	// ---- home tabs ----

	@Test
	public void homeTabsSwitchScreensAndTitles() throws Exception {
		// launch() gives a logged-out Home, which is why the my-cases tab below shows the no-login
		// fragment.
		HomeFragmentActivity home = app.launch();
		// The gallery list is fetched once and kept; the later waits compare its adapter object to
		// detect a new load.
		ListView list = AppRun.gallery(home);
		assertTrue(AppRun.shownTab(home) instanceof ClassicsCaseFragment);

		// Each bottom tab swaps the fragment shown and also sets the header title, so both are
		// checked after every tap.
		click(home.findViewById(R.id.rl_bottom_decotips));
		assertTrue(AppRun.shownTab(home) instanceof DecoTipsFragment);
		assertEquals("装修贴士", text(home, R.id.tv_head_title));
		click(home.findViewById(R.id.rl_bottom_mycase));
		assertTrue(AppRun.shownTab(home) instanceof NoLoginFragment);
		assertEquals("未登录", text(home, R.id.tv_head_title));
		click(home.findViewById(R.id.rl_bottom_more));
		assertTrue(AppRun.shownTab(home) instanceof MoreFragment);
		assertEquals("更多", text(home, R.id.tv_head_title));

		// back on the cases: the last-update check finds the served cases changed since the first visit
		Object before = list.getAdapter();
		// The adapter is compared by identity because a reload may bring back the same titles; a
		// different adapter object is the only sign that the check actually loaded.
		click(home.findViewById(R.id.rl_bottom_classicscase));
		assertTrue(AppRun.shownTab(home) instanceof ClassicsCaseFragment);
		assertEquals("首页推荐", text(home, R.id.tv_head_title));
		// Both conditions are needed: waiting only for loading to end could pass before the check
		// has started, and waiting only for a new adapter could pass mid-load.
		AppRun.waitFor("the last-update check", () -> !AppRun.casesLoading(home) && list.getAdapter() != before);

		// a tap on the tab it is on reloads the first page
		Object checked = list.getAdapter();
		// Tapping the tab that is already shown is a separate path from switching to it; it must
		// still replace the adapter.
		click(home.findViewById(R.id.rl_bottom_classicscase));
		AppRun.waitFor("the reload", () -> !AppRun.casesLoading(home) && list.getAdapter() != checked);
	}

	@Test
	public void doubleBackExits() throws Exception {
		HomeFragmentActivity home = app.launch();
		// The first press only shows the exit toast; the activity keeps running.
		home.onBackPressed();
		assertEquals("再按一次退出程序", AppRun.toast());
		assertFalse(home.isFinishing());
		// Idling 2500 ms moves past the window in which a second press counts, so the next press
		// starts a new round and only warns again.
		AppRun.idleFor(2500);
		home.onBackPressed();
		assertFalse("a second press after 2 s only warns again", home.isFinishing());
		// This press comes straight after the previous one, inside the window, so it finishes Home
		// and kills the app's own process, which ShadowProcess records.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// ---- case gallery ----

	private static View footer(ListView list) {
		// The XListView footer view; a click on it requests the next page.
		return list.findViewById(R.id.xlistview_footer_content);
	}

	/** The titles of the cases that the backend serves on this path. */
	private List<String> served(String path, String... pairs) {
		// Pairs alternate field name and value, e.g. ("page", "1"). The titles are read from
		// data.programlist in the served order, so a list comparison also checks the order of the
		// rows.
		JSONArray programs = JSON.parseObject(app.post(path, pairs)).getJSONObject("data").getJSONArray("programlist");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < programs.size(); i++) {
			titles.add(programs.getJSONObject(i).getString("title"));
		}
		return titles;
	}

	@Test
	public void galleryPagesLoadsMoreAndRefreshes() throws Exception {
		// The expected pages are read before the launch. The combined list is page 1 followed by
		// page 2, which is what load-more must append.
		List<String> first = served("mouth.php?s=homeApi&m=all_list", "page", "1");
		List<String> both = new ArrayList<String>(first);
		both.addAll(served("mouth.php?s=homeApi&m=all_list", "page", "2"));
		HomeFragmentActivity home = app.launch();
		ListView list = AppRun.gallery(home);
		assertEquals(first, caseTitles(list));

		click(footer(list));
		// The size check only tells when page 2 has arrived; the equality on the next line checks
		// the contents and order.
		AppRun.waitFor("page 2", () -> caseTitles(list).size() == both.size());
		assertEquals(both, caseTitles(list));
		// A third request finds no further page: the no-more toast appears and the rows stay
		// exactly as the two pages.
		click(footer(list));
		AppRun.waitForToast("没有更多方案了！");
		assertEquals(both, caseTitles(list));

		// Scrolling to the top and idling lays the list out at position 0; only then does a
		// downward drag of 600 px from y=10 count as pull-to-refresh. The refresh replaces the
		// rows rather than appending them, so the count falls back to page 1's size.
		list.setSelection(0);
		AppRun.idleFor(100);
		AppRun.drag(list, 10, 600);
		AppRun.waitFor("the refresh", () -> caseTitles(list).size() == first.size());
		assertEquals(first, caseTitles(list));
	}

	@Test
	public void anAdOpensItsPlanningPage() throws Exception {
		HomeFragmentActivity home = app.launch();
		ListView list = AppRun.gallery(home);
		ViewGroup pager = (ViewGroup) list.findViewById(R.id.vp_ad);
		// The ad pages fill in after the home data arrives, so the pager may have no children
		// right after the gallery loads.
		AppRun.waitFor("the ad pages", () -> pager.getChildCount() > 0);
		click(pager.getChildAt(0).findViewById(R.id.ad_image));
		// The started intent is read from the application's shadow rather than from Home's.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlanningActivity.class.getName(), started.getComponent().getClassName());
		JSONArray ads = JSON.parseObject(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"))
				.getJSONObject("data").getJSONObject("ads_index").getJSONArray("ad_list");
		// An ad counts only when both its jumpurl and its adname match the url and title extras; a
		// match on just one of them is not enough.
		boolean served = false;
		for (int i = 0; i < ads.size(); i++) {
			served |= ads.getJSONObject(i).getString("jumpurl").equals(started.getStringExtra("url"))
					&& ads.getJSONObject(i).getString("adname").equals(started.getStringExtra("title"));
		}
		// The url is the failure message, so a mismatch shows which url was started.
		assertTrue(started.getStringExtra("url"), served);
		// The planning screen is built from the very intent the ad started and taken through its
		// full lifecycle setup, so its title and WebView load come from those extras.
		Activity page = Robolectric.buildActivity(PlanningActivity.class, started).setup().get();
		assertEquals(started.getStringExtra("title"), text(page, R.id.tv_head_title));
		assertEquals(started.getStringExtra("url"),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		tapFirstPicture(page, started.getStringExtra("url"));
	}

	/** To the tips tab and back to the cases, waiting for the cases tab's last-update check. */
	private static void visitCasesAgain(HomeFragmentActivity home) {
		// The detour through the tips tab makes the return trigger the cases tab's last-update
		// check; casesTab waits until that check has settled, so later waits don't race its
		// reload.
		click(home.findViewById(R.id.rl_bottom_decotips));
		AppRun.casesTab(home);
	}

	private static void chooseStyle(HomeFragmentActivity home, String name) {
		click(home.findViewById(R.id.btn_head_left));
		// The left header button opens the style popup, which is found as the latest popup window
		// the application recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView styles = (ListView) popup.getContentView().findViewById(R.id.pop_list);
		// The row is located by its style name text, so the test does not depend on the position
		// of the style in the list.
		AppRun.tapRow(styles, AppRun.rowOf(styles, R.id.tv_item_style_name, name));
		// Picking a style closes the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void theStylePopupFiltersTheGallery() throws Exception {
		// The test relies on the style chosen by name below being served under styleid 2 on the
		// index_list endpoint, not all_list.
		List<String> nordic = served("mouth.php?s=homeApi&m=index_list", "styleid", "2", "page", "1");
		HomeFragmentActivity home = app.launch();
		ListView list = AppRun.gallery(home);
		// The last-update check runs before the filter is applied, so its reload cannot overwrite
		// the filtered rows afterwards.
		visitCasesAgain(home);
		chooseStyle(home, "北欧风格");
		AppRun.waitFor("the nordic cases", () -> caseTitles(list).equals(nordic));
		assertEquals("北欧风格", text(home, R.id.tv_head_title));
		// The filtered list has only one page here: load-more gives the no-more toast and leaves
		// the rows as they were.
		click(footer(list));
		AppRun.waitForToast("没有更多方案了！");
		assertEquals(nordic, caseTitles(list));

		// the title stays with the cases tab; a tap on the tab again shows all styles
		visitCasesAgain(home);
		// Leaving and returning keeps both the chosen style's title and its rows; the check does
		// not reset the filter.
		assertEquals("北欧风格", text(home, R.id.tv_head_title));
		assertEquals(nordic, caseTitles(list));
		// Tapping the shown cases tab drops the filter: the rows become all_list page 1 and the
		// title returns to the default.
		click(home.findViewById(R.id.rl_bottom_classicscase));
		List<String> all = served("mouth.php?s=homeApi&m=all_list", "page", "1");
		AppRun.waitFor("all cases", () -> caseTitles(list).equals(all));
		assertEquals("首页推荐", text(home, R.id.tv_head_title));
	}

	@Test
	public void galleryErrorsShowInTheWarning() throws Exception {
		// With the server stopped before the launch, the first load fails to connect and shows the
		// network-error text.
		app.server.stop();
		HomeFragmentActivity home = app.launch();
		View warn = home.findViewById(R.id.rl_warn);
		AppRun.waitFor("the warning", () -> warn.getVisibility() == View.VISIBLE);
		assertEquals("网络连接失败，请检查网络", text(home, R.id.tv_warn));
		// When the warning shows the network error, tapping it opens the system settings screen.
		click(warn);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		HttpServer failing = app.serverAnswering(500, "服务器内部错误");
		// The failing server is stopped in finally, so a failed assertion still frees it before
		// the real backend starts again.
		try {
			// Tapping the cases tab retries the load; this time it gets an answer with status 500,
			// which shows the server-error text instead of the network text.
			click(home.findViewById(R.id.rl_bottom_classicscase));
			AppRun.waitFor("the server error", () -> "服务器异常,请稍后重试!".equals(text(home, R.id.tv_warn)));
			assertEquals(View.VISIBLE, warn.getVisibility());
		} finally {
			failing.stop(0);
		}
		// The new backend is stored in the rule, so the app.post call below reaches it as well.
		app.server = BackendServer.start();
		// After this tap the gallery loads fully: the warning is hidden and page 1 is shown.
		click(warn);
		ListView list = AppRun.gallery(home);
		assertEquals(View.GONE, warn.getVisibility());
		assertEquals(served("mouth.php?s=homeApi&m=all_list", "page", "1"), caseTitles(list));
	}

	// ---- case preview ----

	/** The logged-in user's favourites of a type (0 cases, 1 pictures, 2 material, 3 funds, 4 furniture). */
	private String favourites(String type) {
		// The data field is returned as its raw JSON text, so the tests check a favourite by a
		// substring of the serialized form, e.g. "pid":7.
		return app.asUser("mouth.php?s=userApi&m=favor_list", "type", type).getString("data");
	}

	private static String whole(double value) {
		// The pattern "#0" keeps no decimals and has no grouping separator, and DecimalFormat
		// rounds half-even by default: 1234.5 gives "1234", 1235.5 gives "1236", 12000.0 gives
		// "12000".
		return new DecimalFormat("#0").format(value);
	}

	@Test
	public void casePreviewShowsTheCostsAndOpensEachTab() throws Exception {
		HomeFragmentActivity home = app.launch();
		// The first case shown in the gallery is opened, so the test adapts to whatever the
		// backend serves first.
		Activity preview = AppRun.openCase(home, caseTitles(AppRun.gallery(home)).get(0));
		// Android stops Home behind the preview before the overview answers
		Instrumentation instrumentation = new Instrumentation();
		// The overview answer must still reach the preview's cost fields after Home has been
		// paused and then stopped.
		instrumentation.callActivityOnPause(home);
		instrumentation.callActivityOnStop(home);

		String pid = preview.getIntent().getStringExtra("pid");
		JSONObject data = JSON.parseObject(app.post("mouth.php?s=programApi&m=overview", "pid", pid))
				.getJSONObject("data");
		// The total is the sum of the raw expenses, rounded once. For example, 100.4 + 200.4 + 0 +
		// 0 = 300.8 shows as "301", while the parts show "100" and "200". So the shown total need
		// not equal the sum of the shown parts.
		double total = 0;
		for (String part : new String[] {"design", "material", "construction", "furniture"}) {
			total += data.getJSONObject(part).getDoubleValue("expense");
		}
		String expected = whole(total);
		// The total is the last field to wait for; once it matches, the overview has been applied,
		// and the remaining fields are checked without waiting.
		AppRun.waitFor("the costs", () -> expected.equals(text(preview, R.id.tv_allcost)));
		assertEquals(whole(data.getJSONObject("design").getDoubleValue("expense")), text(preview, R.id.tv_pre_cost_design));
		assertEquals(whole(data.getJSONObject("material").getDoubleValue("expense")), text(preview, R.id.tv_pre_cost_material));
		assertEquals(whole(data.getJSONObject("construction").getDoubleValue("expense")),
				text(preview, R.id.tv_pre_cost_construction));
		assertEquals(whole(data.getJSONObject("furniture").getDoubleValue("expense")), text(preview, R.id.tv_pre_cost_furniture));
		assertEquals(data.getJSONObject("material").getString("title"), text(preview, R.id.tv_pre_materials));

		// Rows and tag names are paired by index. Each row opens the detail screen with that tag
		// in selectTag and the same pid, and the fragment with that tag must be visible.
		int[] rows = {R.id.rl_design, R.id.rl_building_materials, R.id.rl_construction, R.id.rl_appliances};
		String[] tabs = {"classicscase_tag_desgin", "classicscase_tag_material", "classicscase_tag_funds",
				"classicscase_tag_furniture"};
		for (int i = 0; i < rows.length; i++) {
			click(preview.findViewById(rows[i]));
			Activity detail = AppRun.next(preview);
			assertEquals(tabs[i], detail.getIntent().getStringExtra("selectTag"));
			assertEquals(pid, detail.getIntent().getStringExtra("pid"));
			Fragment tab = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(tabs[i]);
			assertTrue(tabs[i], tab != null && tab.isVisible());
		}
	}

	@Test
	public void casePreviewFavoursAndShares() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		String title = caseTitles(AppRun.casesTab(home)).get(0);
		Activity preview = AppRun.openCase(home, title);
		String pid = preview.getIntent().getStringExtra("pid");
		// The total reads "0" until the overview has been applied; favouring before that could act
		// on an incomplete preview.
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));

		// The favourite button toggles: the first tap adds the favourite and the label changes to
		// its favoured text.
		click(preview.findViewById(R.id.rl_favor));
		AppRun.waitFor("the favourite", () -> "已收藏".equals(text(preview, R.id.tv_collect)));
		assertEquals("收藏成功", AppRun.toast());
		// The backend's case favourites (type 0) must now contain this pid, not only the label
		// change.
		assertTrue(favourites("0").contains("\"pid\":" + pid));
		// The second tap removes the favourite, and the backend list loses the pid again.
		click(preview.findViewById(R.id.rl_favor));
		AppRun.waitFor("the favourite's removal", () -> "收藏".equals(text(preview, R.id.tv_collect)));
		assertEquals("已取消收藏", AppRun.toast());
		assertFalse(favourites("0").contains("\"pid\":" + pid));

		click(preview.findViewById(R.id.rl_share));
		// Sharing goes through a chooser that wraps an ACTION_SEND intent. That intent carries the
		// case title as its subject, and a text holding the share path with the pid and the
		// preview's picture extra.
		Intent chooser = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/share/" + pid));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(preview.getIntent().getStringExtra("pic")));
	}

	/** The login dialog was shown last; its "去登录" opens the login screen. */
	private static void assertLoginAsked(Activity screen) {
		// Only the latest dialog is checked, so a caller that taps several times must reset the
		// dialogs in between.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("登录之后才能收藏！", shadowOf(dialog).getMessage().toString());
		AppRun.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// The login screen is started for a result, so it is read from the for-result list, not
		// the plain started list.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	// ---- design tab ----

	private static Activity openDesign(HomeFragmentActivity home, String title) throws Exception {
		Activity preview = AppRun.openCase(home, title);
		// The overview must be applied before the design row is tapped; openBudget waits the same
		// way.
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));
		click(preview.findViewById(R.id.rl_design));
		return AppRun.next(preview);
	}

	@Test
	public void theDesignTabShowsTheCase() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		Activity design = openDesign(home, caseTitles(AppRun.casesTab(home)).get(0));
		String pid = design.getIntent().getStringExtra("pid");
		JSONObject data = JSON.parseObject(app.post("mouth.php?s=programApi&m=design", "pid", pid)).getJSONObject("data");
		JSONArray pics = data.getJSONArray("piclist");
		// The page indicator reads "1/N" once the design data is bound, N being the number of
		// pictures served.
		AppRun.waitFor("the design", () -> ("1/" + pics.size()).equals(text(design, R.id.tv_page)));
		assertEquals(data.getString("requirement"), text(design, R.id.et_deco_demand));

		// the pictures page on; the second is favoured
		ViewPager pager = (ViewPager) design.findViewById(R.id.vp_add_detail);
		// setCurrentItem alone does not update the indicator; the idle lets the page-change
		// listener run, giving "2/N".
		pager.setCurrentItem(1);
		AppRun.idleFor(0);
		assertEquals("2/" + pics.size(), text(design, R.id.tv_page));
		// The favourite button acts on the picture shown (index 1). The backend stores picid as a
		// string, which is why the expected text quotes it.
		click(design.findViewById(R.id.btn_favor));
		AppRun.waitForToast("图片收藏成功!");
		assertTrue(favourites("1").contains("\"picid\":\"" + pics.getJSONObject(1).getString("picid") + "\""));

		// a tap on the picture shows it full screen, from the page shown
		long down = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap, not a drag, so the pager
		// opens the picture full screen instead of turning the page.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		AppRun.ForResult full = AppRun.nextForResult(design);
		assertTrue(full.screen instanceof ImagePagerActivity);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < pics.size(); i++) {
			urls.add(pics.getJSONObject(i).getString("name"));
		}
		// The full-screen pager gets every picture's name in the served order, and position 1, the
		// page that was shown.
		assertEquals(urls, full.screen.getIntent().getSerializableExtra("imageList"));
		assertEquals(1, full.screen.getIntent().getIntExtra("position", -1));
		((ViewPager) full.screen.findViewById(R.id.pager)).setCurrentItem(2);
		// The order matters: back sets the full pager's result (now index 2), then giveBack
		// delivers it to the design screen, which moves to the third picture, "3/N".
		full.screen.onBackPressed();
		full.giveBack();
		assertEquals("3/" + pics.size(), text(design, R.id.tv_page));

		// rooms and their sizes, read-only
		JSONArray rooms = data.getJSONArray("sizelist");
		AdapterView<?> strip = (AdapterView<?>) design.findViewById(R.id.hlv_my_desgin);
		// The strip holds one item per room in sizelist.
		assertEquals(rooms.size(), strip.getAdapter().getCount());
		click(design.findViewById(R.id.tv_more_size));
		Activity sizes = AppRun.next(design);
		assertTrue(sizes instanceof RoomSizeDetailActivity);
		ExpandableListView groups = (ExpandableListView) sizes.findViewById(R.id.exlv_room_size);
		// One group per room, and the first group has one child per entry of that room's size_tpl.
		assertEquals(rooms.size(), groups.getExpandableListAdapter().getGroupCount());
		JSONArray firstSizes = rooms.getJSONObject(0).getJSONArray("size_tpl");
		assertEquals(firstSizes.size(), groups.getExpandableListAdapter().getChildrenCount(0));
		// Row 1 of the flat list is the first size of the first room: row 0 is that room's header,
		// which must therefore be expanded.
		AppRun.tapRow(groups, 1);
		Activity size = AppRun.next(sizes);
		assertEquals(firstSizes.getJSONObject(0).getString("sname"), text(size, R.id.et_size_name));
		// The size screen opened from here is read-only, so its length field is disabled.
		assertFalse(size.findViewById(R.id.et_size_long).isEnabled());

		// the messages
		JSONArray messages = JSON.parseObject(app.post("mouth.php?s=msgApi&m=listmsg", "pid", pid, "scene", "1"))
				.getJSONArray("data");
		// One child view is added per message returned by listmsg for this pid with scene 1; the
		// first child's designer name must be the first message's user nick.
		ViewGroup shown = (ViewGroup) design.findViewById(R.id.ll_msg);
		AppRun.waitFor("the messages", () -> shown.getChildCount() == messages.size());
		assertEquals(messages.getJSONObject(0).getJSONObject("userinfo").getString("nick"),
				text(shown.getChildAt(0), R.id.tv_desginer_name));
	}

	@Test
	public void aCaseWithoutMessagesHidesTheSection() throws Exception {
		HomeFragmentActivity home = app.launch();
		AppRun.gallery(home);
		// The test depends on at least one case on the first served page having no messages; quiet
		// stays null otherwise.
		String quiet = null;
		JSONArray programs = app.servedCases();
		for (int i = 0; i < programs.size() && quiet == null; i++) {
			JSONObject p = programs.getJSONObject(i);
			// String.valueOf turns a missing data field into "null", which does not match "[]", so
			// only an empty array marks a case as quiet.
			if ("[]".equals(String.valueOf(JSON.parseObject(app.post("mouth.php?s=msgApi&m=listmsg", "pid",
					p.getString("pid"), "scene", "1")).get("data")))) {
				quiet = p.getString("title");
			}
		}
		Activity design = openDesign(home, quiet);
		View section = design.findViewById(R.id.ll_msg_title);
		// With no messages, both the section title and the message list are hidden.
		AppRun.waitFor("the empty messages", () -> section.getVisibility() == View.GONE);
		assertEquals(View.GONE, design.findViewById(R.id.ll_msg).getVisibility());
	}

	// ---- material, funds and furniture tabs ----

	/** The case whose funds list a custom wardrobe with a Tmall buy link (the data file's case 9). */
	private String wardrobeCase() {
		// servedCases gives the first page, so pid 9 must be on it; otherwise the helper fails
		// with an AssertionError rather than returning null.
		JSONArray programs = app.servedCases();
		for (int i = 0; i < programs.size(); i++) {
			if (programs.getJSONObject(i).getIntValue("pid") == 9) {
				return programs.getJSONObject(i).getString("title");
			}
		}
		throw new AssertionError("case 9 is not on the first page");
	}

	/** Case 9's first category of a kind with items, and that category's first item. */
	private JSONObject[] firstItem(String kind, String sublist) {
		// The kind names both the endpoint and the key: kind "material" reads data.material_type.
		// Each type's category is passed as id to the sublist endpoint (e.g. decorate_list), and
		// the first type with a non-empty list is returned with its first item, in that order.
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
		// The overview must be applied before a budget row is tapped, just as for the design row.
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));
		click(preview.findViewById(row));
		return AppRun.next(preview);
	}

	/** Opens the row of the category named in the kind's tab list; returns the detail screen. */
	private static Activity openCategory(Activity tabs, int listId, String name) throws Exception {
		ListView categories = (ListView) tabs.findViewById(listId);
		// The categories load asynchronously; a row can be located by name only once the adapter
		// has rows.
		AppRun.waitFor("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		AppRun.tapRow(categories, AppRun.rowOf(categories, R.id.tv_item_material_name, name));
		return AppRun.next(tabs);
	}

	/** The row of the named item in a detail screen's list, as the list draws it. */
	private static View itemRow(Activity detail, int listId, String item) {
		ListView items = (ListView) detail.findViewById(listId);
		AppRun.waitFor("the items", () -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
		// The row is built anew by the adapter's getView with no recycled view, so its click
		// listeners belong to that item; each call builds another detached view.
		return items.getAdapter().getView(AppRun.rowOf(items, R.id.tv_name, item), null, items);
	}

	@Test
	public void theMaterialTabListsCategoriesAndItems() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		AppRun.casesTab(home);
		Activity tabs = openBudget(AppRun.openCase(home, wardrobeCase()), R.id.rl_building_materials);

		JSONObject material = JSON.parseObject(app.post("mouth.php?s=programApi&m=material", "pid", "9"))
				.getJSONObject("data");
		// The category list must show one row per material_type, starting with the first type's
		// item name.
		ListView categories = AppRun.loadedList(tabs, R.id.lv_material);
		JSONArray types = material.getJSONArray("material_type");
		assertEquals(types.size(), categories.getAdapter().getCount());
		View firstRow = categories.getAdapter().getView(0, null, categories);
		assertEquals(types.getJSONObject(0).getString("item"), text(firstRow, R.id.tv_item_material_name));
		// The tab's total is material_cost rounded by whole().
		assertEquals(whole(material.getDoubleValue("material_cost")), text(tabs, R.id.tv_total_money));

		JSONObject[] first = firstItem("material", "decorate_list");
		JSONObject category = first[0];
		JSONObject item = first[1];
		Activity detail = openCategory(tabs, R.id.lv_material, category.getString("item"));
		View row = itemRow(detail, R.id.lv_material_detail, item.getString("item"));

		// An item's favourite is stored under type 2, material, and is found by its numeric id.
		click(row.findViewById(R.id.tv_select_favor));
		AppRun.waitForToast("收藏成功");
		assertTrue(favourites("2").contains("\"id\":" + item.getIntValue("id")));

		// The open-url button starts ACTION_VIEW with the item's remark as the data.
		click(row.findViewById(R.id.btn_openurl));
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(item.getString("remark"), browser.getDataString());

		// The header's right button opens the category's wiki page in the tips screen, titled with
		// its wiki name.
		click(detail.findViewById(R.id.btn_head_right));
		Activity tips = AppRun.next(detail);
		assertTrue(tips instanceof TipsActivity);
		assertEquals(category.getString("wiki_url"), tips.getIntent().getStringExtra("url"));
		assertEquals(category.getString("wiki_name"), text(tips, R.id.tv_head_title));
	}

	@Test
	public void itemFavouritesStillWorkAfterTheBackendRefusedOne() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		AppRun.casesTab(home);
		// Putty and paint are the first two items of category 103 of case 9. Putty is favoured
		// through the backend before the screen opens, so its row starts as favoured.
		JSONArray paints = JSON.parseObject(app.post("mouth.php?s=programApi&m=decorate_list", "pid", "9", "id", "103"))
				.getJSONArray("data");
		JSONObject putty = paints.getJSONObject(0);
		JSONObject paint = paints.getJSONObject(1);
		app.asUser("mouth.php?s=userApi&m=favor_add", "id", putty.getString("id"), "type", "2");
		Activity tabs = openBudget(AppRun.openCase(home, wardrobeCase()), R.id.rl_building_materials);
		// The category's display name is looked up by its category id, because openCategory finds
		// rows by name.
		String walls = JSON.parseObject(app.post("mouth.php?s=programApi&m=material", "pid", "9")).getJSONObject("data")
				.getJSONArray("material_type").stream().map(JSONObject.class::cast)
				.filter(type -> "103".equals(type.getString("category"))).findFirst().get().getString("item");
		Activity detail = openCategory(tabs, R.id.lv_material, walls);
		View puttyRow = itemRow(detail, R.id.lv_material_detail, putty.getString("item"));

		// The favourite is removed behind the app's back. The app still shows putty as favoured,
		// so the tap asks for a removal and the backend answers that the favourite no longer
		// exists.
		app.asUser("mouth.php?s=userApi&m=favor_del", "id", putty.getString("id"), "type", "2"); // meanwhile, elsewhere
		click(puttyRow.findViewById(R.id.tv_select_favor));
		AppRun.waitForToast("收藏不存在");
		// The refused request must leave no state that blocks another item: a fresh row for paint
		// still favours normally.
		click(itemRow(detail, R.id.lv_material_detail, paint.getString("item")).findViewById(R.id.tv_select_favor));
		AppRun.waitForToast("收藏成功");
		assertTrue(favourites("2").contains("\"id\":" + paint.getIntValue("id")));
	}

	@Test
	public void fundsItemsAreFavouredUnderTheirOwnType() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		AppRun.casesTab(home);
		Activity preview = AppRun.openCase(home, wardrobeCase());

		// Case 9's funds list holds the custom wardrobe under the woodwork category; both are
		// found by their display names.
		Activity funds = openCategory(openBudget(preview, R.id.rl_construction), R.id.lv_funds, "木工工程");
		click(itemRow(funds, R.id.lv_funds_detail, "定制衣柜").findViewById(R.id.tv_select_favor));
		AppRun.waitForToast("收藏成功");
		// Funds items go under type 3 only; type 2 must not receive them.
		assertTrue(favourites("3").contains("定制衣柜"));
		assertFalse(favourites("2").contains("定制衣柜"));

		// the same tap removes the favourite
		click(itemRow(funds, R.id.lv_funds_detail, "定制衣柜").findViewById(R.id.tv_select_favor));
		// The same button toggles the favourite off, and the type 3 list loses it.
		AppRun.waitForToast("已取消");
		assertFalse(favourites("3").contains("定制衣柜"));
	}

	@Test
	public void favouritesAskForTheLoginWhenLoggedOut() throws Exception {
		HomeFragmentActivity home = app.launch();
		AppRun.gallery(home);
		Activity preview = AppRun.openCase(home, wardrobeCase());
		AppRun.waitFor("the overview", () -> !"0".equals(text(preview, R.id.tv_allcost)));
		click(preview.findViewById(R.id.rl_favor));
		// Logged out, the preview's favourite button asks for the login instead of calling the
		// backend.
		assertLoginAsked(preview);

		click(preview.findViewById(R.id.rl_design));
		Activity design = AppRun.next(preview);
		// The indicator starting with "1/" shows the design data is bound, so the favourite button
		// acts on a loaded picture.
		AppRun.waitFor("the design", () -> text(design, R.id.tv_page).startsWith("1/"));
		click(design.findViewById(R.id.btn_favor));
		assertLoginAsked(design);

		// an item's favourite button asks each time it is tapped
		Activity funds = openCategory(openBudget(preview, R.id.rl_construction), R.id.lv_funds, "木工工程");
		View wardrobe = itemRow(funds, R.id.lv_funds_detail, "定制衣柜");
		// The dialogs are reset before each tap, so the second check sees a dialog from that tap
		// and not the first one still recorded.
		for (int i = 0; i < 2; i++) {
			ShadowAlertDialog.reset();
			click(wardrobe.findViewById(R.id.tv_select_favor));
			assertLoginAsked(funds);
		}
	}

	// ---- tips ----

	private static String get(String url) throws Exception {
		// The whole body is read and decoded as UTF-8; try-with-resources closes the stream even
		// when reading fails.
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
		// Group 1 is the text inside the brackets, which cannot contain ']'; group 2 is the index.
		// For example, "['a.png','b.png'], 1" gives a.png and b.png after the quotes are stripped
		// and the text is split on commas, with index 1.
		Matcher call = Pattern.compile("deco\\.clickOnAndroid\\(\\[([^\\]]*)\\], (\\d+)\\)").matcher(get(url));
		assertTrue(call.find());
		String[] pictures = call.group(1).replace("'", "").split(",");
		int index = Integer.parseInt(call.group(2));
		// The bridge is called on the interface object itself, with the same arguments the page
		// passes.
		bridge(page).clickOnAndroid(pictures, index);
		Activity pager = AppRun.next(page);
		assertTrue(pager instanceof ImagePagerActivity);
		assertEquals(Arrays.asList(pictures), pager.getIntent().getSerializableExtra("imageList"));
		// The image pager opens on the index that was passed, with the whole list of pictures.
		assertEquals(index, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
	}

	private static JavaScriptInterface bridge(Activity page) {
		// This is the object registered on the WebView under the name "deco", taken from the
		// WebView's shadow.
		return (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("deco");
	}

	@Test
	public void theTipsTabListsFourScenesAndOpensTheirPages() throws Exception {
		HomeFragmentActivity home = app.launch();
		click(home.findViewById(R.id.rl_bottom_decotips));
		ListView titles = (ListView) home.findViewById(R.id.lv_tips_title);
		int[] tabs = {R.id.tv_tips_desgin, R.id.tv_tips_material, R.id.tv_tips_funds, R.id.tv_tips_furniture};
		JSONArray tips = null;
		// Scenes are walked from 4 down to 1, so the loop ends on the first tab. That makes the
		// tap below one on the tab already shown, and leaves tips holding scene 1's list for the
		// row tapped afterwards.
		for (int scene = 4; scene >= 1; scene--) {
			tips = JSON.parseObject(app.post("mouth.php?s=wikiApi&m=wikilist", "scene", String.valueOf(scene)))
					.getJSONArray("data");
			List<String> served = new ArrayList<String>();
			for (int i = 0; i < tips.size(); i++) {
				served.add(tips.getJSONObject(i).getString("typename"));
			}
			// Tab ids are indexed by scene - 1: scene 1 is the design tab and scene 4 the
			// furniture tab.
			click(home.findViewById(tabs[scene - 1]));
			AppRun.waitFor("scene " + scene, () -> AppRun.rowTexts(titles, R.id.tv_tips_name).equals(served));
		}
		// Once a scene's titles are shown, the loading overlay above the list is hidden.
		assertEquals(View.GONE, ((View) titles.getParent()).findViewById(R.id.rl_loading).getVisibility());
		click(home.findViewById(R.id.tv_tips_desgin)); // the tab already shown: nothing to load, nothing covers the list
		assertEquals(View.GONE, ((View) titles.getParent()).findViewById(R.id.rl_loading).getVisibility());

		// Row 0 opens the tips screen for scene 1's first entry, titled with its typename and
		// loading its typeurl.
		AppRun.tapRow(titles, 0);
		Activity page = AppRun.next(home);
		assertTrue(page instanceof TipsActivity);
		String url = tips.getJSONObject(0).getString("typeurl");
		assertEquals(tips.getJSONObject(0).getString("typename"), text(page, R.id.tv_head_title));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		tapFirstPicture(page, url);

		// a picture path of the page's own is taken from the backend's host, an https link as it is
		bridge(page).clickOnAndroid(new String[] {"/pics/tip.png", "https://img.deco.example/tip.png"}, 0);
		// A path starting with "/" is joined to the backend host without its leading slash, so
		// "/pics/tip.png" becomes the host followed by "pics/tip.png"; the https address is passed
		// on unchanged.
		assertEquals(Arrays.asList(app.server.host() + "pics/tip.png", "https://img.deco.example/tip.png"),
				AppRun.next(page).getIntent().getSerializableExtra("imageList"));
	}
}
