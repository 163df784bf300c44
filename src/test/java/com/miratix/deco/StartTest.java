package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.service.ReportService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The start as Android runs it: the manifest's launcher activity, the splash, then Home's case gallery. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static BackendServer server;

	@BeforeClass
	public static void startBackend() {
		server = BackendServer.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	/** The case titles of the gallery's first page, asked of the backend directly. */
	private static List<String> servedTitles() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "mouth.php?s=homeApi&m=all_list")
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("page=1".getBytes(StandardCharsets.UTF_8));
		}
		String body;
		try (InputStream in = c.getInputStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JSONArray programs = JSON.parseObject(body).getJSONObject("data").getJSONArray("programlist");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < programs.size(); i++) {
			titles.add(programs.getJSONObject(i).getString("title"));
		}
		return titles;
	}

	/** The titles the gallery's rows show (rows without a title, such as the ad header, left out). */
	private static List<String> shownTitles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return titles;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView title = row == null ? null : (TextView) row.findViewById(R.id.tv_classicscase_lv_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void launcherShowsTheVersionThenHomeShowsTheServedCases() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity in the manifest", launcher);
		Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

		Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();
		assertEquals("版本号:1.0", ((TextView) splash.findViewById(R.id.tv_splash_version)).getText().toString());
		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals(ReportService.class.getName(), service.getComponent().getClassName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash did not hand over", next);
		assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity home = Robolectric.buildActivity(HomeFragmentActivity.class, next).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_classicscase);
		List<String> expected = servedTitles();
		assertTrue(expected.size() > 0);
		long deadline = System.currentTimeMillis() + 10000;
		while (shownTitles(list).size() < expected.size() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(expected, shownTitles(list));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("首页推荐", ((TextView) home.findViewById(R.id.tv_head_title)).getText().toString());
	}
}
