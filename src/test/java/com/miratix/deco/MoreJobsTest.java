/*
 * Exercises the More tab's settings, about, feedback and contact entries, and the update flow from
 * the splash through DownloadFileService to the installer. It also covers the periodic
 * ReportService, the home screen's reaction to connectivity broadcasts, and screens nothing in the
 * app starts. Screens are followed with AppRun.next or with the shadows' started-activity and
 * started-service queues, which are consumed in order, so each getNext call takes the following
 * entry. What each screen must show is computed by calling the backend directly with app.post or
 * app.asUser. Services are built by hand with the intents the splash recorded, because Robolectric
 * records service starts instead of running them.
 */
package com.miratix.deco;

import static com.miratix.deco.AppRun.caseTitles;
import static com.miratix.deco.AppRun.click;
import static com.miratix.deco.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratix.deco.activity.AboutActivity;
import com.miratix.deco.activity.FeedBackActivity;
import com.miratix.deco.activity.FurnitureActivity;
import com.miratix.deco.activity.FurnitureDetailActivity;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.activity.ProgramListActivity;
import com.miratix.deco.activity.ShowInstallDialogActivity;
import com.miratix.deco.activity.StyleListActivity;
import com.miratix.deco.event.bean.EventReportDB;
import com.miratix.deco.event.bean.IMGEventBean;
import com.miratix.deco.jsonbean.IndexJsonBean;
import com.miratix.deco.jsonbean.StyleJsonBean;
import com.miratix.deco.parser.IndexParser;
import com.miratix.deco.service.DownloadFileService;
import com.miratix.deco.service.ReportService;
import com.miratix.deco.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The More tab, the update download, the report service, the network hooks, and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	@Rule
	public final AppRun app = new AppRun();

	/**
	 * The latest dialog of any kind, cast to AlertDialog; null before any dialog has shown.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Launches logged out and switches to the More tab.
	 */
	private HomeFragmentActivity moreTab() throws Exception {
		HomeFragmentActivity home = app.launch();
		click(home.findViewById(R.id.rl_bottom_more));
		return home;
	}

	// ---- the More tab ----

	@Test
	public void moreTabTogglesTheAppLockAndTheAutoUpdate() throws Exception {
		HomeFragmentActivity home = moreTab();
		assertEquals("未登录", text(home, R.id.tv_nickname));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_logout).getVisibility());
		// Both settings start switched on.
		assertEquals("已经开启", text(home, R.id.tv_service_status));
		assertEquals("已经开启", text(home, R.id.tv_checkupdate_status));

		// rl_setting toggles the app lock and rl_checkupdate the auto update; each click flips
		// both the label and the checkbox.
		click(home.findViewById(R.id.rl_setting));
		click(home.findViewById(R.id.rl_checkupdate));
		assertEquals("已经关闭", text(home, R.id.tv_service_status));
		assertFalse(((CheckBox) home.findViewById(R.id.cb_status)).isChecked());
		assertEquals("已经关闭", text(home, R.id.tv_checkupdate_status));
		assertFalse(((CheckBox) home.findViewById(R.id.cb_checkupdate_status)).isChecked());
		// Passing true as the default means only a stored false can pass, so these checks prove
		// the values were written.
		assertFalse(AppRun.prefs().getBoolean("applock", true));
		assertFalse(AppRun.prefs().getBoolean("autoupdate", true));
		click(home.findViewById(R.id.rl_checkupdate));
		assertEquals("已经开启", text(home, R.id.tv_checkupdate_status));
		// Here the default is false, so only a stored true passes.
		assertTrue(AppRun.prefs().getBoolean("autoupdate", false));
	}

	@Test
	public void aboutShowsTheVersionAndTheUpdateCheck() throws Exception {
		HomeFragmentActivity home = moreTab();
		click(home.findViewById(R.id.rl_about));
		Activity about = AppRun.next(home);
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("版本号:1.0", text(about, R.id.tv_versionname));
		click(about.findViewById(R.id.rl_update));
		// With the backend offering no newer release than 1.0, the update check shows the
		// up-to-date label.
		assertEquals("最新版本", text(about, R.id.tv_show_no_update));
		assertEquals(View.VISIBLE, about.findViewById(R.id.tv_show_no_update).getVisibility());
	}

	@Test
	public void feedbackChecksItsFieldsThenSendsThemWithTheAppVersion() throws Exception {
		HomeFragmentActivity home = moreTab();
		click(home.findViewById(R.id.rl_feedback));
		Activity feedback = AppRun.next(home);
		assertEquals(FeedBackActivity.class, feedback.getClass());
		View submit = feedback.findViewById(R.id.btn_sumbit);
		// Checks run in order: empty text, then fewer than five characters, then a missing
		// contact. The 3-character text fails the length check, and the 7-character one gets past
		// it to the contact check.
		click(submit);
		assertEquals("留言不能为空", AppRun.toast());
		AppRun.type(feedback, R.id.et_content, "太慢了");
		click(submit);
		assertEquals("留言不能少于5个字", AppRun.toast());
		AppRun.type(feedback, R.id.et_content, "图片加载太慢了");
		click(submit);
		assertEquals("请填写联系方式", AppRun.toast());
		// A failed check leaves the button enabled and sends nothing to the backend.
		assertTrue(submit.isEnabled());
		assertTrue(app.server.feedback().isEmpty());

		AppRun.type(feedback, R.id.et_contact, "xm@example.com");
		click(submit);
		AppRun.waitForToast("提交成功！");
		// After a successful send, both fields are cleared.
		assertEquals("", text(feedback, R.id.et_content));
		assertEquals("", text(feedback, R.id.et_contact));
		assertTrue(submit.isEnabled());
		assertEquals(1, app.server.feedback().size());
		JSONObject sent = app.server.feedback().get(0);
		assertEquals("图片加载太慢了", sent.getString("content"));
		assertEquals("xm@example.com", sent.getString("contact"));
		// The app adds its version, 1.0, and the ditch value deco to what the user typed.
		assertEquals("1.0", sent.getString("app_version"));
		assertEquals("deco", sent.getString("ditch"));
	}

	@Test
	public void feedbackCanBeSentAgainAfterANetworkError() throws Exception {
		HomeFragmentActivity home = moreTab();
		click(home.findViewById(R.id.rl_feedback));
		Activity feedback = AppRun.next(home);
		AppRun.type(feedback, R.id.et_content, "图片加载太慢了");
		AppRun.type(feedback, R.id.et_contact, "xm@example.com");
		// The server is stopped before the send, so the request fails.
		app.server.stop();
		View submit = feedback.findViewById(R.id.btn_sumbit);
		// performClick is called directly, and the button is checked as disabled right away. It
		// stays disabled until the failure comes back and re-enables it.
		submit.performClick();
		assertFalse(submit.isEnabled());
		AppRun.waitFor("the network error", submit::isEnabled);
		assertEquals(feedback.getString(R.string.common_msg_neterror), AppRun.toast());
	}

	@Test
	public void contactOpensQqChatOrSaysQqIsMissing() throws Exception {
		HomeFragmentActivity home = moreTab();
		click(home.findViewById(R.id.rl_contact));
		// Nothing resolves the chat intent yet, so a dialog appears and no activity starts.
		assertEquals("你还没有安装qq哦，亲！", shadowOf(dialog()).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());

		String chat = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=app&attach_content=";
		Intent qq = new Intent(Intent.ACTION_VIEW, Uri.parse(chat));
		ResolveInfo qqApp = new ResolveInfo();
		qqApp.activityInfo = new ActivityInfo();
		qqApp.activityInfo.packageName = "com.tencent.mobileqq";
		qqApp.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
		// Registers an activity for exactly this intent; the next click then starts it with the
		// same URI.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(qq, qqApp);
		click(home.findViewById(R.id.rl_contact));
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(chat, started.getDataString());
	}

	// ---- the update download ----

	/** The start from the launcher with a newer release on the backend: the splash's update check offers it. */
	private Activity splashOffering(String release) throws Exception {
		// The backend's release is set before the launch, so the splash's update check finds a
		// version newer than 1.0.
		BackendServer.setReleaseVersion(release);
		Activity splash = AppRun.startFromLauncher();
		AppRun.waitFor("the update dialog", () -> dialog() != null && dialog().isShowing());
		return splash;
	}

	@Test
	public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		Activity splash = splashOffering("1.1");
		// The update endpoint's reply supplies the description shown in the dialog and the md5 the
		// download must match.
		JSONObject release = JSON.parseObject(app.post("mouth.php?s=versionApi&m=update"));
		assertEquals("DECO 1.1", shadowOf(dialog()).getTitle().toString());
		assertEquals(release.getString("ver_des"), shadowOf(dialog()).getMessage().toString());
		AppRun.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Accepting still takes the user home. The splash's service starts are queued as
		// ReportService first, then DownloadFileService, and read off in that order.
		assertEquals(HomeFragmentActivity.class, AppRun.next(splash).getClass());
		assertEquals(ReportService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		Intent download = shadowOf(splash).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());

		// The service is created and started by hand with the recorded intent and startId 1.
		Service service = Robolectric.buildService(DownloadFileService.class, download).create()
				.startCommand(0, 1).get();
		// peek waits without consuming, so getNext can still take the prompt afterwards.
		AppRun.waitFor("the install prompt", () -> shadowOf(service).peekNextStartedActivity() != null);
		Intent prompt = shadowOf(service).getNextStartedActivity();
		assertEquals(ShowInstallDialogActivity.class.getName(), prompt.getComponent().getClassName());
		File apk = new File(prompt.getStringExtra("path"));
		// The downloaded file's digest must equal the release's md5.
		assertEquals(release.getString("ver_md5"), Md5Util.fileMd5(apk));
		// The finished download is notification id 1. It uses the custom layout, and its content
		// intent opens the same install prompt with the same path.
		Notification done = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals(R.layout.notification_view, done.contentView.getLayoutId());
		Intent fromNotification = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(ShowInstallDialogActivity.class.getName(), fromNotification.getComponent().getClassName());
		assertEquals(apk.getPath(), fromNotification.getStringExtra("path"));

		// The prompt is built from the service's intent. Confirming starts the installer with the
		// file URI and the package archive type, and finishes the prompt.
		Activity install = Robolectric.buildActivity(ShowInstallDialogActivity.class, prompt).setup().get();
		assertEquals("已经更新完成是否安装?", shadowOf(dialog()).getMessage().toString());
		AppRun.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent installer = shadowOf(install).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(install.isFinishing());

		// started again with the package already there and whole (same md5): no second download
		app.server.stop();
		// A fresh service instance with startId 2. With the server stopped, the prompt can only
		// come from the file already on disk.
		Service again = Robolectric.buildService(DownloadFileService.class, download).create()
				.startCommand(0, 2).get();
		AppRun.waitFor("the install prompt again", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(apk.getPath(), shadowOf(again).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void updateLaterGoesHomeAndAFailedDownloadSaysSo() throws Exception {
		Activity later = splashOffering("1.1");
		// The splash stays open while the update dialog waits for an answer.
		assertFalse(later.isFinishing());
		AppRun.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(HomeFragmentActivity.class, AppRun.next(later).getClass());
		assertEquals(ReportService.class.getName(), shadowOf(later).getNextStartedService().getComponent().getClassName());
		// After declining, only ReportService was started; no download is queued.
		assertNull(shadowOf(later).getNextStartedService());

		// the release offered is gone from the backend by the time the download starts
		Activity now = splashOffering("1.1");
		// The dialog already offered 1.1; the backend now serves 1.2, so the download for 1.1
		// fails.
		BackendServer.setReleaseVersion("1.2");
		AppRun.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(HomeFragmentActivity.class, AppRun.next(now).getClass());
		assertEquals(ReportService.class.getName(), shadowOf(now).getNextStartedService().getComponent().getClassName());
		Service service = Robolectric.buildService(DownloadFileService.class, shadowOf(now).getNextStartedService())
				.create().startCommand(0, 1).get();
		// The failure toast shows, and no install prompt is started.
		AppRun.waitForToast("更新失败！");
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	// ---- the report service ----

	/** An event in the report store, written the way EventReportDB reads it (nothing in the app writes one). */
	private static void storeEvent(String json) {
		// findAll runs first so the database file and table exist before the open. OPEN_READWRITE
		// alone does not create a missing file.
		Application context = RuntimeEnvironment.getApplication();
		EventReportDB.findAll(IMGEventBean.class, context);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("event_report.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues event = new ContentValues();
		// The type column holds the bean's simple class name, and json holds the raw event text.
		event.put("type", IMGEventBean.class.getSimpleName());
		event.put("json", json);
		db.insert("event_report", null, event);
		db.close();
	}

	private static boolean eventsStored() {
		// A null result from findAll is read as an empty store.
		return EventReportDB.findAll(IMGEventBean.class, RuntimeEnvironment.getApplication()) != null;
	}

	@Test
	public void reportServiceSendsStoredEventsEveryFiveMinutes() throws Exception {
		// auto-update off: no update check runs beside the service
		AppRun.prefs().edit().putBoolean("autoupdate", false).commit();
		// The launcher start records the ReportService start; its intent is reused to build the
		// service below.
		Intent report = shadowOf(AppRun.startFromLauncher()).getNextStartedService();
		assertEquals(ReportService.class.getName(), report.getComponent().getClassName());

		storeEvent("{\"event\":\"img_view\",\"picid\":1}");
		// Created and started with startId 1, the service sends the stored event at once.
		ServiceController<ReportService> service = Robolectric.buildService(ReportService.class, report).create()
				.startCommand(0, 1);
		AppRun.waitFor("the first report", () -> app.server.reports().size() == 1);
		AppRun.waitFor("the sent events deleted", () -> !eventsStored());
		// The report body is the JSON array of stored events.
		assertEquals(JSON.parse("[{\"event\":\"img_view\",\"picid\":1}]"), app.server.reports().get(0));

		storeEvent("{\"event\":\"img_view\",\"picid\":2}");
		storeEvent("{\"event\":\"img_view\",\"picid\":3}");
		// At 299 s there is still only the first report; one more second reaches 300 s, five
		// minutes, and the second report carries both new events.
		AppRun.idleFor(299000);
		assertEquals(1, app.server.reports().size());
		AppRun.idleFor(1000);
		AppRun.waitFor("the report five minutes later", () -> app.server.reports().size() == 2);
		AppRun.waitFor("the sent events deleted", () -> !eventsStored());
		assertEquals(2, ((JSONArray) app.server.reports().get(1)).size());

		// the splash stops the service when it closes, the next launch starts it again, and starts come
		// twice: still one report every five minutes
		service.destroy();
		// A new instance is started twice, with startIds 2 and 3. Waiting for at least three
		// reports and then requiring exactly three would catch a second timer sending extra
		// reports.
		Robolectric.buildService(ReportService.class, report).create().startCommand(0, 2).startCommand(0, 3);
		storeEvent("{\"event\":\"img_view\",\"picid\":4}");
		AppRun.idleFor(300000);
		AppRun.waitFor("the next report", () -> app.server.reports().size() >= 3);
		AppRun.waitFor("the sent events deleted", () -> !eventsStored());
		assertEquals(3, app.server.reports().size());
	}

	// ---- network changes ----

	@Test
	public void galleryWarnsWhenTheNetworkGoesAndReloadsWhenItComesBack() throws Exception {
		HomeFragmentActivity home = app.launch();
		ListView list = AppRun.gallery(home);
		List<String> shown = caseTitles(list);
		View warn = home.findViewById(R.id.rl_warn);
		assertEquals(View.GONE, warn.getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network plus the connectivity broadcast; idleFor(0) runs the receiver's posted
		// work before the warning is checked.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.idleFor(0);
		assertEquals(View.VISIBLE, warn.getVisibility());
		assertEquals(home.getString(R.string.common_msg_neterror), text(home, R.id.tv_warn));
		click(warn);
		// Tapping the warning opens the system settings.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		// The adapter is kept so the reload can be detected when it is replaced.
		ListAdapter before = list.getAdapter();
		// A connected Wi-Fi network and another broadcast hide the warning and trigger the reload,
		// which must show the same titles.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.idleFor(0);
		assertEquals(View.GONE, warn.getVisibility());
		AppRun.waitFor("the reload", () -> list.getAdapter() != before);
		assertEquals(shown, caseTitles(list));
	}

	// ---- the style list and the program list (nothing starts them) ----

	@Test
	public void styleListOpensTheProgramsOfAStyle() throws Exception {
		app.launch();
		// The style list is taken from the parsed home index for page 1 and passed as an ArrayList
		// extra.
		IndexJsonBean index = (IndexJsonBean) new IndexParser().parseIndex(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), StyleListActivity.class)
				.putExtra("stylelist", new ArrayList<StyleJsonBean>(index.getStylelist()));
		Activity styles = Robolectric.buildActivity(StyleListActivity.class, start).setup().get();
		assertEquals("请选择风格", text(styles, R.id.tv_head_title));
		ListView styleRows = (ListView) styles.findViewById(R.id.lv_style_list);
		assertEquals(index.getStylelist().size(), styleRows.getAdapter().getCount());
		// Row 2 is built through the adapter directly, so its text can be read without it being on
		// screen.
		assertEquals("北欧风格", text(styleRows.getAdapter().getView(2, null, styleRows), R.id.tv_item_material_name));

		AppRun.tapRow(styleRows, 2);
		Activity programs = AppRun.next(styles);
		assertEquals(ProgramListActivity.class, programs.getClass());
		ListView list = (ListView) programs.findViewById(R.id.lv_classicscase);
		// The expected programs come from index_list with styleid 2, so row 2 is expected to be
		// the style with id 2.
		JSONArray expected = JSON.parseObject(app.post("mouth.php?s=homeApi&m=index_list", "styleid", "2", "page", "1"))
				.getJSONObject("data").getJSONArray("programlist");
		AppRun.waitFor("the style's programs", () -> caseTitles(list).size() == expected.size());
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.getJSONObject(i).getString("title"), caseTitles(list).get(i));
		}
		// The loading view is hidden once the programs have loaded.
		assertEquals(View.GONE, programs.findViewById(R.id.rl_loading).getVisibility());
	}

	@Test
	public void programListShowsTheBackendsRefusalOrThatItIsGone() throws Exception {
		app.launch();
		StyleJsonBean gone = new StyleJsonBean();
		// The backend holds no style 99, so it refuses the request: a toast shows, loading is
		// hidden, and the list never gets an adapter.
		gone.setStyleid(99);
		gone.setSname("已下架风格");
		Activity programs = Robolectric.buildActivity(ProgramListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProgramListActivity.class).putExtra("styles", gone))
				.setup().get();
		AppRun.waitForToast("风格不存在");
		assertEquals(View.GONE, programs.findViewById(R.id.rl_loading).getVisibility());
		assertNull(((ListView) programs.findViewById(R.id.lv_classicscase)).getAdapter());

		// With the server stopped and a real style id, only the network-failure toast can explain
		// the empty screen.
		app.server.stop();
		gone.setStyleid(2);
		programs = Robolectric.buildActivity(ProgramListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProgramListActivity.class).putExtra("styles", gone))
				.setup().get();
		AppRun.waitForToast("网络连接失败，请检查网络");
		assertEquals(View.GONE, programs.findViewById(R.id.rl_loading).getVisibility());
	}

	// ---- the furniture sums (nothing starts FurnitureActivity) ----

	@Test
	public void furnitureShowsEachCategorysSumAndTheTotal() throws Exception {
		app.launch();
		JSONObject first = app.servedCases().getJSONObject(0);
		String pid = first.getString("pid");
		// The screen reads the case's pid and its title from these extras.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FurnitureActivity.class)
				.putExtra("pid", pid).putExtra("name", first.getString("title"));
		Activity furniture = Robolectric.buildActivity(FurnitureActivity.class, start).setup().get();
		assertEquals(first.getString("title"), text(furniture, R.id.tv_head_title));
		ListView rows = AppRun.loadedList(furniture, R.id.lv_furniture);

		// what the backend holds for each category of this case
		JSONArray categories = JSON.parseObject(app.post("mouth.php?s=programApi&m=furniture", "pid", pid))
				.getJSONObject("data").getJSONArray("furniture_type");
		assertEquals(categories.size(), rows.getAdapter().getCount());
		// Each category's sum is rebuilt from the backend's items in served order, and the total
		// adds the sums in row order. The screen's text must match String.valueOf exactly; costs
		// of 1000 and 882, for example, show as 1882.0.
		double total = 0;
		for (int i = 0; i < categories.size(); i++) {
			JSONArray items = JSON.parseObject(app.post("mouth.php?s=programApi&m=furniture_sublist", "pid", pid,
					"id", categories.getJSONObject(i).getString("category"))).getJSONArray("data");
			double sum = 0;
			for (int j = 0; j < items.size(); j++) {
				sum += items.getJSONObject(j).getDoubleValue("cost");
			}
			total += sum;
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(categories.getJSONObject(i).getString("item"), text(row, R.id.tv_item_material_name));
			assertEquals(String.valueOf(sum), text(row, R.id.tv_item_material_price));
		}
		assertEquals(String.valueOf(total), text(furniture, R.id.tv_total_money));

		// Row 1 opens that category's detail list, whose row count must equal the backend's
		// non-empty item list.
		AppRun.tapRow(rows, 1);
		Activity detail = AppRun.next(furniture);
		assertEquals(FurnitureDetailActivity.class, detail.getClass());
		ListView items = AppRun.loadedList(detail, R.id.lv_furn_detail);
		JSONArray second = JSON.parseObject(app.post("mouth.php?s=programApi&m=furniture_sublist", "pid", pid,
				"id", categories.getJSONObject(1).getString("category"))).getJSONArray("data");
		assertEquals(second.size(), items.getAdapter().getCount());
		assertTrue(second.size() > 0);
	}
}
