package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.service.ReportService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start as Android runs it: the manifest's launcher activity, the splash, then Home's case gallery. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final AppRun app = new AppRun();

	/** The titles the gallery's rows show (rows without a title, such as the ad header, left out). */
	static List<String> shownTitles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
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
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		assertEquals("版本号:1.0", ((TextView) splash.findViewById(R.id.tv_splash_version)).getText().toString());
		assertEquals(ReportService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		AppRun.waitFor("the update check, same version: Home", splash::isFinishing);
		HomeFragmentActivity home = (HomeFragmentActivity) AppRun.next(splash);

		JSONArray programs = JSON.parseObject(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"))
				.getJSONObject("data").getJSONArray("programlist");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < programs.size(); i++) {
			expected.add(programs.getJSONObject(i).getString("title"));
		}
		ListView list = (ListView) home.findViewById(R.id.lv_classicscase);
		AppRun.waitFor("the gallery", () -> shownTitles(list).size() == expected.size());
		assertEquals(expected, shownTitles(list));
		assertEquals("首页推荐", ((TextView) home.findViewById(R.id.tv_head_title)).getText().toString());
	}
}
