/*
 * Drives the app under Robolectric through favouriting, listing, opening and deleting cases,
 * furniture and material items, and pictures. Each step is checked against both the screens and
 * the backend held by the AppRun rule. Each test starts from app.launch or app.loggedIn, reaches
 * each screen by clicks and AppRun.next, and then polls with waitFor or waitForToast, because the
 * screens fill in only after their requests return. Backend state is set or changed directly with
 * app.asUser calls to favor_add or favor_del, so the server already holds a favourite, or refuses
 * a delete, by the time the screen asks. The shown helpers pick the visible copy of a view where
 * tab layouts keep hidden views with the same id.
 */
package com.miratix.deco;

import static com.miratix.deco.AppRun.caseTitles;
import static com.miratix.deco.AppRun.click;
import static com.miratix.deco.AppRun.next;
import static com.miratix.deco.AppRun.rowTexts;
import static com.miratix.deco.AppRun.text;
import static com.miratix.deco.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The user's favourite cases, items and pictures. Cases are favoured with the gallery's long press,
 * items and pictures with their favourite buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobsTest {
	/**
	 * One rule instance per test: launching, logging in, direct backend calls and the server
	 * itself are all reached through it, so every step of a test shares the same app and backend
	 * state.
	 */
	@Rule
	public final AppRun app = new AppRun();

	/** The view with the given id that the user sees (tabs keep hidden twins of it). */
	private static View shown(Activity screen, int id) {
		// The search starts at the window's decor view, so views in every fragment and tab of the
		// screen are searched, not just the content view.
		return shown(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Depth-first search in child order that returns the first view with the id that isShown,
	 * meaning it and all its ancestors are visible and attached. A hidden match does not end the
	 * search; its children are searched as well. Returns null when no visible match exists.
	 */
	private static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		// The instanceof test in the loop condition lets leaf views skip the loop. For a group,
		// children are searched in order until one returns a visible match.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text of the view with the given id that the user sees, or null while none shows. */
	private static String shownText(Activity screen, int id) {
		View view = shown(screen, id);
		// A missing view gives null instead of throwing, so waitFor conditions can poll before the
		// view exists. For example, "1/1".equals(null) is false, so the wait simply continues.
		return view == null ? null : text(view, id);
	}

	/** Presses a list row as a finger does: down, held past the long-press time, up. */
	private static void longPress(ListView list, int position) {
		// the screen in front has the window's focus, as on a device (a long press waits for it)
		list.getViewRootImpl().windowFocusChanged(true);
		// Runs the looper for 10 ms so the focus change is handled before the press starts.
		AppRun.idleFor(10);
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible one; position 5 with row 3 first on screen is child 2. A row that is off
		// screen gives null here.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch lands at the centre of the row, in the list's own coordinates.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		// Both events share this down time, so the list treats the down and the up as one gesture.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The list first waits the tap timeout to mark the row pressed, then the long-press
		// timeout before firing. The extra 100 ms lets the long-press callback run before the
		// finger lifts.
		AppRun.idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		long up = SystemClock.uptimeMillis();
		// The up arrives after the long press has fired; callers then check that it did not also
		// start the row's click.
		list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the dialog or request started by the long press get posted before the caller
		// inspects it.
		AppRun.idleFor(100);
	}

	/** The More tab's favourite cases screen, once its list shows one case. */
	private static Activity favouriteCases(HomeFragmentActivity home) throws Exception {
		// More tab, then its favourite-cases entry. next(home) takes the activity that click
		// started.
		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_myfavorcase));
		Activity favourites = next(home);
		ListView list = (ListView) favourites.findViewById(R.id.lv_classicscase_favor);
		// Waits for exactly one case, because every caller favours exactly one beforehand. Any
		// other count keeps waiting until waitFor gives up.
		waitFor("the favourite case", () -> caseTitles(list).size() == 1);
		return favourites;
	}

	/** The More tab's favourite items screen, on the tab with the given id. */
	private static Activity favouriteItems(HomeFragmentActivity home, int tab) throws Exception {
		click(home.findViewById(R.id.rl_bottom_more));
		click(home.findViewById(R.id.rl_myfavoritem));
		Activity favourites = next(home);
		// Selects the tab inside the favourites screen without waiting for its content, so callers
		// wait on the list they need.
		click(favourites.findViewById(tab));
		return favourites;
	}

	// ---- favourite cases ----

	@Test
	public void favouriteCaseFromTheGalleryIsListedOpensItsPreviewAndIsDeleted() throws Exception {
		// The account exists but the app is launched logged out, so the first long press must take
		// the login-needed path.
		app.register("lily", "secret1");
		HomeFragmentActivity home = app.launch();
		ListView gallery = AppRun.gallery(home);
		String title = caseTitles(gallery).get(0);
		// The title is mapped back to its gallery position, so the same row is pressed again after
		// logging in.
		int row = AppRun.rowOf(gallery, R.id.tv_classicscase_lv_title, title);
		longPress(gallery, row); // logged out: the favourite asks for the login
		AppRun.clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // 确定
		// The login-needed message is read from the latest alert dialog, and that dialog is
		// dismissed before logging in so it no longer covers the home screen.
		assertEquals("登录之后才能收藏！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		app.login(home, "lily", "secret1");
		// Switches back to the cases tab; the gallery list fetched before login is reused with the
		// same row index.
		AppRun.casesTab(home);
		longPress(gallery, row);
		assertNull(shadowOf(home).getNextStartedActivity()); // the long press only asks: no preview opens
		assertEquals("您想要收藏此项吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// In this favourite dialog, BUTTON_NEGATIVE is the confirm button; the success toast is
		// awaited before the favourites screen is opened.
		AppRun.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		AppRun.waitForToast("收藏成功");

		Activity favourites = favouriteCases(home);
		ListView list = (ListView) favourites.findViewById(R.id.lv_classicscase_favor);
		assertEquals(title, caseTitles(list).get(0));
		AppRun.tapRow(list, 0);
		Activity preview = next(favourites);
		assertEquals(ClassicsCasePreviewActivity.class, preview.getClass());
		assertEquals(title, text(preview, R.id.tv_head_title));
		// A preview opened from the favourites list hides its favourite control.
		assertEquals(View.GONE, preview.findViewById(R.id.rl_favor).getVisibility());

		longPress(list, 0);
		// the long press only asks: the preview does not open behind the dialog
		assertNull(shadowOf(favourites).getNextStartedActivity());
		// In the delete dialog of the favourites list, the confirm button is BUTTON_POSITIVE, the
		// opposite of the gallery's favourite dialog.
		AppRun.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor("the row to go", () -> list.getAdapter().getCount() == 0);
		// Type 0 favourites are cases. An empty list on the backend shows the delete reached the
		// server, not only the screen's adapter.
		assertEquals("[]", app.asUser("mouth.php?s=userApi&m=favor_list", "type", "0").getString("data"));
	}

	@Test
	public void favouriteCaseWhoseDeleteTheServerRefusesStays() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// The first served case is favoured on the backend directly, so the app only learns of it
		// by loading.
		String pid = app.servedCases().getJSONObject(0).getString("pid");
		app.asUser("mouth.php?s=userApi&m=favor_add", "id", pid, "type", "0");
		// the preview shows a case favoured before as favoured
		Activity preview = AppRun.openCase(home, caseTitles(AppRun.casesTab(home)).get(0));
		waitFor("the overview", () -> "已收藏".equals(text(preview, R.id.tv_collect)));
		AppRun.comeBack(home);

		ListView list = (ListView) favouriteCases(home).findViewById(R.id.lv_classicscase_favor);
		// The favourite is removed on the backend after the list has loaded it. The app's own
		// delete is then refused with the not-exist toast, and the row must stay.
		app.asUser("mouth.php?s=userApi&m=favor_del", "id", pid, "type", "0");
		longPress(list, 0);
		AppRun.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppRun.waitForToast("收藏不存在");
		assertEquals(1, caseTitles(list).size());
	}

	// ---- favourite items ----

	@Test
	public void favouriteFurnitureItemIsListedUnderItsTabOpensInThePagerAndIsDeleted() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// the item is favoured with its favourite button in the case's furniture list
		Activity preview = AppRun.openCase(home, caseTitles(AppRun.casesTab(home)).get(0));
		// Opens the case's furniture list; the first row's category name is kept so it can be
		// found again under the favourites tab.
		click(preview.findViewById(R.id.rl_appliances));
		Activity furnitureTab = next(preview);
		ListView furniture = AppRun.loadedList(furnitureTab, R.id.lv_furniture);
		String category = rowTexts(furniture, R.id.tv_item_material_name).get(0);
		AppRun.tapRow(furniture, 0);
		Activity detail = next(furnitureTab);
		ListView detailItems = AppRun.loadedList(detail, R.id.lv_furn_detail);
		// Favours the first item of the category through its own favourite button.
		click(detailItems.getChildAt(0).findViewById(R.id.tv_select_favor));
		AppRun.waitForToast("收藏成功");
		// Type 4 favourites are the furniture items; the one stored must carry the same name as
		// the detail row.
		JSONObject item = app.asUser("mouth.php?s=userApi&m=favor_list", "type", "4").getJSONArray("data")
				.getJSONObject(0);
		assertEquals(rowTexts(detailItems, R.id.tv_name).get(0), item.getString("item"));
		AppRun.comeBack(home);

		Activity favourites = favouriteItems(home, R.id.rl_procedures_furniture);
		// findViewById could return a hidden copy of lv_material from another tab; shown returns
		// the one on screen.
		ListView categories = (ListView) shown(favourites, R.id.lv_material);
		waitFor("the categories", () -> rowTexts(categories, R.id.tv_item_material_name).contains(category));
		// The category is found by name, since its position among the favourite categories can
		// differ from the furniture list's.
		AppRun.tapRow(categories, AppRun.rowOf(categories, R.id.tv_item_material_name, category));
		Activity chosen = next(favourites);
		ListView favouriteItems = (ListView) chosen.findViewById(R.id.lv_favor_detail);
		waitFor("the favourite items", () -> rowTexts(favouriteItems, R.id.tv_name).size() == 1);
		assertEquals(item.getString("item"), rowTexts(favouriteItems, R.id.tv_name).get(0));

		AppRun.tapRow(favouriteItems, 0);
		// The pager is started for a result from the list screen. The result is delivered back
		// with giveBack after the back button, and only then is the list checked.
		AppRun.ForResult pager = AppRun.nextForResult(chosen);
		assertEquals(item.getString("item"), text(pager.screen, R.id.et_item_name));
		click(pager.screen.findViewById(R.id.btn_submit_item));
		// Submit opens a VIEW intent whose data is the item's remark, which the backend serves as
		// an http link.
		Intent buy = shadowOf(pager.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals(item.getString("remark"), buy.getDataString());
		assertTrue(buy.getDataString(), buy.getDataString().startsWith("http://"));

		click(pager.screen.findViewById(R.id.tv_delete_item));
		// In the pager's delete dialog, BUTTON_NEGATIVE confirms.
		AppRun.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		AppRun.waitForToast("已取消收藏");
		click(pager.screen.findViewById(R.id.btn_head_left));
		pager.giveBack();
		// The list is empty once the pager's result is back, and the backend's type 4 list is
		// empty too.
		assertEquals(0, rowTexts(favouriteItems, R.id.tv_name).size());
		assertEquals("[]", app.asUser("mouth.php?s=userApi&m=favor_list", "type", "4").getString("data"));
	}

	@Test
	public void favouriteItemCategoriesSayWhenEmptyAndARefusedDeleteKeepsTheItem() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// The material tab; its first category has no favourites for this user yet.
		Activity favourites = favouriteItems(home, R.id.rl_procedures_material);
		ListView categories = (ListView) shown(favourites, R.id.lv_material);
		// Waits for more than one category row, so the list has really loaded before row 0 is
		// tapped.
		waitFor("the categories", () -> rowTexts(categories, R.id.tv_item_material_name).size() > 1);
		AppRun.tapRow(categories, 0);
		Activity empty = next(favourites);
		AppRun.waitForToast("暂无收藏");
		// With nothing favoured, the empty-state view is shown along with the toast.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_no_favor).getVisibility());

		// a material favourite (made on the backend) whose delete the server then refuses
		String key = app.asUser("mouth.php?s=userApi&m=material").getJSONObject("data").getJSONArray("material_type")
				.getJSONObject(0).getString("category");
		// key is the first material category. decorate_list with pid 1 and that key returns its
		// items, and the first of them is favoured as type 2. Row 0 of the categories list is
		// expected to be this same category.
		JSONObject first = JSON.parseObject(app.post("mouth.php?s=programApi&m=decorate_list", "pid", "1", "id", key))
				.getJSONArray("data").getJSONObject(0);
		app.asUser("mouth.php?s=userApi&m=favor_add", "id", first.getString("id"), "type", "2");
		// Tapping row 0 again opens a fresh list screen, which now loads the new favourite.
		AppRun.tapRow(categories, 0);
		Activity chosen = next(favourites);
		ListView items = (ListView) chosen.findViewById(R.id.lv_favor_detail);
		waitFor("the favourite item", () -> rowTexts(items, R.id.tv_name).size() == 1);
		AppRun.tapRow(items, 0);
		AppRun.ForResult pager = AppRun.nextForResult(chosen);
		// Deleted on the backend while the pager is showing it, so the pager's own delete is
		// refused.
		app.asUser("mouth.php?s=userApi&m=favor_del", "id", first.getString("id"), "type", "2");
		click(pager.screen.findViewById(R.id.tv_delete_item));
		AppRun.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		AppRun.waitForToast("收藏不存在");
		click(pager.screen.findViewById(R.id.btn_head_left));
		pager.giveBack();
		// After the refused delete and the returned result, the item is still listed.
		assertEquals(first.getString("item"), rowTexts(items, R.id.tv_name).get(0));
	}

	@Test
	public void aFavouriteItemDeletedInThePagerMakesWayForTheNext() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		String key = app.asUser("mouth.php?s=userApi&m=material").getJSONObject("data").getJSONArray("material_type")
				.getJSONObject(0).getString("category");
		JSONArray served = JSON.parseObject(app.post("mouth.php?s=programApi&m=decorate_list", "pid", "1", "id", key))
				.getJSONArray("data");
		// Favours the first two served items of the category, which must serve at least two, so
		// the list holds two rows.
		for (int i = 0; i < 2; i++) {
			app.asUser("mouth.php?s=userApi&m=favor_add", "id", served.getJSONObject(i).getString("id"), "type", "2");
		}
		Activity favourites = favouriteItems(home, R.id.rl_procedures_material);
		ListView categories = (ListView) shown(favourites, R.id.lv_material);
		waitFor("the categories", () -> rowTexts(categories, R.id.tv_item_material_name).size() > 1);
		AppRun.tapRow(categories, 0);
		Activity chosen = next(favourites);
		ListView items = (ListView) chosen.findViewById(R.id.lv_favor_detail);
		waitFor("the favourite items", () -> rowTexts(items, R.id.tv_name).size() == 2);
		// Names are captured in list order so the pager's move to the remaining item can be
		// checked.
		List<String> names = rowTexts(items, R.id.tv_name);
		AppRun.tapRow(items, 0);
		AppRun.ForResult pager = AppRun.nextForResult(chosen);
		assertEquals(names.get(0), text(pager.screen, R.id.et_item_name));
		click(pager.screen.findViewById(R.id.tv_delete_item));
		AppRun.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		AppRun.waitForToast("已取消收藏");
		// the page and the fields show the item that is left
		assertEquals(names.get(1), text(pager.screen, R.id.et_item_name));
		assertEquals(names.get(1), text(pager.screen, R.id.tv_head_title));
		click(pager.screen.findViewById(R.id.btn_head_left));
		pager.giveBack();
		// subList(1, 2) is the one-element list holding the second name, the only row left after
		// the result comes back.
		assertEquals(names.subList(1, 2), rowTexts(items, R.id.tv_name));
	}

	// ---- favourite pictures ----

	@Test
	public void favouritePictureShowsInThePicturesTabAndIsDeleted() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// the picture is favoured with the design tab's favourite button
		Activity preview = AppRun.openCase(home, caseTitles(AppRun.casesTab(home)).get(0));
		click(preview.findViewById(R.id.rl_design));
		Activity design = next(preview);
		// The favourite button gets its click listener only once the design pictures have loaded;
		// a click before that would do nothing.
		waitFor("the design pictures", () -> design.findViewById(R.id.btn_favor).hasOnClickListeners());
		click(design.findViewById(R.id.btn_favor));
		AppRun.waitForToast("图片收藏成功!");
		AppRun.comeBack(home);
		Activity favourites = favouriteItems(home, R.id.rl_procedures_pic);
		// The page counter reading 1/1 means exactly one favourite picture is shown.
		waitFor("the pictures", () -> "1/1".equals(shownText(favourites, R.id.tv_page)));
		click(shown(favourites, R.id.btn_delete));
		AppRun.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		AppRun.waitForToast("已取消收藏");
		// With its only picture deleted, the pictures pager is no longer shown.
		assertNull(shown(favourites, R.id.vp_add_detail));
		// Type 1 favourites are pictures; the backend list is empty after the delete.
		assertEquals("[]", app.asUser("mouth.php?s=userApi&m=favor_list", "type", "1").getString("data"));
	}

	@Test
	public void withoutFavouritePicturesTheTabAndThePickerSaySo() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		Activity favourites = favouriteItems(home, R.id.rl_procedures_pic);
		// A new user has no favourite pictures, so the tab reports it at once.
		AppRun.waitForToast("暂无图片收藏");
		favourites.finish();
		AppRun.comeBack(home);

		// my design (a new user's, without pictures): its photo dialog's favourites button opens the picker
		click(home.findViewById(R.id.rl_bottom_mycase));
		// The home's tabs hold several rl_design views; only the visible one opens my design.
		click(shown(home, R.id.rl_design));
		Activity myCase = next(home);
		// Both checks are needed: the view must be on screen and must already have its listener
		// before it is clicked.
		waitFor("my design", () -> shown(myCase, R.id.ll_selectedpic) != null
				&& shown(myCase, R.id.ll_selectedpic).hasOnClickListeners());
		click(shown(myCase, R.id.ll_selectedpic));
		// Taps the favourites button inside the photo dialog, which starts the picker for a
		// result.
		AppRun.tapInDialog(R.id.btn_favor_photo);
		AppRun.ForResult picker = AppRun.nextForResult(myCase);
		AppRun.waitForToast("暂无图片收藏");
		// With no pictures to choose, the picker's replace button gets no click listener.
		assertEquals(false, picker.screen.findViewById(R.id.btn_replace).hasOnClickListeners());
	}

	// ---- MyFavorActivity and MyFavorItemActivity (nothing starts them) ----

	@Test
	public void myFavorOpensTheFavouriteCasesAndItems() throws Exception {
		app.loggedIn();
		// Built directly with buildActivity because nothing in the app starts this screen; the
		// login happens first so it opens as a logged-in user.
		Activity myFavor = Robolectric.buildActivity(MyFavorActivity.class).setup().get();
		assertEquals("我的收藏", text(myFavor, R.id.tv_head_title));
		click(myFavor.findViewById(R.id.rl_case_favor));
		// Each click starts one activity, and next takes them in the order they were started.
		assertEquals(FavorCaseActivity.class, next(myFavor).getClass());
		click(myFavor.findViewById(R.id.rl_item_favor));
		assertEquals(MyFaovrItemFragmentActivity.class, next(myFavor).getClass());
	}

	@Test
	public void myFavorItemShowsItsItemsWithAPageEach() throws Exception {
		// Two items built in the test carry a budget, cost and remark but no picture.
		ArrayList<MyFavorItem> items = new ArrayList<MyFavorItem>();
		for (String name : new String[] {"实木茶几", "电视柜"}) {
			MyFavorItem item = new MyFavorItem();
			item.setItem(name);
			item.setBudget("2100");
			item.setCost("1882");
			item.setRemark("北美白橡木");
			items.add(item);
		}
		// The screen reads the category, the items list and the item name from these extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFavorItemActivity.class)
				.putExtra("category", "301").putExtra("items", items).putExtra("itemname", "茶几");
		Activity screen = Robolectric.buildActivity(MyFavorItemActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_material_detail);
		assertEquals(List.of("实木茶几", "电视柜"), rowTexts(list, R.id.tv_matname));
		// The budget is shown with its label prefixed, so 2100 reads as 预算:2100.
		assertEquals("预算:2100", rowTexts(list, R.id.tv_matwidth).get(0));

		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_detail);
		// The pager has one page per item.
		assertEquals(2, pager.getAdapter().getCount());
		LinearLayout points = (LinearLayout) screen.findViewById(R.id.ll_point_group);
		// Moving to page 1 and idling lets the page-change listener run, after which only the
		// second point is enabled.
		pager.setCurrentItem(1);
		AppRun.idleFor(100);
		assertEquals(false, points.getChildAt(0).isEnabled());
		assertEquals(true, points.getChildAt(1).isEnabled());
		// an item without a picture shows the empty picture, not the failed load's
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
		// Waits for a drawable to be set, then requires that it was not created from load_fail, so
		// the item without a picture gets the empty picture.
		waitFor("the picture", () -> image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.load_fail);
	}
}
