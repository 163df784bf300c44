/*
 * Exercises the user's own case end to end under Robolectric: the overview on the Home tab, the
 * design tab with its demand, photos, replies and room sizes, and the three budget lists with
 * their item editors. Each test logs in through the AppRun rule and seeds data by calling backend
 * endpoints as that user. It then drives the screens through AppRun helpers and checks both the
 * views and what the backend holds afterwards. Pictures are real files: picture writes them,
 * MediaStoreProvider serves them to the app, and the album and camera helpers feed them back. A
 * test that stops the server must put a started one back into app.server.
 */
package com.miratix.deco;

import static com.miratix.deco.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.activity.MyCaseFragmentActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;

/** The user's own case: overview, my design with uploads and sizes, my budget lists and editors. */
@RunWith(RobolectricTestRunner.class)
public class MyCaseJobsTest {
	/**
	 * A fresh AppRun for each test; tests read its server field and replace it whenever they
	 * restart the backend.
	 */
	@Rule
	public final AppRun app = new AppRun();

	/**
	 * Seeds one item in each of three lists before opening the tab, so every figure on the
	 * overview comes from the backend: 1200 + 3000 + 800 = 5000.
	 */
	@Test
	public void overviewShowsMyProgramsCostsAndEachRowOpensItsTab() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// Category 101 is the one the material test later reads back through myItems, as 201 and
		// 301 are for funds and furniture.
		app.asUser("mouth.php?s=userApi&m=decorate_add", "category", "101", "item", "实木地板", "cost", "1200");
		app.asUser("mouth.php?s=userApi&m=funds_subadd", "category", "201", "item", "水电", "cost", "3000");
		app.asUser("mouth.php?s=userApi&m=furniture_subadd", "category", "301", "item", "沙发", "cost", "800");
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		// The tab loads asynchronously, so the test waits for a label to change from its layout
		// text before reading the costs; read earlier, the costs would still be the defaults.
		AppRun.waitFor("my program", () -> "材料费".equals(text(home, R.id.tv_pre_materials)));
		assertEquals("1200", text(home, R.id.tv_pre_cost_material));
		assertEquals("3000", text(home, R.id.tv_pre_cost_construction));
		assertEquals("800", text(home, R.id.tv_pre_cost_furniture));
		assertEquals("5000", text(home, R.id.tv_allcost));

		// Each pair is an overview row and the tab indicator that must be visible on the screen
		// that row opens.
		int[][] rowToTab = {{R.id.rl_design, R.id.v_design}, {R.id.rl_building_materials, R.id.v_material},
				{R.id.rl_construction, R.id.v_funds}, {R.id.rl_appliances, R.id.v_furniture}};
		for (int[] pair : rowToTab) {
			AppRun.click(home.findViewById(pair[0]));
			// Each opened screen is finished at the end of the pass, so the next click starts
			// again from the overview.
			Activity mine = AppRun.next(home);
			assertTrue(mine instanceof MyCaseFragmentActivity);
			assertEquals("lily", text(mine, R.id.tv_head_title));
			assertEquals(View.VISIBLE, mine.findViewById(pair[1]).getVisibility());
			mine.finish();
		}
		View picture = home.findViewById(R.id.iv_img); // a tap on the picture opens the design
		// A down at time 0 and an up at time 10 at one point make a short tap without movement,
		// which the picture answers by opening the design tab.
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, AppRun.next(home).findViewById(R.id.v_design).getVisibility());
	}

	@Test
	public void overviewShowsTheBackendsAnswerWhenTheSessionIsGone() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// A backend started afresh has no sessions, while the client still sends its old one, so
		// the next call is answered as logged out.
		app.server.stop(); // the backend starts afresh and no longer knows the session
		// Reassigning app.server keeps later helper calls and the rule pointed at the running
		// server.
		app.server = BackendServer.start();
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		AppRun.waitForToast("请先登录");
		// The failed answer binds nothing, so the labels keep the layout's own text and the total
		// stays 0.
		assertEquals("建材", text(home, R.id.tv_pre_materials)); // the layout's own, nothing bound
		assertEquals("0", text(home, R.id.tv_allcost));
	}

	/** Writes a real picture (JPEG or PNG by the name) of the given size, one colour. */
	static File picture(File file, int w, int h, Color color) throws Exception {
		// The album folders do not exist yet in a fresh test, so the parent directories are
		// created before writing.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		// A name ending in ".png" is written as PNG and anything else as JPEG; with one flat
		// colour only width and height matter, and the tests read those back after upload.
		ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
		return file;
	}

	/** Android's media store as the album sees it: the pictures on the device, by id. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Position in this list sets each picture's id: the picture at index i gets id i + 1.
		 * Tests add to the list after install, and the next query sees the new file.
		 */
		final List<File> pictures = new ArrayList<File>();

		/**
		 * Registers under the media store authority with Robolectric's resolver, so the app's own
		 * queries reach this provider; the provider is returned so tests can add pictures or build
		 * item URIs.
		 */
		static MediaStoreProvider install(File... files) {
			MediaStoreProvider provider = new MediaStoreProvider();
			for (File f : files) {
				provider.pictures.add(f);
			}
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
			return provider;
		}

		/**
		 * The id is the index plus one, so the second file gives an item URI ending in 2; a file
		 * not in the list gives index -1 and id 0, which matches no row.
		 */
		Uri uri(File f) {
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(pictures.indexOf(f) + 1));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Without a projection the four filled columns are used; with one, the caller's
			// columns are used, and RowBuilder.add by name skips any column not among them.
			String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED};
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < pictures.size(); i++) {
				File f = pictures.get(i);
				// The collection URI yields every picture and an item URI only the one with that
				// id; any other URI yields an empty cursor.
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(uri(f))) {
					MatrixCursor.RowBuilder row = c.newRow();
					// DATE_MODIFIED is the list index, so later files count as newer; DATA is the
					// absolute path, which for a file that was never written points at nothing.
					row.add(MediaStore.Images.Media._ID, i + 1).add(MediaStore.Images.Media.DATA, f.getAbsolutePath())
							.add(MediaStore.Images.Media.MIME_TYPE, f.getName().endsWith(".png") ? "image/png" : "image/jpeg")
							.add(MediaStore.Images.Media.DATE_MODIFIED, i);
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Nothing needs setting up, because the list is filled by install and by the tests.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Type lookups and all writes are no-ops: insert yields null and delete or update
			// change no rows, so nothing the app writes changes what query returns.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens my case from Home's tab, then the row that leads to one of its tabs. */
	MyCaseFragmentActivity openMine(HomeFragmentActivity home, int row) throws Exception {
		// The row is tapped only after the overview has bound its data, and the result is cast, so
		// the row must open my case screen or the cast throws.
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		AppRun.waitFor("my program", () -> "材料费".equals(text(home, R.id.tv_pre_materials)));
		AppRun.click(home.findViewById(row));
		return (MyCaseFragmentActivity) AppRun.next(home);
	}

	/** The album picker that my design's photo dialog opens from the view with this id, once it lists the pictures. */
	static AppRun.ForResult album(Activity mine, int from) throws Exception {
		// Clicking the given view opens the photo dialog, and the pick button in it starts the
		// album screen for a result.
		AppRun.click(mine.findViewById(from));
		AppRun.tapInDialog(R.id.btn_pick_photo);
		AppRun.ForResult album = AppRun.nextForResult(mine);
		GridView grid = (GridView) album.screen.findViewById(R.id.id_gridView);
		// Returning only once the grid has an adapter lets names and tick read cells straight
		// away.
		AppRun.waitFor("the album", () -> grid.getAdapter() != null);
		return album;
	}

	/** The names of the pictures that the album shows, in its order. */
	static List<String> names(AppRun.ForResult album) {
		// Each cell's item is expected to be the picture's file name as a String, as the lookups
		// by "a.jpg" rely on.
		ListAdapter cells = ((GridView) album.screen.findViewById(R.id.id_gridView)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cells.getCount(); i++) {
			names.add((String) cells.getItem(i));
		}
		return names;
	}

	/** Ticks (or unticks) the album's picture at this position. */
	static void tick(AppRun.ForResult album, int position) {
		GridView grid = (GridView) album.screen.findViewById(R.id.id_gridView);
		// A new cell view is built for the position and its image clicked; the same click toggles,
		// so ticking a position twice unticks it.
		AppRun.click(grid.getAdapter().getView(position, null, grid).findViewById(R.id.id_item_image));
	}

	@Test
	public void myDesignLoadsSavesTheDemandAndUploadsAlbumPictures() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// External storage must be mounted for the app to look for pictures at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// Three pictures of distinct sizes plus 18 grey ones make 21, one more than the picker
		// allows.
		List<File> onDevice = new ArrayList<File>(Arrays.asList(picture(new File(album, "a.jpg"), 64, 48, Color.RED),
				picture(new File(album, "b.png"), 40, 30, Color.GREEN), picture(new File(album, "c.jpg"), 30, 60, Color.BLUE)));
		for (int i = 0; i < 18; i++) {
			onDevice.add(picture(new File(album, "x" + i + ".jpg"), 8, 8, Color.GRAY));
		}
		MediaStoreProvider.install(onDevice.toArray(new File[0]));
		// A non-picture file beside the pictures; the count of 21 below shows the album leaves it
		// out.
		new File(album, "notes.txt").createNewFile();

		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		// The message list getting its adapter marks the design data as loaded.
		AppRun.waitFor("my design and messages", () -> ((ExpandableListView) mine
				.findViewById(R.id.exlv_msg)).getExpandableListAdapter() != null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_selectedpic).getVisibility());

		AppRun.click(mine.findViewById(R.id.et_deco_demand));
		// The demand editor is a screen opened for a result; giveBack hands its result to my case
		// screen, which then saves and shows it.
		AppRun.ForResult demand = AppRun.nextForResult(mine);
		AppRun.type(demand.screen, R.id.et_deco_demand, "简约风格，多留收纳");
		AppRun.click(demand.screen.findViewById(R.id.btn_demand_sumbit));
		demand.giveBack();
		AppRun.waitForToast("需求已保存");
		assertEquals("简约风格，多留收纳", text(mine, R.id.et_deco_demand));
		assertEquals("简约风格，多留收纳", app.asUser("mouth.php?s=userApi&m=my_design")
				.getJSONObject("data").getString("requirement"));
		// Second round: submitting an emptied demand leaves both the screen and the backend with
		// the earlier text.
		AppRun.click(mine.findViewById(R.id.et_deco_demand)); // an emptied demand is not sent
		demand = AppRun.nextForResult(mine);
		assertEquals("简约风格，多留收纳", text(demand.screen, R.id.et_deco_demand));
		AppRun.type(demand.screen, R.id.et_deco_demand, "");
		AppRun.click(demand.screen.findViewById(R.id.btn_demand_sumbit));
		demand.giveBack();
		assertEquals("简约风格，多留收纳", text(mine, R.id.et_deco_demand));
		assertEquals("简约风格，多留收纳", app.asUser("mouth.php?s=userApi&m=my_design")
				.getJSONObject("data").getString("requirement"));

		AppRun.ForResult pick = album(mine, R.id.ll_selectedpic);
		List<String> names = names(pick);
		assertEquals(21, names.size()); // the pictures only
		List<Integer> order = new ArrayList<Integer>();
		// Puts a, b and c first in the ticking order, so they are the three that survive; the
		// other positions follow in grid order.
		for (String name : new String[] {"a.jpg", "b.png", "c.jpg"}) {
			order.add(names.indexOf(name));
		}
		for (int i = 0; i < names.size(); i++) {
			if (!order.contains(i)) {
				order.add(i);
			}
		}
		for (int i : order) {
			tick(pick, i);
		}
		// Ticking all 21 in order stops at the twenty-first with a toast, so the ticked ones are
		// order entries 0 to 19.
		assertEquals("最多选20张", AppRun.toast());
		assertEquals("20/20确定", text(pick.screen, R.id.btn_ok));
		// Unticking order entries 3 to 19 (17 of them) leaves entries 0 to 2, that is a, b and c:
		// 20 - 17 = 3.
		for (int i : order.subList(3, 20)) {
			tick(pick, i);
		}
		assertEquals("3/20确定", text(pick.screen, R.id.btn_ok));
		AppRun.click(pick.screen.findViewById(R.id.btn_ok));
		pick.giveBack();
		// Uploads finish asynchronously, so the test waits for both the overlay to hide and the
		// backend to hold three pictures.
		AppRun.waitFor("three uploads", () -> mine.findViewById(R.id.rl_uploadpic).getVisibility() == View.GONE
				&& myPictures().size() == 3);
		assertEquals("3/3", text(mine, R.id.tv_page));
		List<String> sizes = new ArrayList<String>();
		for (Object pic : myPictures()) {
			// Each stored picture is fetched from its URL; the sizes 64x48, 40x30 and 30x60 show
			// the uploads kept the ticking order and the sizes were not changed.
			BufferedImage stored = ImageIO.read(new URL(((JSONObject) pic).getString("name")));
			sizes.add(stored.getWidth() + "x" + stored.getHeight());
		}
		assertEquals(Arrays.asList("64x48", "40x30", "30x60"), sizes);
		// The progress labels keep their last texts after the overlay hides: a success line and
		// third of three.
		assertEquals("图片上传成功，正在提交到服务器！", text(mine, R.id.tv_upload_process));
		assertEquals("一共有3图片，当前正在上传第3张", text(mine, R.id.tv_upload_process_count));

		// Opened from tv_selectedpic this time; a picture already uploaded is accepted again,
		// bringing the count to 4.
		AppRun.ForResult again = album(mine, R.id.tv_selectedpic); // a second batch: the same picture goes up again
		tick(again, names(again).indexOf("a.jpg"));
		AppRun.click(again.screen.findViewById(R.id.btn_ok));
		again.giveBack();
		AppRun.waitFor("the fourth upload", () -> mine.findViewById(R.id.rl_uploadpic).getVisibility() == View.GONE
				&& myPictures().size() == 4);
		assertEquals("4/4", text(mine, R.id.tv_page));
		assertEquals(4, myPictures().size());

		// back on the overview, my program is loaded again and shows the first picture
		ImageView overviewPicture = (ImageView) home.findViewById(R.id.iv_img);
		mine.finish();
		AppRun.comeBack(home);
		AppRun.waitFor("the overview picture", () -> overviewPicture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) overviewPicture.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void myDesignAlbumUploadReportsAFailureWhenTheBackendIsGone() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreProvider.install(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"),
				20, 20, Color.RED));
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design", () -> mine.findViewById(R.id.ll_selectedpic).hasOnClickListeners());
		AppRun.ForResult pick = album(mine, R.id.ll_selectedpic);
		tick(pick, 0);
		AppRun.click(pick.screen.findViewById(R.id.btn_ok));
		// Stopping the server after OK but before the result reaches my case makes the upload
		// itself fail, not the album.
		app.server.stop();
		try {
			pick.giveBack();
			AppRun.waitForToast("图片上传失败");
			// The upload overlay is hidden on failure as well as on success.
			assertEquals(View.GONE, mine.findViewById(R.id.rl_uploadpic).getVisibility());
		} finally {
			// Restarted in finally, so the rule and any later step have a live server even when an
			// assertion above fails.
			app.server = BackendServer.start();
		}
	}

	@Test
	public void albumConfirmedWithNoPicturePickedUploadsNothing() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An empty provider; the same object is kept so a picture can be added to it later in the
		// test.
		MediaStoreProvider device = MediaStoreProvider.install(); // no pictures on the device yet
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design", () -> mine.findViewById(R.id.ll_selectedpic).hasOnClickListeners());
		AppRun.click(mine.findViewById(R.id.ll_selectedpic));
		AppRun.tapInDialog(R.id.btn_pick_photo);
		AppRun.ForResult none = AppRun.nextForResult(mine);
		// The empty scan is reported by a toast, and confirming the empty album still returns to
		// my case.
		AppRun.waitForToast("擦，一张图片没扫描到");
		AppRun.click(none.screen.findViewById(R.id.btn_ok));
		none.giveBack();

		// A picture now exists, but confirming without ticking it must leave the overlay hidden
		// and the backend without pictures.
		device.pictures.add(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 20, 20,
				Color.RED));
		AppRun.ForResult unticked = album(mine, R.id.ll_selectedpic);
		AppRun.click(unticked.screen.findViewById(R.id.btn_ok));
		unticked.giveBack();
		assertEquals(View.GONE, mine.findViewById(R.id.rl_uploadpic).getVisibility());
		assertEquals(0, myPictures().size());
	}

	/** The pictures of the user's design as the backend holds them. */
	JSONArray myPictures() {
		// Reads data.piclist of the user's design; each entry's name field is a URL the tests
		// fetch the image from.
		return app.asUser("mouth.php?s=userApi&m=my_design").getJSONObject("data").getJSONArray("piclist");
	}

	@Test
	public void myDesignTakesAPhotoPicksOneAddsAFavouriteAndDeletesOne() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// The first served case's first design picture is made a favourite, so the favourites
		// screen has exactly one entry.
		int galleryPid = app.servedCases().getJSONObject(0).getIntValue("pid");
		JSONObject galleryPic = JSON.parseObject(app.post("mouth.php?s=programApi&m=design", "pid",
				String.valueOf(galleryPid))).getJSONObject("data").getJSONArray("piclist").getJSONObject(0);
		app.asUser("mouth.php?s=userApi&m=favor_add", "id", galleryPic.getString("picid"), "type", "1");
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		MediaStoreProvider media = MediaStoreProvider.install(picture(new File(album, "d.jpg"), 50, 20, Color.ORANGE));
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design", () -> mine.findViewById(R.id.btn_select_pic).hasOnClickListeners());

		// the camera: the photo lands where the app asked
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		AppRun.tapInDialog(R.id.btn_take_photo);
		// The camera result adds one picture, shown as page 1/1.
		takePhoto(mine, 80, 60, Color.CYAN);
		AppRun.waitForToast("上传成功");
		assertEquals(1, myPictures().size());
		assertEquals("1/1", text(mine, R.id.tv_page));

		// one picture from the album
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		AppRun.tapInDialog(R.id.btn_pick_photo);
		// The pick request is checked to be ACTION_PICK and answered directly with the provider's
		// URI for d.jpg, without any album screen.
		ShadowActivity.IntentForResult pickRequest = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pickRequest.intent.getAction());
		shadowOf(mine).receiveResult(pickRequest.intent, Activity.RESULT_OK,
				new Intent().setData(media.uri(media.pictures.get(0))));
		AppRun.waitForToast("上传成功");
		assertEquals(2, myPictures().size());
		assertEquals("2/2", text(mine, R.id.tv_page));

		// a favourite picture
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		AppRun.tapInDialog(R.id.btn_favor_photo);
		AppRun.ForResult favor = AppRun.nextForResult(mine);
		// The favourites screen is ready when its page label reads 1/1, the single favourite.
		AppRun.waitFor("my favourite pictures", () -> "1/1".equals(text(favor.screen, R.id.tv_page)));
		AppRun.click(favor.screen.findViewById(R.id.btn_replace));
		// The positive button confirms the replace, and the favourites screen then finishes by
		// itself.
		AppRun.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		AppRun.waitFor("the favourite added", favor.screen::isFinishing);
		favor.giveBack();
		assertEquals("3/3", text(mine, R.id.tv_page));
		// The third design picture carries the gallery picture's name, so a favourite is added
		// after the existing pictures.
		assertEquals(galleryPic.getString("name"), myPictures().getJSONObject(2).getString("name"));

		// delete the one shown (the favourite)
		AppRun.click(mine.findViewById(R.id.btn_delete_pic));
		AppRun.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		AppRun.waitForToast("删除成功");
		assertEquals(2, myPictures().size());
		assertTrue(myPictures().toJSONString().indexOf(galleryPic.getString("name")) < 0);
	}

	/** Taps the reply row under the designer's first message. */
	static void tapReply(Activity mine) {
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.exlv_msg);
		ExpandableListAdapter messages = list.getExpandableListAdapter();
		// The first group is the designer's first message, and its last child row is the reply
		// row; that row's view is built and clicked.
		int replyRow = messages.getChildrenCount(0) - 1;
		AppRun.click(messages.getChildView(0, replyRow, true, null, list));
	}

	static void pressBack(Activity screen) {
		// A full down and up pair is sent, then the main looper is idled so work posted by the
		// back handling runs before the caller asserts.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines of the first message thread as the backend holds them. */
	JSONArray firstThread() {
		// Thread lines are the info array of the first entry of the scene 1 message list; the
		// thread starts with one line.
		return app.asUser("mouth.php?s=msgApi&m=listmsg_my", "scene", "1").getJSONArray("data").getJSONObject(0).getJSONArray("info");
	}

	@Test
	public void myDesignRepliesToTheDesignerWithTextOrAPhoto() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.exlv_msg);
		AppRun.waitFor("the messages", () -> list.getExpandableListAdapter() != null);

		tapReply(mine);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_msg_input).getVisibility());
		assertEquals("对设计师 林夕说...", ((TextView) mine.findViewById(R.id.et_msg)).getHint().toString());
		// A reply of only spaces is refused with a toast, and the backend thread keeps its single
		// line.
		AppRun.type(mine, R.id.et_msg, "  ");
		AppRun.click(mine.findViewById(R.id.btn_submit_msg));
		assertEquals("留言内容不能为空!", AppRun.toast());
		assertEquals(1, firstThread().size());

		AppRun.type(mine, R.id.et_msg, "客厅想要浅色地板");
		AppRun.click(mine.findViewById(R.id.btn_submit_msg));
		AppRun.waitFor("the text reply", () -> firstThread().size() == 2);
		assertEquals("客厅想要浅色地板", firstThread().getJSONObject(1).getString("content"));
		// Sending a reply hides the input box, and the reloaded list shows two thread lines plus
		// the reply row, 3 children.
		assertEquals(View.GONE, mine.findViewById(R.id.ll_msg_input).getVisibility());
		AppRun.waitFor("the messages reloaded", () -> list.getExpandableListAdapter().getChildrenCount(0) == 3);

		tapReply(mine);
		// With the reply box open, back only closes it; a second back with it closed finishes the
		// screen, as the end of this test shows.
		pressBack(mine); // back first closes the reply box
		assertEquals(View.GONE, mine.findViewById(R.id.ll_msg_input).getVisibility());
		assertFalse(mine.isFinishing());
		tapReply(mine);
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		AppRun.tapInDialog(R.id.btn_take_photo);
		// A camera photo taken while replying goes to the thread as a 32x32 picture, and the
		// design pictures stay at 0.
		takePhoto(mine, 32, 32, Color.PINK);
		AppRun.waitFor("the photo reply", () -> firstThread().size() == 3);
		String pic = firstThread().getJSONObject(2).getString("pic");
		assertEquals("32x32", ImageIO.read(new URL(pic)).getWidth() + "x" + ImageIO.read(new URL(pic)).getHeight());
		assertEquals(0, myPictures().size());

		// the next camera picture goes to the design again, not to the thread
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		AppRun.tapInDialog(R.id.btn_take_photo);
		// Only the low 16 bits of the request code are compared, so any higher bits added when the
		// request is started are ignored.
		assertEquals(3022, shadowOf(mine).getNextStartedActivityForResult().requestCode & 0xffff);
		pressBack(mine);
		assertTrue(mine.isFinishing());
	}

	/** The sizes of the user's first room as the backend holds them. */
	JSONArray firstRoomSizes() {
		// Reads the first room's size_tpl list, whose entries carry sname and slength.
		return app.asUser("mouth.php?s=userApi&m=my_design").getJSONObject("data").getJSONArray("sizelist")
				.getJSONObject(0).getJSONArray("size_tpl");
	}

	/** Fills in the size screen and saves. */
	static void saveSize(AppRun.ForResult size, String name, String length, String width, String height) {
		// All four fields are typed before the submit, and giveBack then hands the editor's result
		// to the sizes screen.
		AppRun.type(size.screen, R.id.et_size_name, name);
		AppRun.type(size.screen, R.id.et_size_long, length);
		AppRun.type(size.screen, R.id.et_size_width, width);
		AppRun.type(size.screen, R.id.et_size_height, height);
		AppRun.click(size.screen.findViewById(R.id.btn_size_sumbit));
		size.giveBack();
	}

	@Test
	public void myDesignRoomSizesAreAddedEditedAndDeleted() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design", () -> mine.findViewById(R.id.tv_more_size).hasOnClickListeners());
		ListView structure = (ListView) mine.findViewById(R.id.lv_structure_detail);
		assertEquals(0, structure.getAdapter().getCount());
		// With no sizes the list gets height 0; a value of -1 would be MATCH_PARENT.
		assertEquals(0, structure.getLayoutParams().height); // no sizes: height 0, not -1 (MATCH_PARENT)

		AppRun.click(mine.findViewById(R.id.tv_more_size));
		AppRun.ForResult sizes = AppRun.nextForResult(mine);
		ExpandableListView list = (ExpandableListView) sizes.screen.findViewById(R.id.exlv_room_size);
		assertEquals("主卧", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText());

		// Rows are the room's group row first, then its sizes, then its add row; with no sizes yet
		// the add row sits at 1.
		AppRun.tapRow(list, 1); // the add row of 主卧
		AppRun.ForResult added = AppRun.nextForResult(sizes.screen);
		for (int id : new int[] {R.id.et_size_long, R.id.et_size_width, R.id.et_size_height}) {
			TextView field = (TextView) added.screen.findViewById(id);
			// The fields accept at most two decimals: ".555" pasted into an empty field is refused
			// whole, and "1.5" followed by "25" would make 1.525, so the field stays at 1.5.
			field.getEditableText().append(".555"); // pasted into the empty field: three decimals are too many
			assertEquals("", field.getText().toString());
			AppRun.type(added.screen, id, "1.5");
			field.getEditableText().append("25");
			assertEquals("1.5", field.getText().toString());
		}
		saveSize(added, "窗户", "1.8", "0.2", "1.5");
		AppRun.waitForToast("添加成功");
		// After the first size, 窗户 is at row 1 and the add row at 2.
		AppRun.tapRow(list, 2);
		saveSize(AppRun.nextForResult(sizes.screen), "门", "0.9", "0.1", "2.1");
		AppRun.waitForToast("添加成功");
		assertEquals(2, firstRoomSizes().size());

		// Row 1 is still 窗户, opened with its saved length of 1.8 and saved under a new name and
		// size.
		AppRun.tapRow(list, 1); // 窗户 becomes a bay window
		AppRun.ForResult window = AppRun.nextForResult(sizes.screen);
		assertEquals("1.8", text(window.screen, R.id.et_size_long));
		saveSize(window, "飘窗", "2.4", "0.6", "1.5");
		AppRun.waitForToast("修改成功");
		assertEquals("飘窗", firstRoomSizes().getJSONObject(0).getString("sname"));
		assertEquals("2.4", firstRoomSizes().getJSONObject(0).getString("slength"));

		// Rows are now 飘窗 at 1, 门 at 2 and the add row at 3.
		AppRun.tapRow(list, 2); // 门: deleted on its screen
		AppRun.ForResult door = AppRun.nextForResult(sizes.screen);
		AppRun.click(door.screen.findViewById(R.id.tv_delete));
		AppRun.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		door.giveBack();
		AppRun.waitForToast("删除成功");
		assertEquals(1, firstRoomSizes().size());

		// After the deletion the add row is back at 2; the new 衣柜 then takes row 2 and the add row
		// moves to 3.
		AppRun.tapRow(list, 2); // a wardrobe, deleted by a long press on its row
		saveSize(AppRun.nextForResult(sizes.screen), "衣柜", "1", "0.6", "2");
		AppRun.waitForToast("添加成功");
		assertEquals(2, firstRoomSizes().size());
		AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
		// A long press on the group row or on the add row is declined with false; on a size row it
		// returns true and opens the delete dialog.
		assertFalse(longPress.onItemLongClick(list, null, 0, 0)); // the room's own row
		assertFalse(longPress.onItemLongClick(list, null, 3, 0)); // the add row
		assertTrue(longPress.onItemLongClick(list, null, 2, 0));
		AppRun.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		AppRun.waitForToast("删除成功");
		assertEquals(1, firstRoomSizes().size());
		// Five room groups, and 主卧 expanded with 飘窗 and its add row, give 7 rows.
		assertEquals(5 + 2, list.getAdapter().getCount()); // five rooms, 主卧 open: 飘窗 and the add row

		AppRun.click(sizes.screen.findViewById(R.id.btn_head_left));
		AppRun.comeBack(mine);
		// Returning to my case refreshes the structure list, which labels the size with a metre
		// suffix.
		assertEquals(1, structure.getAdapter().getCount());
		View bayRow = structure.getAdapter().getView(0, null, structure);
		assertEquals("飘窗(米)", text(bayRow, R.id.tv_desgin_name));
		assertEquals("2.4", text(bayRow, R.id.tv_desgin_long));
	}

	/** The "add a picture" area of the page shown in an item editor (an item without a picture). */
	static View uploadArea(Activity editor) {
		// The pager may hold neighbouring pages as children, so the first page whose upload area
		// is visible is used; an item with a picture hides that area.
		ViewGroup pager = (ViewGroup) editor.findViewById(R.id.vp_detail);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View area = pager.getChildAt(i).findViewById(R.id.rl_upload_image);
			if (area.getVisibility() == View.VISIBLE) {
				return area;
			}
		}
		// No visible area means no page lacks a picture, which fails the test.
		throw new AssertionError("no page to add a picture on");
	}

	/** Takes a photo on the camera screen the app opened: a real picture where the app asked for it. */
	static void takePhoto(Activity from, int w, int h, Color color) throws Exception {
		// The camera request's EXTRA_OUTPUT names the file the app expects, so the picture is
		// written at that path before the result is delivered.
		ShadowActivity.IntentForResult camera = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h, color);
		// The result carries no data, so the app has to read the photo from the file it asked for.
		shadowOf(from).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** The user's items of one kind and category as the backend holds them. */
	JSONArray myItems(String list, String category) {
		// The list name is the endpoint and the category travels as id; the data array holds that
		// category's items.
		return app.asUser("mouth.php?s=userApi&m=" + list, "id", category).getJSONArray("data");
	}

	@Test
	public void myMaterialItemIsAddedWithAPhotoEditedAndTheTotalsFollow() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_building_materials);
		ListView types = AppRun.loadedList(mine, R.id.lv_material);
		assertEquals("0", text(mine, R.id.tv_total_money));
		AppRun.tapRow(types, 0);
		Activity floors = AppRun.next(mine);
		assertEquals("地板", text(floors, R.id.tv_head_title));
		ListView items = AppRun.loadedList(floors, R.id.lv_material_detail);
		// A fresh category holds only the add row.
		assertEquals(1, items.getAdapter().getCount()); // only the add row

		AppRun.tapRow(items, 0);
		AppRun.ForResult editor = AppRun.nextForResult(floors);
		AppRun.type(editor.screen, R.id.et_item_name, "实木地板");
		AppRun.type(editor.screen, R.id.et_item_unit_price, "200");
		AppRun.type(editor.screen, R.id.et_item_quantity, "6");
		// Cost is unit price times quantity with two decimals: 200 x 6 = 1200.00, while the
		// backend keeps "1200".
		assertEquals("1200.00", text(editor.screen, R.id.et_item_cost));
		AppRun.click(editor.screen.findViewById(R.id.tv_head_right));
		AppRun.waitForToast("添加成功");
		assertEquals("1200", myItems("decorate_list", "101").getJSONObject(0).getString("cost"));

		// The new item has no picture, so its page shows the upload area; the photo taken there is
		// saved onto the item.
		AppRun.click(uploadArea(editor.screen));
		AppRun.tapInDialog(R.id.btn_take_photo);
		takePhoto(editor.screen, 60, 40, Color.YELLOW);
		AppRun.waitForToast("保存成功");
		BufferedImage photo = ImageIO.read(new URL(myItems("decorate_list", "101").getJSONObject(0).getString("pic")));
		assertEquals(60, photo.getWidth());

		// Quantity 8 gives 8 x 200 = 1600; going back with unsaved changes asks first, and the
		// negative button saves.
		AppRun.type(editor.screen, R.id.et_item_quantity, "8");
		AppRun.click(editor.screen.findViewById(R.id.btn_head_left));
		AppRun.clickDialogButton(AlertDialog.BUTTON_NEGATIVE); // 保存
		AppRun.waitFor("saved and back", editor.screen::isFinishing);
		assertEquals("1600", myItems("decorate_list", "101").getJSONObject(0).getString("cost"));
		editor.giveBack();
		// The saved item plus the add row make 2 rows, and the row shows the new cost with two
		// decimals.
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("1600.00", text(items.getAdapter().getView(0, null, items), R.id.tv_money));

		AppRun.click(floors.findViewById(R.id.btn_head_left));
		AppRun.comeBack(mine);
		// The new cost reaches the tab total, the category's row and, back on Home, the overview's
		// material cost and total.
		assertEquals("1600", text(mine, R.id.tv_total_money));
		assertEquals("1600", text(types.getAdapter().getView(0, null, types), R.id.tv_item_material_price));
		mine.finish();
		AppRun.comeBack(home);
		assertEquals("1600", text(home, R.id.tv_pre_cost_material));
		assertEquals("1600", text(home, R.id.tv_allcost));
	}

	@Test
	public void myFundsItemEditsAreDiscardedOrRefusedTheBuyLinkOpensAndDeleteLowersTheTotal() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// Seeds 3000 x 1 and 50 x 20 = 1000, so the tab total is 4000.
		app.asUser("mouth.php?s=userApi&m=funds_subadd", "category", "201", "item", "水电改造", "unit_price", "3000", "quantity", "1");
		app.asUser("mouth.php?s=userApi&m=funds_subadd", "category", "201", "item", "开关插座", "unit_price", "50", "quantity", "20",
				"remark", "五孔插座 http://shop.deco.example/switch.htm");
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_construction);
		ListView types = AppRun.loadedList(mine, R.id.lv_funds);
		assertEquals("4000", text(mine, R.id.tv_total_money));
		AppRun.tapRow(types, 0);
		Activity plumbing = AppRun.next(mine);
		ListView items = AppRun.loadedList(plumbing, R.id.lv_funds_detail);
		// Two items plus the add row.
		assertEquals(3, items.getAdapter().getCount());
		// The second item's open button takes its link from the remark, which has text before the
		// link.
		AppRun.click(items.getAdapter().getView(1, null, items).findViewById(R.id.btn_openurl)); // the link in the remark
		assertEquals("http://shop.deco.example/switch.htm", shadowOf(plumbing).getNextStartedActivity().getDataString());

		AppRun.tapRow(items, 1);
		AppRun.ForResult editor = AppRun.nextForResult(plumbing);
		assertEquals("开关插座", text(editor.screen, R.id.et_item_name));
		AppRun.click(editor.screen.findViewById(R.id.btn_openurl));
		Intent browser = shadowOf(editor.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.deco.example/switch.htm", browser.getDataString());
		// A shop item link is opened as another item link carrying only the id parameter, with the
		// fragment dropped.
		AppRun.type(editor.screen, R.id.et_remark, "https://detail.tmall.com/item.htm?id=520001002#detail");
		AppRun.click(editor.screen.findViewById(R.id.btn_openurl)); // a shop's item link opens the item
		assertEquals("https://item.taobao.com/item.htm?id=520001002",
				shadowOf(editor.screen).getNextStartedActivity().getDataString());

		// An empty name is refused on save with a toast, and the editor stays open.
		AppRun.type(editor.screen, R.id.et_item_name, "");
		AppRun.click(editor.screen.findViewById(R.id.tv_head_right));
		AppRun.waitForToast("名称不能为空");
		// 60 x 20 = 1200.00 is recomputed on screen, but the positive button in the back dialog
		// discards it, so the backend keeps 50.
		AppRun.type(editor.screen, R.id.et_item_unit_price, "60");
		assertEquals("1200.00", text(editor.screen, R.id.et_item_cost));
		AppRun.click(editor.screen.findViewById(R.id.btn_head_left));
		AppRun.clickDialogButton(AlertDialog.BUTTON_POSITIVE); // 放弃
		assertTrue(editor.screen.isFinishing());
		assertEquals("50", myItems("funds_sublist", "201").getJSONObject(1).getString("unit_price"));
		editor.giveBack();

		// Row 1 opens the last page; deleting it leaves the editor nothing to show, so it
		// finishes.
		AppRun.tapRow(items, 1); // the last page: once it is deleted the editor has no page to show and goes back
		editor = AppRun.nextForResult(plumbing);
		AppRun.click(editor.screen.findViewById(R.id.tv_delete_item));
		AppRun.clickDialogButton(AlertDialog.BUTTON_NEGATIVE); // 确定
		AppRun.waitForToast("删除成功");
		assertTrue(editor.screen.isFinishing());
		assertEquals(1, myItems("funds_sublist", "201").size());
		editor.giveBack();
		// One item plus the add row remain.
		assertEquals(2, items.getAdapter().getCount());

		AppRun.click(plumbing.findViewById(R.id.btn_head_left));
		AppRun.comeBack(mine);
		// Removing the 1000 item leaves 4000 - 1000 = 3000.
		assertEquals("3000", text(mine, R.id.tv_total_money));
	}

	@Test
	public void myFurnitureItemWithAGalleryPictureIsEditedAndGetsAnAlbumPicture() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		// an item with a gallery picture
		app.asUser("mouth.php?s=userApi&m=furniture_subadd", "category", "301", "item", "茶几", "unit_price", "900", "quantity", "1",
				"pic", "item_301_2.png");
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// gone.jpg is never written, so the provider hands the app a path with no file behind it.
		File gone = new File(album, "gone.jpg"); // still listed by the media store, but no longer on the device
		MediaStoreProvider media = MediaStoreProvider.install(gone,
				picture(new File(album, "table.jpg"), 90, 45, Color.MAGENTA));
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_appliances);
		ListView types = AppRun.loadedList(mine, R.id.lv_furniture);
		AppRun.tapRow(types, 0);
		Activity living = AppRun.next(mine);
		ListView items = AppRun.loadedList(living, R.id.lv_furn_detail);
		AppRun.tapRow(items, 0);
		AppRun.ForResult editor = AppRun.nextForResult(living);
		// The item has a picture, so the delete-picture control is shown.
		assertEquals(View.VISIBLE, editor.screen.findViewById(R.id.tv_delete_pic).getVisibility());
		AppRun.type(editor.screen, R.id.et_item_quantity, "2");
		AppRun.click(editor.screen.findViewById(R.id.tv_head_right));
		AppRun.waitForToast("保存成功");
		JSONObject table = myItems("furniture_sublist", "301").getJSONObject(0);
		// 900 x 2 = 1800; the seeded picture name comes back as a URL under /pics/.
		assertEquals("1800", table.getString("cost"));
		assertTrue(table.getString("pic"), table.getString("pic").contains("/pics/item_301_2.png"));

		// Deleting the picture saves the item with an empty pic field, which brings back the
		// upload area used below.
		AppRun.click(editor.screen.findViewById(R.id.tv_delete_pic));
		AppRun.clickDialogButton(AlertDialog.BUTTON_NEGATIVE); // 确定
		AppRun.waitForToast("保存成功");
		assertEquals("", myItems("furniture_sublist", "301").getJSONObject(0).getString("pic"));

		// a picture that cannot be read: nothing goes up, the screen stays usable
		AppRun.click(uploadArea(editor.screen));
		AppRun.tapInDialog(R.id.btn_pick_photo);
		ShadowActivity.IntentForResult pick = shadowOf(editor.screen).getNextStartedActivityForResult();
		// Compared in full here, while the reply test masks the request code to its low 16 bits.
		assertEquals(3021, pick.requestCode);
		// The unreadable picture hides the overlay without storing anything, so the pic field
		// stays empty.
		shadowOf(editor.screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.uri(gone)));
		AppRun.waitFor("the overlay gone", () -> editor.screen.findViewById(R.id.rl_uploadpic).getVisibility() == View.GONE);
		assertEquals("", myItems("furniture_sublist", "301").getJSONObject(0).getString("pic"));

		AppRun.click(uploadArea(editor.screen));
		AppRun.tapInDialog(R.id.btn_pick_photo);
		pick = shadowOf(editor.screen).getNextStartedActivityForResult();
		// The provider's second entry is table.jpg; it is stored under /uploads/ and read back
		// with its width of 90.
		shadowOf(editor.screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(media.uri(media.pictures.get(1))));
		AppRun.waitFor("the album picture on the item", () -> myItems("furniture_sublist", "301").getJSONObject(0)
				.getString("pic").contains("/uploads/"));
		assertEquals(90, ImageIO.read(new URL(myItems("furniture_sublist", "301").getJSONObject(0).getString("pic")))
				.getWidth());
	}

	@Test
	public void myFundsItemIsReplacedFromAFavouriteAndTheTabTotalFollows() throws Exception {
		HomeFragmentActivity home = app.loggedIn();
		int galleryPid = app.servedCases().getJSONObject(0).getIntValue("pid");
		// The first funds item of the first served case in category 201 becomes a favourite, and
		// the user's own item costs 800.
		JSONObject favourite = JSON.parseObject(app.post("mouth.php?s=programApi&m=funds_sublist", "pid",
				String.valueOf(galleryPid), "id", "201")).getJSONArray("data").getJSONObject(0);
		app.asUser("mouth.php?s=userApi&m=favor_add", "id", favourite.getString("id"), "type", "3");
		app.asUser("mouth.php?s=userApi&m=funds_subadd", "category", "201", "item", "旧水电", "unit_price", "800", "quantity", "1");
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_construction);
		ListView types = AppRun.loadedList(mine, R.id.lv_funds);
		assertEquals("800", text(mine, R.id.tv_total_money));
		AppRun.tapRow(types, 0);
		Activity plumbing = AppRun.next(mine);
		ListView items = AppRun.loadedList(plumbing, R.id.lv_funds_detail);

		AppRun.click(items.getAdapter().getView(0, null, items).findViewById(R.id.tv_select_favor));
		AppRun.ForResult favourites = AppRun.nextForResult(plumbing);
		ListView favoured = AppRun.loadedList(favourites.screen, R.id.lv_favor_detail);
		assertEquals(favourite.getString("item"), text(favoured.getAdapter().getView(0, null, favoured), R.id.tv_name));
		AppRun.click(favoured.getAdapter().getView(0, null, favoured).findViewById(R.id.btn_replace));
		// The confirm dialog names the item being replaced, the user's own 旧水电.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("要用此项替换成【旧水电】吗?", shadowOf(confirm).getMessage().toString());
		AppRun.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		AppRun.waitFor("the item replaced", favourites.screen::isFinishing);
		favourites.giveBack();
		// After giveBack the list row already shows the favourite's name, and the backend item
		// carries it too.
		assertEquals(favourite.getString("item"), text(items.getAdapter().getView(0, null, items), R.id.tv_name));
		JSONObject mineNow = myItems("funds_sublist", "201").getJSONObject(0);
		assertEquals(favourite.getString("item"), mineNow.getString("item"));

		AppRun.click(plumbing.findViewById(R.id.btn_head_left));
		AppRun.comeBack(mine);
		// The tab total and the category's row follow the replaced item's cost as the backend
		// reports it.
		assertEquals(mineNow.getString("cost"), text(mine, R.id.tv_total_money));
		assertEquals(mineNow.getString("cost"), text(types.getAdapter().getView(0, null, types), R.id.tv_item_funds_price));
	}
}
