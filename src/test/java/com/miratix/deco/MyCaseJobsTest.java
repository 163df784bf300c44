package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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
import com.miratix.deco.adapter.MyAdapter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The user's own case (issue 8): overview, my design with uploads and sizes, my budget lists and editors. */
@RunWith(RobolectricTestRunner.class)
public class MyCaseJobsTest {
	@Rule
	public final AppRun app = new AppRun();

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A form POST in the session the app's login stored (to seed the user's case or read what the backend holds). */
	JSONObject asUser(String path, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(app.server.host() + "mouth.php?" + path).openConnection();
			c.setRequestProperty("Cookie", RuntimeEnvironment.getApplication()
					.getSharedPreferences("config", Context.MODE_PRIVATE).getString("cookie", ""));
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				assertEquals(path + " " + answer, 0, answer.getIntValue("ret"));
				return answer;
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers, starts the app and logs in through its own login screen. */
	HomeFragmentActivity loggedIn() throws Exception {
		app.register("lily", "secret1");
		HomeFragmentActivity home = app.launch();
		app.login(home, "lily", "secret1");
		return home;
	}

	@Test
	public void overviewShowsMyProgramsCostsAndEachRowOpensItsTab() throws Exception {
		HomeFragmentActivity home = loggedIn();
		asUser("s=userApi&m=decorate_add", "category", "101", "item", "实木地板", "cost", "1200");
		asUser("s=userApi&m=funds_subadd", "category", "201", "item", "水电", "cost", "3000");
		asUser("s=userApi&m=furniture_subadd", "category", "301", "item", "沙发", "cost", "800");
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		AppRun.waitFor("my program", () -> "材料费".equals(text(home, R.id.tv_pre_materials)));
		assertEquals("1200", text(home, R.id.tv_pre_cost_material));
		assertEquals("3000", text(home, R.id.tv_pre_cost_construction));
		assertEquals("800", text(home, R.id.tv_pre_cost_furniture));
		assertEquals("5000", text(home, R.id.tv_allcost));

		int[][] rowToTab = {{R.id.rl_design, R.id.v_design}, {R.id.rl_building_materials, R.id.v_material},
				{R.id.rl_construction, R.id.v_funds}, {R.id.rl_appliances, R.id.v_furniture}};
		for (int[] pair : rowToTab) {
			AppRun.click(home.findViewById(pair[0]));
			Activity mine = AppRun.next(home);
			assertTrue(mine instanceof MyCaseFragmentActivity);
			assertEquals("lily", text(mine, R.id.tv_head_title));
			assertEquals(View.VISIBLE, mine.findViewById(pair[1]).getVisibility());
			mine.finish();
		}
		View picture = home.findViewById(R.id.iv_img); // a tap on the picture opens the design
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, AppRun.next(home).findViewById(R.id.v_design).getVisibility());
	}

	@Test
	public void overviewShowsTheBackendsAnswerWhenTheSessionIsGone() throws Exception {
		HomeFragmentActivity home = loggedIn();
		app.server.stop(); // the backend starts afresh and no longer knows the session
		app.server = BackendServer.start();
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		AppRun.waitFor("the refusal", () -> "请先登录".equals(AppRun.toast()));
		assertEquals("建材", text(home, R.id.tv_pre_materials)); // the layout's own, nothing bound
		assertEquals("0", text(home, R.id.tv_allcost));
	}

	/** Writes a real picture (JPEG or PNG by the name) of the given size, one colour. */
	static File picture(File file, int w, int h, Color color) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		String name = file.getName();
		ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
		return file;
	}

	/** Android's media store as the album sees it: the pictures on the device, by id. */
	public static class MediaStoreProvider extends ContentProvider {
		final List<File> pictures = new ArrayList<File>();

		static MediaStoreProvider install(File... files) {
			MediaStoreProvider provider = new MediaStoreProvider();
			for (File f : files) {
				provider.pictures.add(f);
			}
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
			return provider;
		}

		Uri uri(File f) {
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(pictures.indexOf(f) + 1));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED};
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < pictures.size(); i++) {
				File f = pictures.get(i);
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(uri(f))) {
					MatrixCursor.RowBuilder row = c.newRow();
					row.add(MediaStore.Images.Media._ID, i + 1).add(MediaStore.Images.Media.DATA, f.getAbsolutePath())
							.add(MediaStore.Images.Media.MIME_TYPE, f.getName().endsWith(".png") ? "image/png" : "image/jpeg")
							.add(MediaStore.Images.Media.DATE_MODIFIED, i);
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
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
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		AppRun.waitFor("my program", () -> "材料费".equals(text(home, R.id.tv_pre_materials)));
		AppRun.click(home.findViewById(row));
		return (MyCaseFragmentActivity) AppRun.next(home);
	}

	@Test
	public void myDesignLoadsSavesTheDemandAndUploadsAlbumPictures() throws Exception {
		HomeFragmentActivity home = loggedIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		List<File> onDevice = new ArrayList<File>(Arrays.asList(picture(new File(album, "a.jpg"), 64, 48, Color.RED),
				picture(new File(album, "b.png"), 40, 30, Color.GREEN), picture(new File(album, "c.jpg"), 30, 60, Color.BLUE)));
		for (int i = 0; i < 18; i++) {
			onDevice.add(picture(new File(album, "x" + i + ".jpg"), 8, 8, Color.GRAY));
		}
		MediaStoreProvider.install(onDevice.toArray(new File[0]));
		new File(album, "notes.txt").createNewFile();

		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design and messages", () -> ((ExpandableListView) mine
				.findViewById(R.id.exlv_msg)).getExpandableListAdapter() != null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_selectedpic).getVisibility());

		AppRun.click(mine.findViewById(R.id.et_deco_demand));
		AppRun.ForResult demand = AppRun.nextForResult(mine);
		AppRun.type(demand.screen, R.id.et_deco_demand, "简约风格，多留收纳");
		AppRun.click(demand.screen.findViewById(R.id.btn_demand_sumbit));
		demand.giveBack();
		AppRun.waitFor("the demand saved", () -> "需求已保存".equals(AppRun.toast()));
		assertEquals("简约风格，多留收纳", text(mine, R.id.et_deco_demand));
		assertEquals("简约风格，多留收纳", asUser("s=userApi&m=my_design")
				.getJSONObject("data").getString("requirement"));
		AppRun.click(mine.findViewById(R.id.et_deco_demand)); // an emptied demand is not sent
		demand = AppRun.nextForResult(mine);
		assertEquals("简约风格，多留收纳", text(demand.screen, R.id.et_deco_demand));
		AppRun.type(demand.screen, R.id.et_deco_demand, "");
		AppRun.click(demand.screen.findViewById(R.id.btn_demand_sumbit));
		demand.giveBack();
		assertEquals("简约风格，多留收纳", text(mine, R.id.et_deco_demand));
		assertEquals("简约风格，多留收纳", asUser("s=userApi&m=my_design")
				.getJSONObject("data").getString("requirement"));

		AppRun.click(mine.findViewById(R.id.ll_selectedpic));
		tapInDialog(R.id.btn_pick_photo);
		AppRun.ForResult pick = AppRun.nextForResult(mine);
		GridView grid = (GridView) pick.screen.findViewById(R.id.id_gridView);
		AppRun.waitFor("the album", () -> grid.getAdapter() != null);
		MyAdapter cells = (MyAdapter) grid.getAdapter();
		assertEquals(21, cells.getCount()); // the pictures only
		List<Integer> order = new ArrayList<Integer>();
		for (String name : new String[] {"a.jpg", "b.png", "c.jpg"}) {
			order.add(names(cells).indexOf(name));
		}
		for (int i = 0; i < cells.getCount(); i++) {
			if (!order.contains(i)) {
				order.add(i);
			}
		}
		for (int i : order) {
			AppRun.click(cells.getView(i, null, grid).findViewById(R.id.id_item_image));
		}
		assertEquals("最多选20张", AppRun.toast());
		assertEquals("20/20确定", text(pick.screen, R.id.btn_ok));
		for (int i : order.subList(3, 20)) {
			AppRun.click(cells.getView(i, null, grid).findViewById(R.id.id_item_image));
		}
		assertEquals("3/20确定", text(pick.screen, R.id.btn_ok));
		AppRun.click(pick.screen.findViewById(R.id.btn_ok));
		pick.giveBack();
		AppRun.waitFor("three uploads", () -> mine.findViewById(R.id.rl_uploadpic).getVisibility() == View.GONE
				&& myPictures().size() == 3);
		assertEquals("3/3", text(mine, R.id.tv_page));
		List<String> sizes = new ArrayList<String>();
		for (Object pic : myPictures()) {
			BufferedImage stored = ImageIO.read(new URL(((JSONObject) pic).getString("name")));
			sizes.add(stored.getWidth() + "x" + stored.getHeight());
		}
		assertEquals(Arrays.asList("64x48", "40x30", "30x60"), sizes);
		assertEquals("图片上传成功，正在提交到服务器！", text(mine, R.id.tv_upload_process));
		assertEquals("一共有3图片，当前正在上传第3张", text(mine, R.id.tv_upload_process_count));

		AppRun.click(mine.findViewById(R.id.tv_selectedpic)); // a second batch: the same picture goes up again
		tapInDialog(R.id.btn_pick_photo);
		AppRun.ForResult again = AppRun.nextForResult(mine);
		GridView grid2 = (GridView) again.screen.findViewById(R.id.id_gridView);
		AppRun.waitFor("the album", () -> grid2.getAdapter() != null);
		AppRun.click(grid2.getAdapter().getView(names(grid2.getAdapter()).indexOf("a.jpg"), null, grid2)
				.findViewById(R.id.id_item_image));
		AppRun.click(again.screen.findViewById(R.id.btn_ok));
		again.giveBack();
		AppRun.waitFor("the fourth upload", () -> mine.findViewById(R.id.rl_uploadpic).getVisibility() == View.GONE);
		assertEquals("4/4", text(mine, R.id.tv_page));
		assertEquals(4, myPictures().size());

		// back on the overview, my program is loaded again and shows the first picture
		ImageView overviewPicture = (ImageView) home.findViewById(R.id.iv_img);
		mine.finish();
		AppRun.backTo(home);
		AppRun.waitFor("the overview picture", () -> overviewPicture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) overviewPicture.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void myDesignAlbumUploadReportsAFailureWhenTheBackendIsGone() throws Exception {
		HomeFragmentActivity home = loggedIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreProvider.install(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"),
				20, 20, Color.RED));
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design", () -> mine.findViewById(R.id.ll_selectedpic).hasOnClickListeners());
		AppRun.click(mine.findViewById(R.id.ll_selectedpic));
		tapInDialog(R.id.btn_pick_photo);
		AppRun.ForResult pick = AppRun.nextForResult(mine);
		GridView grid = (GridView) pick.screen.findViewById(R.id.id_gridView);
		AppRun.waitFor("the album", () -> grid.getAdapter() != null);
		AppRun.click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image));
		AppRun.click(pick.screen.findViewById(R.id.btn_ok));
		app.server.stop();
		try {
			pick.giveBack();
			AppRun.waitFor("the failure shown", () -> "图片上传失败".equals(AppRun.toast()));
			assertEquals(View.GONE, mine.findViewById(R.id.rl_uploadpic).getVisibility());
		} finally {
			app.server = BackendServer.start();
		}
	}

	static List<String> names(ListAdapter cells) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cells.getCount(); i++) {
			names.add((String) cells.getItem(i));
		}
		return names;
	}

	/** The pictures of the user's design as the backend holds them. */
	JSONArray myPictures() {
		return asUser("s=userApi&m=my_design").getJSONObject("data").getJSONArray("piclist");
	}

	/** Taps a button of the dialog shown last. */
	static void tapInDialog(int id) {
		AppRun.click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	@Test
	public void myDesignTakesAPhotoPicksOneAddsAFavouriteAndDeletesOne() throws Exception {
		HomeFragmentActivity home = loggedIn();
		int galleryPid = JSON.parseObject(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"))
				.getJSONObject("data").getJSONArray("programlist").getJSONObject(0).getIntValue("pid");
		JSONObject galleryPic = JSON.parseObject(app.post("mouth.php?s=programApi&m=design", "pid",
				String.valueOf(galleryPid))).getJSONObject("data").getJSONArray("piclist").getJSONObject(0);
		asUser("s=userApi&m=favor_add", "id", galleryPic.getString("picid"), "type", "1");
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		MediaStoreProvider media = MediaStoreProvider.install(picture(new File(album, "d.jpg"), 50, 20, Color.ORANGE));
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design", () -> mine.findViewById(R.id.btn_select_pic).hasOnClickListeners());

		// the camera: the photo lands where the app asked
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		tapInDialog(R.id.btn_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80, 60, Color.CYAN);
		shadowOf(mine).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitForToast("上传成功");
		assertEquals(1, myPictures().size());
		assertEquals("1/1", text(mine, R.id.tv_page));

		// one picture from the album
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		tapInDialog(R.id.btn_pick_photo);
		ShadowActivity.IntentForResult album1 = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album1.intent.getAction());
		shadowOf(mine).receiveResult(album1.intent, Activity.RESULT_OK,
				new Intent().setData(media.uri(media.pictures.get(0))));
		waitForToast("上传成功");
		assertEquals(2, myPictures().size());
		assertEquals("2/2", text(mine, R.id.tv_page));

		// a favourite picture
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		tapInDialog(R.id.btn_favor_photo);
		AppRun.ForResult favor = AppRun.nextForResult(mine);
		AppRun.waitFor("my favourite pictures", () -> "1/1".equals(text(favor.screen, R.id.tv_page)));
		AppRun.click(favor.screen.findViewById(R.id.btn_replace));
		AppRun.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		AppRun.waitFor("the favourite added", favor.screen::isFinishing);
		favor.giveBack();
		assertEquals("3/3", text(mine, R.id.tv_page));
		assertEquals(galleryPic.getString("name"), myPictures().getJSONObject(2).getString("name"));

		// delete the one shown (the favourite)
		AppRun.click(mine.findViewById(R.id.btn_delete_pic));
		AppRun.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
		waitForToast("删除成功");
		assertEquals(2, myPictures().size());
		assertTrue(myPictures().toJSONString().indexOf(galleryPic.getString("name")) < 0);
	}

	/** Taps the reply row under the designer's first message. */
	static void tapReply(Activity mine) {
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.exlv_msg);
		ExpandableListAdapter messages = list.getExpandableListAdapter();
		int replyRow = messages.getChildrenCount(0) - 1;
		AppRun.click(messages.getChildView(0, replyRow, true, null, list));
	}

	static void pressBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines of the first message thread as the backend holds them. */
	JSONArray firstThread() {
		return asUser("s=msgApi&m=listmsg_my", "scene", "1").getJSONArray("data").getJSONObject(0).getJSONArray("info");
	}

	@Test
	public void myDesignRepliesToTheDesignerWithTextOrAPhoto() throws Exception {
		HomeFragmentActivity home = loggedIn();
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.exlv_msg);
		AppRun.waitFor("the messages", () -> list.getExpandableListAdapter() != null);

		tapReply(mine);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_msg_input).getVisibility());
		assertEquals("对设计师 林夕说...", ((TextView) mine.findViewById(R.id.et_msg)).getHint().toString());
		AppRun.type(mine, R.id.et_msg, "  ");
		AppRun.click(mine.findViewById(R.id.btn_submit_msg));
		assertEquals("留言内容不能为空!", AppRun.toast());
		assertEquals(1, firstThread().size());

		AppRun.type(mine, R.id.et_msg, "客厅想要浅色地板");
		AppRun.click(mine.findViewById(R.id.btn_submit_msg));
		AppRun.waitFor("the text reply", () -> firstThread().size() == 2);
		assertEquals("客厅想要浅色地板", firstThread().getJSONObject(1).getString("content"));
		assertEquals(View.GONE, mine.findViewById(R.id.ll_msg_input).getVisibility());
		AppRun.waitFor("the messages reloaded", () -> list.getExpandableListAdapter().getChildrenCount(0) == 3);

		tapReply(mine);
		pressBack(mine); // back first closes the reply box
		assertEquals(View.GONE, mine.findViewById(R.id.ll_msg_input).getVisibility());
		assertFalse(mine.isFinishing());
		tapReply(mine);
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		tapInDialog(R.id.btn_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(mine).getNextStartedActivityForResult();
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 32, 32, Color.PINK);
		shadowOf(mine).receiveResult(camera.intent, Activity.RESULT_OK, null);
		AppRun.waitFor("the photo reply", () -> firstThread().size() == 3);
		String pic = firstThread().getJSONObject(2).getString("pic");
		assertEquals("32x32", ImageIO.read(new URL(pic)).getWidth() + "x" + ImageIO.read(new URL(pic)).getHeight());
		assertEquals(0, myPictures().size());

		// the next camera picture goes to the design again, not to the thread
		AppRun.click(mine.findViewById(R.id.btn_select_pic));
		tapInDialog(R.id.btn_take_photo);
		assertEquals(3022, shadowOf(mine).getNextStartedActivityForResult().requestCode & 0xffff);
		pressBack(mine);
		assertTrue(mine.isFinishing());
	}

	/** The sizes of the user's first room as the backend holds them. */
	JSONArray firstRoomSizes() {
		return asUser("s=userApi&m=my_design").getJSONObject("data").getJSONArray("sizelist")
				.getJSONObject(0).getJSONArray("size_tpl");
	}

	/** Taps a row (room, size or add row) of the room size list, counted as the list shows them. */
	static void tapRow(Activity sizes, int flatPosition) {
		ExpandableListView list = (ExpandableListView) sizes.findViewById(R.id.exlv_room_size);
		list.performItemClick(list.getAdapter().getView(flatPosition, null, list), flatPosition, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills in the size screen and saves. */
	static void saveSize(AppRun.ForResult size, String name, String length, String width, String height) {
		AppRun.type(size.screen, R.id.et_size_name, name);
		AppRun.type(size.screen, R.id.et_size_long, length);
		AppRun.type(size.screen, R.id.et_size_width, width);
		AppRun.type(size.screen, R.id.et_size_height, height);
		AppRun.click(size.screen.findViewById(R.id.btn_size_sumbit));
		size.giveBack();
	}

	@Test
	public void myDesignRoomSizesAreAddedEditedAndDeleted() throws Exception {
		HomeFragmentActivity home = loggedIn();
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_design);
		AppRun.waitFor("my design", () -> mine.findViewById(R.id.tv_more_size).hasOnClickListeners());
		ListView structure = (ListView) mine.findViewById(R.id.lv_structure_detail);
		assertEquals(0, structure.getAdapter().getCount());

		AppRun.click(mine.findViewById(R.id.tv_more_size));
		AppRun.ForResult sizes = AppRun.nextForResult(mine);
		ExpandableListView list = (ExpandableListView) sizes.screen.findViewById(R.id.exlv_room_size);
		assertEquals("主卧", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText());

		tapRow(sizes.screen, 1); // the add row of 主卧
		saveSize(AppRun.nextForResult(sizes.screen), "窗户", "1.8", "0.2", "1.5");
		waitForToast("添加成功");
		tapRow(sizes.screen, 2);
		saveSize(AppRun.nextForResult(sizes.screen), "门", "0.9", "0.1", "2.1");
		waitForToast("添加成功");
		assertEquals(2, firstRoomSizes().size());

		tapRow(sizes.screen, 1); // 窗户: only its name changes
		AppRun.ForResult window = AppRun.nextForResult(sizes.screen);
		assertEquals("1.8", text(window.screen, R.id.et_size_long));
		saveSize(window, "飘窗", "1.8", "0.2", "1.5");
		waitForToast("修改成功");
		assertEquals("飘窗", firstRoomSizes().getJSONObject(0).getString("sname"));
		tapRow(sizes.screen, 1);
		AppRun.ForResult bay = AppRun.nextForResult(sizes.screen);
		saveSize(bay, "飘窗", "2.4", "0.6", "1.5");
		waitForToast("修改成功");
		assertEquals("2.4", firstRoomSizes().getJSONObject(0).getString("slength"));

		tapRow(sizes.screen, 2); // 门: deleted on its screen
		AppRun.ForResult door = AppRun.nextForResult(sizes.screen);
		AppRun.click(door.screen.findViewById(R.id.tv_delete));
		AppRun.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		door.giveBack();
		waitForToast("删除成功");
		assertEquals(1, firstRoomSizes().size());

		tapRow(sizes.screen, 2); // a wardrobe, deleted by a long press on its row
		saveSize(AppRun.nextForResult(sizes.screen), "衣柜", "1", "0.6", "2");
		waitForToast("添加成功");
		assertEquals(2, firstRoomSizes().size());
		AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
		assertFalse(longPress.onItemLongClick(list, null, 0, 0)); // the room's own row
		assertFalse(longPress.onItemLongClick(list, null, 3, 0)); // the add row
		assertTrue(longPress.onItemLongClick(list, null, 2, 0));
		AppRun.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
		waitForToast("删除成功");
		assertEquals(1, firstRoomSizes().size());
		assertEquals(5 + 2, list.getAdapter().getCount()); // five rooms, 主卧 open: 飘窗 and the add row

		AppRun.click(sizes.screen.findViewById(R.id.btn_head_left));
		AppRun.backTo(mine);
		assertEquals(1, structure.getAdapter().getCount());
		View bayRow = structure.getAdapter().getView(0, null, structure);
		assertEquals("飘窗(米)", text(bayRow, R.id.tv_desgin_name));
		assertEquals("2.4", text(bayRow, R.id.tv_desgin_long));
	}

	/** Taps a row of a list as the user does. */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "add a picture" area of the page shown in an item editor (an item without a picture). */
	static View uploadArea(Activity editor) {
		ViewGroup pager = (ViewGroup) editor.findViewById(R.id.vp_detail);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View area = pager.getChildAt(i).findViewById(R.id.rl_upload_image);
			if (area.getVisibility() == View.VISIBLE) {
				return area;
			}
		}
		throw new AssertionError("no page to add a picture on");
	}

	/** Takes a photo on the camera screen the app opened: a real picture where the app asked for it. */
	static void takePhoto(Activity from, int w, int h, Color color) throws Exception {
		ShadowActivity.IntentForResult camera = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h, color);
		shadowOf(from).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Waits for a toast with this text shown after the last wait (or the start). */
	static void waitForToast(String text) {
		AppRun.waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	static void tapDialogButton(int which) {
		AppRun.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
	}

	/** The user's items of one kind and category as the backend holds them. */
	JSONArray myItems(String list, String category) {
		return asUser("s=userApi&m=" + list, "id", category).getJSONArray("data");
	}

	@Test
	public void myMaterialItemIsAddedWithAPhotoEditedAndTheTotalsFollow() throws Exception {
		HomeFragmentActivity home = loggedIn();
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_building_materials);
		ListView types = (ListView) mine.findViewById(R.id.lv_material);
		AppRun.waitFor("my materials", () -> types.getAdapter() != null);
		assertEquals("0", text(mine, R.id.tv_total_money));
		tapRow(types, 0);
		Activity floors = AppRun.next(mine);
		assertEquals("地板", text(floors, R.id.tv_head_title));
		ListView items = (ListView) floors.findViewById(R.id.lv_material_detail);
		AppRun.waitFor("the floor items", () -> items.getAdapter() != null);
		assertEquals(1, items.getAdapter().getCount()); // only the add row

		tapRow(items, 0);
		AppRun.ForResult editor = AppRun.nextForResult(floors);
		AppRun.type(editor.screen, R.id.et_item_name, "实木地板");
		AppRun.type(editor.screen, R.id.et_item_unit_price, "200");
		AppRun.type(editor.screen, R.id.et_item_quantity, "6");
		assertEquals("1200.00", text(editor.screen, R.id.et_item_cost));
		AppRun.click(editor.screen.findViewById(R.id.tv_head_right));
		waitForToast("添加成功");
		assertEquals("1200", myItems("decorate_list", "101").getJSONObject(0).getString("cost"));

		AppRun.click(uploadArea(editor.screen));
		tapInDialog(R.id.btn_take_photo);
		takePhoto(editor.screen, 60, 40, Color.YELLOW);
		waitForToast("保存成功");
		BufferedImage photo = ImageIO.read(new URL(myItems("decorate_list", "101").getJSONObject(0).getString("pic")));
		assertEquals(60, photo.getWidth());

		AppRun.type(editor.screen, R.id.et_item_quantity, "8");
		AppRun.click(editor.screen.findViewById(R.id.btn_head_left));
		tapDialogButton(AlertDialog.BUTTON_NEGATIVE); // 保存
		AppRun.waitFor("saved and back", editor.screen::isFinishing);
		assertEquals("1600", myItems("decorate_list", "101").getJSONObject(0).getString("cost"));
		editor.giveBack();
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("1600.00", text(items.getAdapter().getView(0, null, items), R.id.tv_money));

		AppRun.click(floors.findViewById(R.id.btn_head_left));
		AppRun.backTo(mine);
		assertEquals("1600", text(mine, R.id.tv_total_money));
		assertEquals("1600", text(types.getAdapter().getView(0, null, types), R.id.tv_item_material_price));
		mine.finish();
		AppRun.backTo(home);
		assertEquals("1600", text(home, R.id.tv_pre_cost_material));
		assertEquals("1600", text(home, R.id.tv_allcost));
	}

	@Test
	public void myFundsItemEditsAreDiscardedOrRefusedTheBuyLinkOpensAndDeleteLowersTheTotal() throws Exception {
		HomeFragmentActivity home = loggedIn();
		asUser("s=userApi&m=funds_subadd", "category", "201", "item", "水电改造", "unit_price", "3000", "quantity", "1");
		asUser("s=userApi&m=funds_subadd", "category", "201", "item", "开关插座", "unit_price", "50", "quantity", "20",
				"remark", "http://shop.deco.example/switch.htm");
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_construction);
		ListView types = (ListView) mine.findViewById(R.id.lv_funds);
		AppRun.waitFor("my funds", () -> types.getAdapter() != null);
		assertEquals("4000", text(mine, R.id.tv_total_money));
		tapRow(types, 0);
		Activity plumbing = AppRun.next(mine);
		ListView items = (ListView) plumbing.findViewById(R.id.lv_funds_detail);
		AppRun.waitFor("the items", () -> items.getAdapter() != null);
		assertEquals(3, items.getAdapter().getCount());

		tapRow(items, 1);
		AppRun.ForResult editor = AppRun.nextForResult(plumbing);
		assertEquals("开关插座", text(editor.screen, R.id.et_item_name));
		AppRun.click(editor.screen.findViewById(R.id.btn_openurl));
		Intent browser = shadowOf(editor.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.deco.example/switch.htm", browser.getDataString());

		AppRun.type(editor.screen, R.id.et_item_name, "");
		AppRun.click(editor.screen.findViewById(R.id.tv_head_right));
		AppRun.waitFor("the refusal", () -> "名称不能为空".equals(AppRun.toast()));
		AppRun.type(editor.screen, R.id.et_item_unit_price, "60");
		assertEquals("1200.00", text(editor.screen, R.id.et_item_cost));
		AppRun.click(editor.screen.findViewById(R.id.btn_head_left));
		tapDialogButton(AlertDialog.BUTTON_POSITIVE); // 放弃
		assertTrue(editor.screen.isFinishing());
		assertEquals("50", myItems("funds_sublist", "201").getJSONObject(1).getString("unit_price"));
		editor.giveBack();

		tapRow(items, 1); // the last page: once it is deleted the editor has no page to show and goes back
		editor = AppRun.nextForResult(plumbing);
		AppRun.click(editor.screen.findViewById(R.id.tv_delete_item));
		tapDialogButton(AlertDialog.BUTTON_NEGATIVE); // 确定
		AppRun.waitFor("the item deleted", () -> "删除成功".equals(AppRun.toast()));
		assertTrue(editor.screen.isFinishing());
		assertEquals(1, myItems("funds_sublist", "201").size());
		editor.giveBack();
		assertEquals(2, items.getAdapter().getCount());

		AppRun.click(plumbing.findViewById(R.id.btn_head_left));
		AppRun.backTo(mine);
		assertEquals("3000", text(mine, R.id.tv_total_money));
	}

	@Test
	public void myFurnitureItemWithAGalleryPictureIsEditedAndGetsAnAlbumPicture() throws Exception {
		HomeFragmentActivity home = loggedIn();
		// an item with a gallery picture
		asUser("s=userApi&m=furniture_subadd", "category", "301", "item", "茶几", "unit_price", "900", "quantity", "1",
				"pic", "item_301_2.png");
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		File gone = new File(album, "gone.jpg"); // still listed by the media store, but no longer on the device
		MediaStoreProvider media = MediaStoreProvider.install(gone,
				picture(new File(album, "table.jpg"), 90, 45, Color.MAGENTA));
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_appliances);
		ListView types = (ListView) mine.findViewById(R.id.lv_furniture);
		AppRun.waitFor("my furniture", () -> types.getAdapter() != null);
		tapRow(types, 0);
		Activity living = AppRun.next(mine);
		ListView items = (ListView) living.findViewById(R.id.lv_furn_detail);
		AppRun.waitFor("the items", () -> items.getAdapter() != null);
		tapRow(items, 0);
		AppRun.ForResult editor = AppRun.nextForResult(living);
		assertEquals(View.VISIBLE, editor.screen.findViewById(R.id.tv_delete_pic).getVisibility());
		AppRun.type(editor.screen, R.id.et_item_quantity, "2");
		AppRun.click(editor.screen.findViewById(R.id.tv_head_right));
		waitForToast("保存成功");
		JSONObject table = myItems("furniture_sublist", "301").getJSONObject(0);
		assertEquals("1800", table.getString("cost"));
		assertTrue(table.getString("pic"), table.getString("pic").contains("/pics/item_301_2.png"));

		AppRun.click(editor.screen.findViewById(R.id.tv_delete_pic));
		tapDialogButton(AlertDialog.BUTTON_NEGATIVE); // 确定
		waitForToast("保存成功");
		assertEquals("", myItems("furniture_sublist", "301").getJSONObject(0).getString("pic"));

		// a picture that cannot be read: nothing goes up, the screen stays usable
		AppRun.click(uploadArea(editor.screen));
		tapInDialog(R.id.btn_pick_photo);
		ShadowActivity.IntentForResult pick = shadowOf(editor.screen).getNextStartedActivityForResult();
		assertEquals(3021, pick.requestCode);
		shadowOf(editor.screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.uri(gone)));
		AppRun.waitFor("the overlay gone", () -> editor.screen.findViewById(R.id.rl_uploadpic).getVisibility() == View.GONE);
		assertEquals("", myItems("furniture_sublist", "301").getJSONObject(0).getString("pic"));

		AppRun.click(uploadArea(editor.screen));
		tapInDialog(R.id.btn_pick_photo);
		pick = shadowOf(editor.screen).getNextStartedActivityForResult();
		shadowOf(editor.screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(media.uri(media.pictures.get(1))));
		AppRun.waitFor("the album picture on the item", () -> myItems("furniture_sublist", "301").getJSONObject(0)
				.getString("pic").contains("/uploads/"));
		assertEquals(90, ImageIO.read(new URL(myItems("furniture_sublist", "301").getJSONObject(0).getString("pic")))
				.getWidth());
	}

	@Test
	public void myFundsItemIsReplacedFromAFavouriteAndTheTabTotalFollows() throws Exception {
		HomeFragmentActivity home = loggedIn();
		int galleryPid = JSON.parseObject(app.post("mouth.php?s=homeApi&m=all_list", "page", "1"))
				.getJSONObject("data").getJSONArray("programlist").getJSONObject(0).getIntValue("pid");
		JSONObject favourite = JSON.parseObject(app.post("mouth.php?s=programApi&m=funds_sublist", "pid",
				String.valueOf(galleryPid), "id", "201")).getJSONArray("data").getJSONObject(0);
		asUser("s=userApi&m=favor_add", "id", favourite.getString("id"), "type", "3");
		asUser("s=userApi&m=funds_subadd", "category", "201", "item", "旧水电", "unit_price", "800", "quantity", "1");
		MyCaseFragmentActivity mine = openMine(home, R.id.rl_construction);
		ListView types = (ListView) mine.findViewById(R.id.lv_funds);
		AppRun.waitFor("my funds", () -> types.getAdapter() != null);
		assertEquals("800", text(mine, R.id.tv_total_money));
		tapRow(types, 0);
		Activity plumbing = AppRun.next(mine);
		ListView items = (ListView) plumbing.findViewById(R.id.lv_funds_detail);
		AppRun.waitFor("the items", () -> items.getAdapter() != null);

		AppRun.click(items.getAdapter().getView(0, null, items).findViewById(R.id.tv_select_favor));
		AppRun.ForResult favourites = AppRun.nextForResult(plumbing);
		ListView favoured = (ListView) favourites.screen.findViewById(R.id.lv_favor_detail);
		AppRun.waitFor("my favourite items", () -> favoured.getAdapter() != null);
		assertEquals(favourite.getString("item"), text(favoured.getAdapter().getView(0, null, favoured), R.id.tv_name));
		AppRun.click(favoured.getAdapter().getView(0, null, favoured).findViewById(R.id.btn_replace));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("要用此项替换成【旧水电】吗?", shadowOf(confirm).getMessage().toString());
		tapDialogButton(AlertDialog.BUTTON_POSITIVE);
		AppRun.waitFor("the item replaced", favourites.screen::isFinishing);
		favourites.giveBack();
		assertEquals(favourite.getString("item"), text(items.getAdapter().getView(0, null, items), R.id.tv_name));
		JSONObject mineNow = myItems("funds_sublist", "201").getJSONObject(0);
		assertEquals(favourite.getString("item"), mineNow.getString("item"));

		AppRun.click(plumbing.findViewById(R.id.btn_head_left));
		AppRun.backTo(mine);
		assertEquals(mineNow.getString("cost"), text(mine, R.id.tv_total_money));
		assertEquals(mineNow.getString("cost"), text(types.getAdapter().getView(0, null, types), R.id.tv_item_funds_price));
	}
}
