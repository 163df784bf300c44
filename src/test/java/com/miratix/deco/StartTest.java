/*
 * Starts the app from the manifest's launcher through AppRun. The first test checks the splash's
 * version text, that the splash started ReportService, and that the update check finishes the
 * splash and opens Home. The second raises the server's release to 1.1 and turns autoupdate off. A
 * newer version would otherwise be offered, so the absence of any dialog shows that the check was
 * skipped.
 */
package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.service.ReportService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The start as Android runs it: the manifest's launcher activity, the splash, then Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final AppRun app = new AppRun();

	@Test
	public void launcherShowsTheVersionStartsTheReportServiceThenHome() throws Exception {
		Activity splash = AppRun.startFromLauncher();
		assertEquals("版本号:1.0", AppRun.text(splash, R.id.tv_splash_version));
		assertEquals(ReportService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// The release version equals the app's, so the check offers nothing and the splash
		// finishes on its own.
		AppRun.waitFor("the update check, same version: Home", splash::isFinishing);
		HomeFragmentActivity home = (HomeFragmentActivity) AppRun.next(splash);
		AppRun.gallery(home);
		assertEquals("首页推荐", AppRun.text(home, R.id.tv_head_title));
	}

	@Test
	public void withAutoUpdateOffTheStartSkipsTheCheck() throws Exception {
		BackendServer.setReleaseVersion("1.1");
		// commit writes synchronously, so the splash started next reads autoupdate as false.
		AppRun.prefs().edit().putBoolean("autoupdate", false).commit();
		Activity splash = AppRun.startFromLauncher();
		// After 2000 ms the splash must be finishing with no alert dialog ever shown, which means
		// no update prompt.
		AppRun.idleFor(2000);
		assertTrue(splash.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(AppRun.next(splash) instanceof HomeFragmentActivity);
	}
}
