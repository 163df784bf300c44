/*
 * Test harness that drives the app as a user would, under Robolectric, against a local backend
 * started fresh for each test and stopped after it. Screens are created from the intents the app
 * starts: their extras travel through a parcel, and their controllers are kept so a screen can
 * later be brought back to the front. Network answers and background work arrive on the main
 * looper, so every action runs the looper, and waitFor polls until a condition holds. Flows such
 * as launch, login and loggedIn build on one another and need the backend from before(), so they
 * belong to the rule instance. The static helpers only need screens and views.
 */
package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.utils.Md5Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Runs the app as a user does, under Robolectric, against the backend replacement: a fresh backend for each
 * test (use as a JUnit @Rule), the start from the manifest's launcher, screens followed as the app starts
 * them, results handed back, and the waits that the app's network and background work need.
 */
public class AppRun extends ExternalResource {
	public BackendServer server;
	/**
	 * Controllers of the screens that show() created, kept so comeBack can drive their lifecycle.
	 * The keys are weak so finished screens can be collected, and after() clears the map between
	 * tests.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new WeakHashMap<>();

	@Override
	protected void before() {
		server = BackendServer.start();
		// A loginId left in this static field by an earlier test would otherwise carry over into
		// this one.
		ApiConfig.loginId = null;
	}

	/**
	 * Ends the test's image loads before the backend goes: the image loader outlives the test, and a load that
	 * failed later would call back into the next test.
	 */
	@Override
	protected void after() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
		// Runs any callbacks that the stopped loads already posted, while the backend they may
		// touch is still up.
		idle();
		server.stop();
		// Resets the release version that a test may have set on the backend class, a static
		// setting that would otherwise carry into the next test.
		BackendServer.setReleaseVersion(null);
		screens.clear();
	}

	/** A server in the stopped backend's place that answers every request with this status and body. */
	public HttpServer serverAnswering(int status, String body) throws IOException {
		// Binds to the port of the backend's host, so the app reaches this server without any
		// change to its address. The backend must be stopped first or the bind fails. The caller
		// stops the returned server.
		HttpServer standIn = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(server.host()).getPort()), 10);
		// The context "/" matches every path, so any request gets the same status and body; the
		// length passed to sendResponseHeaders is the UTF-8 byte count, not the character count.
		standIn.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		standIn.start();
		return standIn;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (network answers, background tasks), or fails. The
	 * deadline is generous: it only matters when the condition never comes, however slow the machine.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 60000;
		// Each round runs the main looper and then sleeps 10 ms, so background threads can post
		// their results before the condition is checked again.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever the event that satisfied the condition posted in turn.
		idle();
	}

	/** Lets the main looper's clock run on (the app's delayed posts). */
	public static void idleFor(long millis) {
		// Moves the paused main looper's clock forward and runs the posts that fall due, such as a
		// postDelayed of up to this many milliseconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the manifest's launcher activity (the splash) as Android does, and returns it. */
	public static Activity startFromLauncher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolved within the app's own package, so only its manifest's launcher entry can match.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity in the manifest", launcher);
		return Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
	}

	/** Starts the app from the manifest's launcher activity, lets the splash hand over, and returns Home. */
	public HomeFragmentActivity launch() throws Exception {
		Activity splash = startFromLauncher();
		// Lets the splash's delayed posts of up to 2 seconds run before waiting for it to finish.
		idleFor(2000);
		waitFor("the splash's hand-over", splash::isFinishing);
		// The cast fails if the splash started anything other than Home.
		return (HomeFragmentActivity) next(splash);
	}

	/** An intent as the other side gets it: its extras copied through a parcel, as between Android's screens. */
	static Intent delivered(Intent intent) {
		// A null intent is passed on as null, for instance a finished screen that set no result
		// intent.
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// The read must start from the beginning of what was just written.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** The screen that {@code from} started last, created and resumed as Android would. */
	public static Activity next(Activity from) throws Exception {
		// Robolectric hands out each started intent once, so repeated calls walk through the
		// started screens in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
		return show(intent);
	}

	private static Activity show(Intent intent) throws Exception {
		// The screen gets the parcelled copy, so an extra that cannot go through a parcel fails
		// here as it would on a device.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), delivered(intent)).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/**
	 * The screen comes to the front again after the ones over it finished: paused, stopped, restarted and
	 * resumed through Android's own lifecycle calls (a screen that {@link #next} or {@link #launch} showed).
	 */
	public static void comeBack(Activity screen) {
		assertNotNull(screen.getClass().getSimpleName() + " was not shown by AppRun", screens.get(screen));
		// The order of Android's own calls when a covered screen returns to the front.
		screens.get(screen).pause().stop().restart().resume();
		idle();
	}

	/**
	 * Home's cases tab is busy, its gallery covered: the tab's last-update check (Home's overlay) or a load
	 * of the list (the list's own overlay) is under way. A user taps the gallery once neither shows.
	 */
	public static boolean casesLoading(HomeFragmentActivity home) {
		// The child at index 1 of the frame that holds R.id.content is taken to be Home's overlay.
		ViewGroup frame = (ViewGroup) home.findViewById(R.id.content).getParent();
		return frame.getChildAt(1).isShown() || home.findViewById(R.id.rl_loading).isShown();
	}

	/** The tab that Home shows: the one of its tab fragments that is visible. */
	public static Fragment shownTab(HomeFragmentActivity home) {
		// Tags are checked in this fixed order, and the first visible tab is returned; null if
		// none is visible.
		for (int tag : new int[] {R.string.tag_classicase, R.string.tag_mycase, R.string.tag_nologin,
				R.string.tag_decotips, R.string.tag_more}) {
			Fragment tab = home.getSupportFragmentManager().findFragmentByTag(home.getString(tag));
			if (tab != null && tab.isVisible()) {
				return tab;
			}
		}
		return null;
	}

	/** Home's case gallery, once it shows cases and nothing covers it. */
	public static ListView gallery(HomeFragmentActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_classicscase);
		// Both must hold: nothing covering the gallery, and at least one case title drawn.
		waitFor("the gallery", () -> !casesLoading(home) && !caseTitles(list).isEmpty());
		return list;
	}

	/** Back on Home's cases tab from another tab: its gallery once the tab's last-update check is done. */
	public static ListView casesTab(HomeFragmentActivity home) {
		click(home.findViewById(R.id.rl_bottom_classicscase));
		return gallery(home);
	}

	/** Taps the case with this title in Home's gallery; returns its preview. */
	public static Activity openCase(HomeFragmentActivity home, String title) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.lv_classicscase);
		// rowOf counts header rows just as tapRow does, so the position found is the one tapped.
		tapRow(list, rowOf(list, R.id.tv_classicscase_lv_title, title));
		return next(home);
	}

	/** A screen started for a result, with what it needs to hand the result back. */
	public static class ForResult {
		public final Activity caller;
		public final Activity screen;
		/**
		 * Kept so the result goes back with the original request intent, which the caller's shadow
		 * matches on.
		 */
		final ShadowActivity.IntentForResult request;

		ForResult(Activity caller, Activity screen, ShadowActivity.IntentForResult request) {
			this.caller = caller;
			this.screen = screen;
			this.request = request;
		}

		/** Hands the finished screen's result to its caller, as Android does. */
		public void giveBack() {
			// A result is handed back only once the screen has finished, as on a device.
			assertEquals(true, screen.isFinishing());
			shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(),
					delivered(shadowOf(screen).getResultIntent()));
			idle();
		}
	}

	/** The screen that {@code from} started last for a result (an activity or one of its fragments). */
	public static ForResult nextForResult(Activity from) throws Exception {
		// Also covers a fragment's request, since it is recorded on its activity.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(from.getClass().getSimpleName() + " started no screen for a result", request);
		return new ForResult(from, show(request.intent), request);
	}

	/** Clicks a view and runs what the click posted. */
	public static void click(View view) {
		assertNotNull("no view to click", view);
		view.performClick();
		idle();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text that the view with this id shows on the screen. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text that the view with this id shows inside {@code root} (a row, a page). */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list with this id on the screen, once the screen's data has given it an adapter. */
	public static ListView loadedList(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitFor("the list " + screen.getResources().getResourceEntryName(id), () -> list.getAdapter() != null);
		return list;
	}

	/** Taps a row of a list (headers count as rows), the row as the list's adapter draws it. */
	public static void tapRow(ListView list, int position) {
		// Builds a fresh row from the adapter rather than using a child on screen, so rows outside
		// the visible range can be tapped. With header rows, getAdapter returns the list's
		// wrapping adapter, so positions include the headers.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
		idle();
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		// A missing row, a missing view or a view that is not a TextView all count as no text.
		View view = row == null ? null : row.findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	/** The texts that a list's rows show in the view with this id (rows without it, such as headers, left out). */
	public static List<String> rowTexts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list without an adapter yields an empty list rather than failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			String text = rowText(list, i, id);
			if (text != null) {
				texts.add(text);
			}
		}
		return texts;
	}

	/** The position of the row whose view with this id shows the text. */
	public static int rowOf(ListView list, int id, String text) {
		// Returns the first matching row; text must not be null.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (text.equals(rowText(list, i, id))) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The titles that a list of cases shows (the gallery, a style's programs, the favourite cases). */
	public static List<String> caseTitles(ListView list) {
		return rowTexts(list, R.id.tv_classicscase_lv_title);
	}

	/** Drags a finger down (toY > fromY) or up a list, as a user pulls it. */
	public static void drag(ListView list, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		// The finger stays at x 10; only the vertical position changes.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten equal steps. For example, 10 to 400 moves 39 pixels a step: 49, 88, … 400, at 10
			// ms intervals.
			float y = fromY + (toY - fromY) * step / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// Lifted 120 ms after the press, 20 ms after the last move.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10, toY, 0));
		idle();
	}

	/** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the AlertDialog that shows. */
	public static void clickDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog shows", dialog != null && dialog.isShowing());
		click(dialog.getButton(which));
	}

	/** Taps the view with this id in the dialog shown last (the app's own dialog layouts). */
	public static void tapInDialog(int id) {
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** The text of the toast shown last, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text shown since the last wait for a toast (or the start). */
	public static void waitForToast(String text) {
		// Toasts shown since the last reset count, so a toast from before this step can satisfy
		// the wait.
		waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
		// Clears the record, so the next wait needs a toast shown after this one.
		ShadowToast.reset();
	}

	/** The app's settings ("config"): the login's cookie, loginId and loginName, autoupdate, ... */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Registers a user on the backend as the app's registration does (same password hash). */
	public void register(String name, String password) throws Exception {
		// The hash is the MD5 of the password followed by the app's R.string.key string; the
		// backend stores it as given.
		String hash = Md5Util.md5(password + RuntimeEnvironment.getApplication().getString(R.string.key));
		String answer = post("mouth.php?s=authApi&m=register", "name", name, "password", hash, "nick", name,
				"phone", "android", "province", "北京", "city", "北京", "county", "东城区", "room", "2", "hall", "1",
				"bathroom", "1", "terrace", "1", "roomsIds", "100|101");
		// A ret other than 0 fails the test, with the backend's answer in the message.
		assertEquals("register " + answer, 0, JSON.parseObject(answer).getIntValue("ret"));
	}

	/** Fills in the login screen and taps its login button. */
	public static void submitLogin(Activity login, String name, String password) {
		type(login, R.id.et_username, name);
		type(login, R.id.et_userpwd, password);
		click(login.findViewById(R.id.btn_login));
	}

	/** Logs in through the app's own login screen, reached from Home's More tab; Home comes back to the front. */
	public void login(HomeFragmentActivity home, String name, String password) throws Exception {
		click(home.findViewById(R.id.rl_bottom_more));
		// The login entry is reached on the More tab, so the tab must be selected first.
		click(home.findViewById(R.id.rl_login));
		Activity login = next(home);
		submitLogin(login, name, password);
		// The login screen finishes once the backend answers successfully; a wrong password times
		// out here.
		waitFor("the login answer", login::isFinishing);
		comeBack(home);
	}

	/** Home with lily (password secret1) registered and logged in, on the More tab. */
	public HomeFragmentActivity loggedIn() throws Exception {
		register("lily", "secret1");
		HomeFragmentActivity home = launch();
		gallery(home); // leaving the cases tab cancels its requests still under way
		login(home, "lily", "secret1");
		return home;
	}

	/** A form POST (names and values in turn) to the backend, the way the app sends one; returns the answer. */
	public String post(String path, String... pairs) {
		return send(null, path, pairs);
	}

	/** The cases that the backend serves on the gallery's first page (title, pid, pic, ...). */
	public JSONArray servedCases() {
		return JSON.parseObject(post("mouth.php?s=homeApi&m=all_list", "page", "1")).getJSONObject("data")
				.getJSONArray("programlist");
	}

	/** A form POST in the session of the app's logged-in user (the cookie it stored); the answer, ret 0. */
	public JSONObject asUser(String path, String... pairs) {
		// Without a stored cookie an empty Cookie header is sent, since only a null cookie leaves
		// the header out.
		JSONObject answer = JSON.parseObject(send(prefs().getString("cookie", ""), path, pairs));
		assertEquals(path + " " + answer, 0, answer.getIntValue("ret"));
		return answer;
	}

	private String send(String cookie, String path, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			// Names and values alternate, so an odd count fails with an index error. Names are
			// sent as given; values are UTF-8 URL-encoded, so "北京" goes as percent-escaped bytes.
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.host() + path).openConnection();
			// Writing to the output stream makes the request a POST.
			c.setDoOutput(true);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An HTTP error status makes getInputStream throw, which surfaces as
			// UncheckedIOException.
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
