package com.miratix.deco;

import static com.miratix.deco.AppRun.click;
import static com.miratix.deco.AppRun.next;
import static com.miratix.deco.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratix.deco.activity.ClassicsCasePreviewActivity;
import com.miratix.deco.activity.FavorCaseActivity;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.activity.MyFaovrItemFragmentActivity;
import com.miratix.deco.activity.MyFavorActivity;
import com.miratix.deco.activity.MyFavorItemActivity;
import com.miratix.deco.bean.MyFavorItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** J14-J17: the user's favourite cases, items and pictures, made with the app's own favourite buttons. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobsTest {
	@Rule
	public final AppRun app = new AppRun();

	/** Home, logged in through the app's own login and in front again. */
	private HomeFragmentActivity loggedIn() throws Exception {
		app.register("fav", "secret1");
		HomeFragmentActivity home = app.launch();
		// the gallery first: leaving its tab cancels the requests still under way
		waitFor("the gallery", () -> StartTest.shownTitles((ListView) home.findViewById(R.id.lv_classicscase)).size() > 0);
		app.login(home, "fav", "secret1");
		comeBack(home);
		return home;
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

	/** A form POST to the backend in the session the app keeps for its user; the answer's data. */
	private Object asUser(String method, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.host() + "mouth.php?s=userApi&m=" + method)
				.openConnection();
		c.setRequestProperty("Cookie", RuntimeEnvironment.getApplication()
				.getSharedPreferences("config", Context.MODE_PRIVATE).getString("cookie", ""));
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(answer.toJSONString(), 0, answer.getIntValue("ret"));
			return answer.get("data");
		}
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

	/** The view with the given id that the user sees (tabs keep hidden twins of it). */
	private static View shown(Activity screen, int id) {
		return shown(screen.getWindow().getDecorView(), id);
	}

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

	private static String text(View view) {
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Taps a list row as the list reports a tap. */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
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

	/** Presses a button of the dialog shown last. */
	private static void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog shown", dialog != null && dialog.isShowing());
		click(dialog.getButton(which));
	}

	/** The cases tab with its gallery shown; returns the position of the first case's row (headers come first). */
	private static int firstCase(HomeFragmentActivity home) {
		click(home.findViewById(R.id.rl_bottom_classicscase));
		ListView gallery = (ListView) home.findViewById(R.id.lv_classicscase);
		waitFor("the gallery", () -> StartTest.shownTitles(gallery).size() > 0 && !AppRun.casesLoading(home)
				|| home.findViewById(R.id.rl_warn).isShown());
		assertEquals(View.GONE, home.findViewById(R.id.rl_warn).getVisibility());
		for (int i = gallery.getFirstVisiblePosition(); i <= gallery.getLastVisiblePosition(); i++) {
			if (gallery.getChildAt(i - gallery.getFirstVisiblePosition())
					.findViewById(R.id.tv_classicscase_lv_title) != null) {
				return i;
			}
		}
		throw new AssertionError("no case shown");
	}

	/** The first case's preview, opened from the gallery, with its overview loaded. */
	private static Activity firstPreview(HomeFragmentActivity home) throws Exception {
		tap((ListView) home.findViewById(R.id.lv_classicscase), firstCase(home));
		Activity preview = next(home);
		waitFor("the overview", () -> preview.findViewById(R.id.rl_favor).hasOnClickListeners());
		return preview;
	}

	/** Favourites the first case's first design picture with the design tab's button; Home is in front again. */
	private static void favouriteFirstPicture(HomeFragmentActivity home) throws Exception {
		Activity preview = firstPreview(home);
		click(preview.findViewById(R.id.rl_design));
		Activity design = next(preview);
		waitFor("the design pictures", () -> design.findViewById(R.id.btn_favor).hasOnClickListeners());
		click(design.findViewById(R.id.btn_favor));
		waitFor("the favourite answer", () -> "图片收藏成功!".equals(AppRun.toast()));
		comeBack(home);
	}

	/** The More tab's favourite items screen, on the tab with the given id. */
	private static Activity favouriteItems(HomeFragmentActivity home, int tab) throws Exception {
		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_myfavoritem));
		Activity favourites = next(home);
		click(favourites.findViewById(tab));
		return favourites;
	}

	// ---- J14 favourite cases ----

	@Test
	public void favouriteCaseFromTheGalleryIsListedOpensItsPreviewAndIsDeleted() throws Exception {
		HomeFragmentActivity home = loggedIn();
		ListView gallery = (ListView) home.findViewById(R.id.lv_classicscase);
		longPress(gallery, firstCase(home));
		String title = StartTest.shownTitles(gallery).get(0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor("the favourite answer", () -> "收藏成功".equals(AppRun.toast()));

		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_myfavorcase));
		Activity favourites = next(home);
		ListView list = (ListView) favourites.findViewById(R.id.lv_classicscase_favor);
		waitFor("the favourite cases", () -> StartTest.shownTitles(list).size() == 1);
		assertEquals(title, StartTest.shownTitles(list).get(0));

		tap(list, 0);
		Activity preview = next(favourites);
		assertEquals(ClassicsCasePreviewActivity.class, preview.getClass());
		assertEquals(title, text(preview.findViewById(R.id.tv_head_title)));
		assertEquals(View.GONE, preview.findViewById(R.id.rl_favor).getVisibility());

		longPress(list, 0);
		// the long press only asks: the preview does not open behind the dialog
		assertNull(shadowOf(favourites).getNextStartedActivity());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("the row to go", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, ((JSONArray) asUser("favor_list", "type", "0")).size());
	}

	@Test
	public void favouriteCaseFromThePreviewWhoseDeleteTheServerRefusesStays() throws Exception {
		HomeFragmentActivity home = loggedIn();
		Activity preview = firstPreview(home);
		click(preview.findViewById(R.id.rl_favor));
		waitFor("the favourite answer", () -> "已收藏".equals(text(preview.findViewById(R.id.tv_collect))));
		comeBack(home);

		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_myfavorcase));
		Activity favourites = next(home);
		ListView list = (ListView) favourites.findViewById(R.id.lv_classicscase_favor);
		waitFor("the favourite cases", () -> StartTest.shownTitles(list).size() == 1);
		String pid = ((JSONArray) asUser("favor_list", "type", "0")).getJSONObject(0).getString("pid");
		asUser("favor_del", "id", pid, "type", "0");
		longPress(list, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("the refusal", () -> "收藏不存在".equals(AppRun.toast()));
		assertEquals(1, StartTest.shownTitles(list).size());
	}

	@Test
	public void favouritesAskForTheLoginWhenLoggedOut() throws Exception {
		HomeFragmentActivity home = app.launch();
		click(home.findViewById(R.id.rl_bottom_more));
		for (int row : new int[] {R.id.rl_myfavorcase, R.id.rl_myfavoritem}) {
			click(home.findViewById(row));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您没有登录,或者登录超时,请重新登录一下吧!", shadowOf(dialog).getMessage().toString());
			assertNull(shadowOf(home).getNextStartedActivity());
			dialog.dismiss();
		}
	}

	// ---- J15 favourite items ----

	@Test
	public void favouriteFurnitureItemIsListedUnderItsTabOpensInThePagerAndIsDeleted() throws Exception {
		HomeFragmentActivity home = loggedIn();
		Activity preview = firstPreview(home);
		click(preview.findViewById(R.id.rl_appliances));
		Activity furnitureTab = next(preview);
		ListView categories = (ListView) furnitureTab.findViewById(R.id.lv_furniture);
		waitFor("the furniture categories", () -> texts(categories, R.id.tv_item_material_name).size() > 0);
		String category = texts(categories, R.id.tv_item_material_name).get(0);
		tap(categories, 0);
		Activity detail = next(furnitureTab);
		ListView items = (ListView) detail.findViewById(R.id.lv_furn_detail);
		waitFor("the furniture items", () -> texts(items, R.id.tv_name).size() > 0);
		String item = texts(items, R.id.tv_name).get(0);
		click(items.getChildAt(0).findViewById(R.id.tv_select_favor));
		waitFor("the favourite answer", () -> "收藏成功".equals(AppRun.toast()));
		comeBack(home);

		Activity favourites = favouriteItems(home, R.id.rl_procedures_furniture);
		ListView favouriteCategories = (ListView) shown(favourites, R.id.lv_material);
		waitFor("the categories", () -> texts(favouriteCategories, R.id.tv_item_material_name).contains(category));
		tap(favouriteCategories, texts(favouriteCategories, R.id.tv_item_material_name).indexOf(category));
		Activity chosen = next(favourites);
		ListView favouriteItems = (ListView) chosen.findViewById(R.id.lv_favor_detail);
		waitFor("the favourite items", () -> texts(favouriteItems, R.id.tv_name).size() == 1);
		assertEquals(item, texts(favouriteItems, R.id.tv_name).get(0));

		tap(favouriteItems, 0);
		AppRun.ForResult pager = AppRun.nextForResult(chosen);
		assertEquals(item, text(pager.screen.findViewById(R.id.et_item_name)));
		click(pager.screen.findViewById(R.id.btn_submit_item));
		Intent buy = shadowOf(pager.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals(((JSONArray) asUser("favor_list", "type", "4")).getJSONObject(0).getString("remark"),
				buy.getDataString());
		assertTrue(buy.getDataString(), buy.getDataString().startsWith("http://"));

		click(pager.screen.findViewById(R.id.tv_delete_item));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor("the delete answer", () -> "已取消收藏".equals(AppRun.toast()));
		click(pager.screen.findViewById(R.id.btn_head_left));
		pager.giveBack();
		assertEquals(0, texts(favouriteItems, R.id.tv_name).size());
		assertEquals(0, ((JSONArray) asUser("favor_list", "type", "4")).size());
	}

	@Test
	public void favouriteItemCategoriesSayWhenEmptyAndARefusedDeleteKeepsTheItem() throws Exception {
		HomeFragmentActivity home = loggedIn();
		Activity favourites = favouriteItems(home, R.id.rl_procedures_material);
		ListView categories = (ListView) shown(favourites, R.id.lv_material);
		waitFor("the categories", () -> texts(categories, R.id.tv_item_material_name).size() > 1);
		tap(categories, 0);
		Activity empty = next(favourites);
		waitFor("the empty list", () -> "暂无收藏".equals(AppRun.toast()));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_no_favor).getVisibility());

		// a material favourite (made on the backend) whose delete the server then refuses
		String key = ((JSONObject) asUser("material")).getJSONArray("material_type").getJSONObject(0).getString("category");
		JSONObject first = JSON.parseObject(app.post("mouth.php?s=programApi&m=decorate_list", "pid", "1", "id", key))
				.getJSONArray("data").getJSONObject(0);
		asUser("favor_add", "id", first.getString("id"), "type", "2");
		String category = texts(categories, R.id.tv_item_material_name).get(0);
		tap(categories, 0);
		Activity chosen = next(favourites);
		ListView items = (ListView) chosen.findViewById(R.id.lv_favor_detail);
		waitFor("the favourite items of " + category, () -> texts(items, R.id.tv_name).size() == 1);
		tap(items, 0);
		AppRun.ForResult pager = AppRun.nextForResult(chosen);
		asUser("favor_del", "id", first.getString("id"), "type", "2");
		click(pager.screen.findViewById(R.id.tv_delete_item));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor("the refusal", () -> "收藏不存在".equals(AppRun.toast()));
		click(pager.screen.findViewById(R.id.btn_head_left));
		pager.giveBack();
		assertEquals(first.getString("item"), texts(items, R.id.tv_name).get(0));
	}

	// ---- J16 favourite pictures ----

	@Test
	public void favouritePictureShowsInThePicturesTabAndIsDeleted() throws Exception {
		HomeFragmentActivity home = loggedIn();
		favouriteFirstPicture(home);
		Activity favourites = favouriteItems(home, R.id.rl_procedures_pic);
		waitFor("the pictures", () -> "1/1".equals(text(shown(favourites, R.id.tv_page))));
		click(shown(favourites, R.id.btn_delete));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor("the delete answer", () -> "已取消收藏".equals(AppRun.toast()));
		assertNull(shown(favourites, R.id.vp_add_detail));
		assertEquals(0, ((JSONArray) asUser("favor_list", "type", "1")).size());
	}

	/** My design (a new user's, without pictures) and its photo dialog's favourites button: the picker. */
	private static AppRun.ForResult favouritePicturePicker(HomeFragmentActivity home) throws Exception {
		click(home.findViewById(R.id.rl_bottom_mycase));
		click(shown(home, R.id.rl_design));
		Activity myCase = next(home);
		waitFor("my design", () -> shown(myCase, R.id.ll_selectedpic) != null
				&& shown(myCase, R.id.ll_selectedpic).hasOnClickListeners());
		click(shown(myCase, R.id.ll_selectedpic));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_favor_photo));
		return AppRun.nextForResult(myCase);
	}

	@Test
	public void favouritePictureIsAddedToMyDesign() throws Exception {
		HomeFragmentActivity home = loggedIn();
		favouriteFirstPicture(home);
		String url = ((JSONArray) asUser("favor_list", "type", "1")).getJSONObject(0).getString("picurl");
		AppRun.ForResult picker = favouritePicturePicker(home);
		waitFor("the favourite pictures", () -> "1/1".equals(text(picker.screen.findViewById(R.id.tv_page))));
		click(picker.screen.findViewById(R.id.btn_replace));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("the added picture", picker.screen::isFinishing);
		picker.giveBack();

		assertEquals(1, ((ViewPager) shown(picker.caller, R.id.vp_add_detail)).getAdapter().getCount());
		JSONArray mine = ((JSONObject) asUser("my_design")).getJSONArray("piclist");
		assertEquals(1, mine.size());
		assertEquals(url, mine.getJSONObject(0).getString("name"));
	}

	@Test
	public void withoutFavouritePicturesTheTabAndThePickerSaySo() throws Exception {
		HomeFragmentActivity home = loggedIn();
		Activity favourites = favouriteItems(home, R.id.rl_procedures_pic);
		waitFor("the empty tab", () -> "暂无图片收藏".equals(AppRun.toast()));
		favourites.finish();
		comeBack(home);
		ShadowToast.reset();

		AppRun.ForResult picker = favouritePicturePicker(home);
		waitFor("the empty picker", () -> "暂无图片收藏".equals(AppRun.toast()));
		assertEquals(false, picker.screen.findViewById(R.id.btn_replace).hasOnClickListeners());
	}

	// ---- J17 MyFavorActivity and MyFavorItemActivity (nothing starts them) ----

	@Test
	public void myFavorOpensTheFavouriteCasesAndItems() throws Exception {
		loggedIn();
		Activity myFavor = Robolectric.buildActivity(MyFavorActivity.class).setup().get();
		assertEquals("我的收藏", text(myFavor.findViewById(R.id.tv_head_title)));
		click(myFavor.findViewById(R.id.rl_case_favor));
		assertEquals(FavorCaseActivity.class, next(myFavor).getClass());
		click(myFavor.findViewById(R.id.rl_item_favor));
		assertEquals(MyFaovrItemFragmentActivity.class, next(myFavor).getClass());
	}

	@Test
	public void myFavorItemShowsItsItemsWithAPageEach() throws Exception {
		ArrayList<MyFavorItem> items = new ArrayList<MyFavorItem>();
		for (String name : new String[] {"实木茶几", "电视柜"}) {
			MyFavorItem item = new MyFavorItem();
			item.setItem(name);
			item.setBudget("2100");
			item.setCost("1882");
			item.setRemark("北美白橡木");
			items.add(item);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFavorItemActivity.class)
				.putExtra("category", "301").putExtra("items", items).putExtra("itemname", "茶几");
		Activity screen = Robolectric.buildActivity(MyFavorItemActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_material_detail);
		assertEquals(List.of("实木茶几", "电视柜"), texts(list, R.id.tv_matname));
		assertEquals("预算:2100", texts(list, R.id.tv_matwidth).get(0));

		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_detail);
		assertEquals(2, pager.getAdapter().getCount());
		LinearLayout points = (LinearLayout) screen.findViewById(R.id.ll_point_group);
		pager.setCurrentItem(1);
		AppRun.idleFor(100);
		assertEquals(false, points.getChildAt(0).isEnabled());
		assertEquals(true, points.getChildAt(1).isEnabled());
		// an item without a picture shows the empty picture, not the failed load's
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
		waitFor("the picture", () -> image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.load_fail);
	}
}
