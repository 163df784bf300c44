package com.miratix.deco;

import static com.miratix.deco.AppRun.click;
import static com.miratix.deco.AppRun.next;
import static com.miratix.deco.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.activity.ClassicsCasePreviewActivity;
import com.miratix.deco.activity.HomeFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** J14-J17: the user's favourite cases, items and pictures, made with the app's own favourite buttons. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobsTest {
	@Rule
	public final AppRun app = new AppRun();

	/** Home, logged in through the app's own login. */
	private HomeFragmentActivity loggedIn() throws Exception {
		app.register("fav", "secret1");
		HomeFragmentActivity home = app.launch();
		app.login(home, "fav", "secret1");
		comeBack(home);
		return home;
	}

	/** The texts that a list's rows show in the view with the given id (rows without it left out). */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = row == null ? null : (TextView) row.findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The view with the given id that the user sees (tabs keep their hidden twins). */
	private static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a list row as the list reports a tap. */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen is in front again after the one it started has finished: stopped, restarted, resumed. */
	private static void comeBack(Activity screen) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnStop(screen);
		instrumentation.callActivityOnRestart(screen);
		instrumentation.callActivityOnStart(screen);
		instrumentation.callActivityOnResume(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the dialog shown last. */
	private static void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog shown", dialog != null && dialog.isShowing());
		click(dialog.getButton(which));
	}

	/** The position of the first row that shows a title (the gallery's headers come before it). */
	private static int firstTitled(ListView list) {
		for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
			if (list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.tv_classicscase_lv_title) != null) {
				return i;
			}
		}
		throw new AssertionError("no titled row shown");
	}

	/** Presses a list row as a finger does: down, held past the long-press time, up. */
	private static void longPress(ListView list, int position) {
		// the screen in front has the window's focus, as on a device (a long press waits for it)
		list.getViewRootImpl().windowFocusChanged(true);
		AppRun.idleFor(10);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		AppRun.idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		long up = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idleFor(100);
	}

	private String favourites(String type) throws Exception {
		return JSON.parseObject(app.post("mouth.php?s=userApi&m=favor_list", "type", type)).toJSONString();
	}

	@Test
	public void favouriteCaseFromTheGalleryIsListedOpensItsPreviewAndIsDeleted() throws Exception {
		HomeFragmentActivity home = loggedIn();
		ListView gallery = (ListView) home.findViewById(R.id.lv_classicscase);
		click(home.findViewById(R.id.rl_bottom_classicscase));
		waitFor("the gallery", () -> StartTest.shownTitles(gallery).size() > 0);
		String title = StartTest.shownTitles(gallery).get(0);
		longPress(gallery, firstTitled(gallery));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor("the favourite answer", () -> "收藏成功".equals(AppRun.toast()));

		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_myfavorcase));
		Activity favorites = next(home);
		ListView list = (ListView) favorites.findViewById(R.id.lv_classicscase_favor);
		waitFor("the favourite cases", () -> StartTest.shownTitles(list).size() == 1);
		assertEquals(title, StartTest.shownTitles(list).get(0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity preview = next(favorites);
		assertEquals(ClassicsCasePreviewActivity.class, preview.getClass());
		assertEquals(title, ((TextView) preview.findViewById(R.id.tv_head_title)).getText().toString());
		assertEquals(View.GONE, preview.findViewById(R.id.rl_favor).getVisibility());

		longPress(list, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("the row to go", () -> list.getAdapter().getCount() == 0);
		assertEquals(null, shadowOf(favorites).getNextStartedActivity());
	}

	@Test
	public void favouriteFurnitureItemIsListedUnderItsTabOpensInThePagerAndIsDeleted() throws Exception {
		HomeFragmentActivity home = loggedIn();
		ListView gallery = (ListView) home.findViewById(R.id.lv_classicscase);
		waitFor("the gallery", () -> StartTest.shownTitles(gallery).size() > 0);
		tap(gallery, firstTitled(gallery));
		Activity preview = next(home);
		waitFor("the overview", () -> preview.findViewById(R.id.rl_favor).hasOnClickListeners());
		click(preview.findViewById(R.id.rl_appliances));
		Activity furnitureTab = next(preview);
		ListView categories = (ListView) furnitureTab.findViewById(R.id.lv_furniture);
		waitFor("the furniture categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		String category = texts(categories, R.id.tv_item_material_name).get(0);
		tap(categories, 0);
		Activity detail = next(furnitureTab);
		ListView items = (ListView) detail.findViewById(R.id.lv_furn_detail);
		waitFor("the furniture items", () -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
		String item = texts(items, R.id.tv_name).get(0);
		click(items.getChildAt(0).findViewById(R.id.tv_select_favor));
		waitFor("the favourite answer", () -> "收藏成功".equals(AppRun.toast()));

		comeBack(home);
		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_myfavoritem));
		Activity favourites = next(home);
		click(favourites.findViewById(R.id.rl_procedures_furniture));
		ListView favCategories = (ListView) shown(favourites.getWindow().getDecorView(), R.id.lv_material);
		waitFor("the categories", () -> texts(favCategories, R.id.tv_item_material_name).contains(category));
		tap(favCategories, texts(favCategories, R.id.tv_item_material_name).indexOf(category));
		Activity chosen = next(favourites);
		ListView favItems = (ListView) chosen.findViewById(R.id.lv_favor_detail);
		waitFor("the favourite items", () -> texts(favItems, R.id.tv_name).size() == 1);
		assertEquals(item, texts(favItems, R.id.tv_name).get(0));

		tap(favItems, 0);
		AppRun.ForResult pager = AppRun.nextForResult(chosen);
		assertEquals(item, ((TextView) pager.screen.findViewById(R.id.et_item_name)).getText().toString());
		click(pager.screen.findViewById(R.id.btn_submit_item));
		Intent buy = shadowOf(pager.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertTrue(buy.getDataString(), buy.getDataString().contains("http://"));

		click(pager.screen.findViewById(R.id.tv_delete_item));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor("the delete answer", () -> "已取消收藏".equals(AppRun.toast()));
		pager.screen.onBackPressed();
		pager.giveBack();
		assertEquals(0, texts(favItems, R.id.tv_name).size());
	}
}
