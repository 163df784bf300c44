package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.utils.Md5Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Runs the app as a user does, under Robolectric, against the backend replacement: a fresh backend for each
 * test (use as a JUnit @Rule), the start from the manifest's launcher, screens followed as the app starts
 * them, results handed back, and the waits that the app's network and background work need.
 */
public class AppRun extends ExternalResource {
	public BackendServer server;
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new WeakHashMap<>();

	@Override
	protected void before() {
		server = BackendServer.start();
		ApiConfig.shareTitle = null;
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (network answers, background tasks), or fails. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on (the app's delayed posts). */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the app from the manifest's launcher activity, lets the splash hand over, and returns Home. */
	public HomeFragmentActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity in the manifest", launcher);
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		idleFor(2000);
		waitFor("the splash's hand-over", splash::isFinishing);
		return (HomeFragmentActivity) next(splash);
	}

	/** An intent as the other side gets it: its extras copied through a parcel, as between Android's screens. */
	static Intent delivered(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** The screen that {@code from} started last, created and resumed as Android would. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
		return show(intent);
	}

	private static Activity show(Intent intent) throws Exception {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), delivered(intent)).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/** The screen comes to the front again after the ones over it finished: stopped, restarted, resumed. */
	public static void comeBack(Activity screen) {
		screens.get(screen).pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Home's cases tab is busy, its gallery covered: the tab's last-update check (Home's overlay) or a load
	 * of the list (the list's own overlay) is under way. A user taps the gallery once neither shows.
	 */
	public static boolean casesLoading(HomeFragmentActivity home) {
		ViewGroup frame = (ViewGroup) home.findViewById(R.id.content).getParent();
		return frame.getChildAt(1).isShown() || home.findViewById(R.id.rl_loading).isShown();
	}

	/** A screen started for a result, with what it needs to hand the result back. */
	public static class ForResult {
		public final Activity caller;
		public final Activity screen;
		final ShadowActivity.IntentForResult request;

		ForResult(Activity caller, Activity screen, ShadowActivity.IntentForResult request) {
			this.caller = caller;
			this.screen = screen;
			this.request = request;
		}

		/** Hands the finished screen's result to its caller, as Android does. */
		public void giveBack() {
			assertEquals(true, screen.isFinishing());
			shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(),
					delivered(shadowOf(screen).getResultIntent()));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen that {@code from} started last for a result (an activity or one of its fragments). */
	public static ForResult nextForResult(Activity from) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(from.getClass().getSimpleName() + " started no screen for a result", request);
		return new ForResult(from, show(request.intent), request);
	}

	/** Back on a screen when the one it started has finished: it is paused and resumed as Android does. */
	public static void backTo(Activity screen) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnResume(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view and runs what the click posted. */
	public static void click(View view) {
		assertNotNull("no view to click", view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the toast shown last, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Registers a user on the backend as the app's registration does (same password hash). */
	public void register(String name, String password) throws Exception {
		String hash = Md5Util.md5(password + RuntimeEnvironment.getApplication().getString(R.string.key));
		String answer = post("mouth.php?s=authApi&m=register", "name", name, "password", hash, "nick", name,
				"phone", "android", "province", "北京", "city", "北京", "county", "东城区", "room", "2", "hall", "1",
				"bathroom", "1", "terrace", "1", "roomsIds", "100|101");
		assertEquals("register " + answer, 0, com.alibaba.fastjson.JSON.parseObject(answer).getIntValue("ret"));
	}

	/** Logs in through the app's own login screen, reached from Home's More tab, and returns to Home. */
	public void login(HomeFragmentActivity home, String name, String password) throws Exception {
		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_login));
		Activity login = next(home);
		type(login, R.id.et_username, name);
		type(login, R.id.et_userpwd, password);
		click(login.findViewById(R.id.btn_login));
		waitFor("the login answer", login::isFinishing);
	}

	/** A form POST (names and values in turn) to the backend, the way the app sends one; returns the answer. */
	public String post(String path, String... pairs) throws Exception {
		return postAs(null, path, pairs);
	}

	/** A form POST in the session of a cookie as the app stores it (prefs "cookie"), or in none (null). */
	public String postAs(String cookie, String path, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.host() + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
