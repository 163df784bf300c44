/*
 * Robolectric tests that drive the account screens through their views against a backend server
 * held by the AppRun rule: password and QQ login, a Weibo sign-in, the register wizard, the older
 * multi-screen registration and logout. Each test starts Home, opens screens by tapping, waits for
 * background answers and then checks toasts, shown texts, saved preferences and ApiConfig.loginId.
 * Shared helpers reach the login screen, walk the wizard, fill the user form and check how a
 * screen reacts when the server is down or answers with a web page.
 */
package com.miratix.deco;

import static com.miratix.deco.AppRun.click;
import static com.miratix.deco.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.miratix.deco.activity.FavorCaseActivity;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.activity.HouseFunctionActivity;
import com.miratix.deco.activity.HouseStructureActivity;
import com.miratix.deco.activity.RegActivity;
import com.miratix.deco.activity.SelectInfoActivity;
import com.miratix.deco.fragment.MyCaseFragment;
import com.miratix.deco.fragment.NoLoginFragment;
import com.miratix.deco.utils.Md5Util;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The account jobs: login (password, QQ), the register wizard, the older register flow, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own AppRun; noAnswerThenAPage
	 * swaps its server for a fresh one.
	 */
	@Rule
	public final AppRun app = new AppRun();

	/**
	 * A text toast as Android makes it for an app that targets API 19 (the manifest's): its message in a
	 * LinearLayout (getView), which the wizard's error toast adds a picture to; Robolectric's has no view.
	 */
	@Implements(Toast.class)
	public static class ToastWithView extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// Robolectric's own toast is built first and then given a LinearLayout holding one
			// TextView with the text, so code that takes getView() and adds a child finds a
			// ViewGroup; only the test naming this in @Config uses it.
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout layout = new LinearLayout(context);
			TextView message = new TextView(context);
			message.setText(text);
			layout.addView(message);
			toast.setView(layout);
			return toast;
		}
	}

	/** The login screen that Home's no-login tab opens (request 9999). */
	static AppRun.ForResult loginFromTheNoLoginTab(HomeFragmentActivity home) throws Exception {
		// With nobody logged in the My Case tab shows NoLoginFragment, whose button starts the
		// login screen for a result.
		click(home.findViewById(R.id.rl_bottom_mycase));
		assertTrue(AppRun.shownTab(home) instanceof NoLoginFragment);
		click(home.findViewById(R.id.btn_to_login));
		return AppRun.nextForResult(home);
	}

	/** Waits until the app's tasks on AsyncTask's serial executor have run and their answers are handled. */
	static void waitForTasks() {
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks one at a time in order, so this marker only runs after
		// every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		AppRun.waitFor("the app's background tasks", done::get);
	}

	/** The register wizard past its first two steps (the structure as it starts, one room function). */
	static void toTheLastStep(Activity wizard) {
		// One room function is enough because the starting structure needs only one.
		click(wizard.findViewById(R.id.btn_next));
		AppRun.tapRow((ListView) wizard.findViewById(R.id.lv_function), 0);
		click(wizard.findViewById(R.id.btn_next));
	}

	static void fillUserInfo(Activity screen, String name, String password, String nick) {
		// The password goes into both fields so the confirmation matches.
		AppRun.type(screen, R.id.et_username, name);
		AppRun.type(screen, R.id.et_user_pwd, password);
		AppRun.type(screen, R.id.et_confirm_pwd, password);
		AppRun.type(screen, R.id.et_nickname, nick);
	}

	/** Taps the button with this id and waits for the task it starts; the latest toast. */
	static String tapAndWait(Activity screen, int id) {
		click(screen.findViewById(id));
		waitForTasks();
		return AppRun.toast();
	}

	/**
	 * No answer, then a web page for one: each says so and leaves the registration's button for another
	 * tap; then the backend starts again.
	 */
	void noAnswerThenAPage(Activity screen, int button) throws Exception {
		// With the backend stopped the request gets no answer: the network error toast shows, the
		// screen stays open, no loginId is saved and the button can be tapped again.
		app.server.stop();
		assertEquals("网络连接失败，请检查网络", tapAndWait(screen, button));
		assertFalse(screen.isFinishing());
		assertEquals("", AppRun.prefs().getString("loginId", ""));
		assertTrue(screen.findViewById(button).isClickable());
		View loading = screen.findViewById(R.id.rl_loading); // the older screen's overlay, gone again
		assertTrue(loading == null || loading.getVisibility() == View.GONE);
		// A 200 answer whose body is HTML cannot be parsed as JSON and gives the parse error
		// toast.
		HttpServer page = app.serverAnswering(200, "<html><body>系统维护中</body></html>");
		try {
			assertEquals("数据解析错误", tapAndWait(screen, button));
			assertTrue(screen.findViewById(button).isClickable());
		} finally {
			// Stopped in finally so the page server does not outlive a failed assertion.
			page.stop(0);
		}
		// The caller's later steps reach the new server through app.server.
		app.server = BackendServer.start();
	}

	/** Whether the backend logs this user in with this password (hashed as the app does). */
	boolean backendLogsIn(String name, String password) throws Exception {
		// The backend accepts the login when its JSON answer has ret 0.
		String hash = Md5Util.md5(password + RuntimeEnvironment.getApplication().getString(R.string.key));
		return JSON.parseObject(app.post("mouth.php?s=authApi&m=login", "name", name, "password", hash))
				.getIntValue("ret") == 0;
	}

	@Test
	public void loginFromTheNoLoginTabShowsTheUsersCase() throws Exception {
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		AppRun.ForResult login = loginFromTheNoLoginTab(home);
		AppRun.submitLogin(login.screen, "lisi", "secret1");
		AppRun.waitFor("the login answer", login.screen::isFinishing);
		// giveBack hands the login result to Home, which then loads the case of the user who
		// logged in.
		login.giveBack();
		AppRun.waitFor("the user's case", () -> text(home, R.id.tv_pre_materials).equals("材料费"));
		assertTrue(AppRun.shownTab(home) instanceof MyCaseFragment);
		assertEquals("lisi", text(home, R.id.tv_head_title));
		// The id saved in preferences and the one in ApiConfig must agree.
		assertEquals(AppRun.prefs().getString("loginId", null), ApiConfig.loginId);
	}

	@Test
	public void loginChecksItsInputsAndShowsTheServersRefusal() throws Exception {
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		Activity login = loginFromTheNoLoginTab(home).screen;
		// The empty-field checks show their toast at once, before any request, so no wait is
		// needed; the wrong password needs the server's answer.
		AppRun.submitLogin(login, "", "secret1");
		assertEquals(login.getString(R.string.common_msg_username_null), AppRun.toast());
		AppRun.submitLogin(login, "lisi", "");
		assertEquals(login.getString(R.string.common_msg_userpwd_null), AppRun.toast());
		AppRun.submitLogin(login, "lisi", "wrong");
		AppRun.waitForToast("用户名或密码错误");
		// A refused login keeps the screen open and saves no id.
		assertFalse(login.isFinishing());
		assertEquals("", AppRun.prefs().getString("loginId", ""));
	}

	@Test
	public void theMoreTabsFavouriteRowsAskForTheLoginWhichAnswers200() throws Exception {
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		click(home.findViewById(R.id.rl_bottom_more));
		// The favourite items row only asks for a login in a dialog and starts nothing.
		click(home.findViewById(R.id.rl_myfavoritem));
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您没有登录,或者登录超时,请重新登录一下吧!", shadowOf(asked).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
		asked.dismiss();

		click(home.findViewById(R.id.rl_myfavorcase));
		// The favourite cases row's dialog, confirmed, opens the login screen for a result.
		AppRun.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppRun.ForResult login = AppRun.nextForResult(home);
		AppRun.submitLogin(login.screen, "lisi", "secret1");
		AppRun.waitFor("the login answer", login.screen::isFinishing);
		assertEquals(200, shadowOf(login.screen).getResultCode());
		login.giveBack();
		// Back on Home the More tab shows the logout row instead of the login row, and the
		// favourite cases row now opens its screen.
		AppRun.comeBack(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_logout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_login).getVisibility());
		click(home.findViewById(R.id.rl_myfavorcase));
		assertEquals(FavorCaseActivity.class, AppRun.next(home).getClass());
	}

	@Test
	public void qqLoginRegistersThroughTheWizardInItsQqMode() throws Exception {
		// Sets the QQ identity and head picture URL the sign-in receives, and the place the
		// wizard's address starts with.
		Tencent.setTestIdentity("qq-openid-1", "小明", app.server.host() + "pics/head_default.png");
		LocationClient.setTestLocation("北京市", "北京市", "海淀区");
		HomeFragmentActivity home = app.launch();
		AppRun.ForResult login = loginFromTheNoLoginTab(home);
		click(login.screen.findViewById(R.id.qq_login));
		// Once the QQ profile arrives the login screen finishes and starts the wizard.
		AppRun.waitFor("the QQ profile", login.screen::isFinishing);
		Activity wizard = AppRun.next(login.screen);
		toTheLastStep(wizard);
		// In QQ mode the last step hides the ll_inputinfo block of user inputs.
		assertEquals(View.GONE, wizard.findViewById(R.id.ll_inputinfo).getVisibility());
		assertEquals("北京市/北京市/海淀区", text(wizard, R.id.tv_address));
		noAnswerThenAPage(wizard, R.id.btn_next);
		click(wizard.findViewById(R.id.btn_next));
		AppRun.waitFor("the QQ registration", wizard::isFinishing);
		login.giveBack();
		AppRun.waitFor("the user's case", () -> text(home, R.id.tv_pre_materials).equals("材料费"));
		assertEquals("小明", text(home, R.id.tv_head_title));
		assertEquals(AppRun.prefs().getString("loginId", null), ApiConfig.loginId);
		// A non-empty id shows the QQ registration also logged the user in.
		assertTrue(ApiConfig.loginId.length() > 0);
	}

	@Test
	public void weiboSignInOpensTheWizardInItsThirdPartyMode() throws Exception {
		// Sets the Weibo account and head picture URL the sign-in receives.
		UMSocialService.setTestAccount("weibo-uid-1", "微博用户", app.server.host() + "pics/head_default.png");
		HomeFragmentActivity home = app.launch();
		Activity login = loginFromTheNoLoginTab(home).screen;
		click(login.findViewById(R.id.sina_login));
		AppRun.waitFor("the Weibo profile", login::isFinishing);
		Activity wizard = AppRun.next(login);
		click(wizard.findViewById(R.id.btn_next));
		// In third-party mode the wizard has two steps, so one next already reaches 2/2.
		assertEquals("2/2", text(wizard, R.id.tv_progress));
	}

	@Test
	@Config(shadows = ToastWithView.class)
	public void registerWizardRegistersAndLogsTheUserIn() throws Exception {
		LocationClient.setTestLocation("广东省", "深圳市", "南山区");
		HomeFragmentActivity home = app.launch();
		AppRun.ForResult login = loginFromTheNoLoginTab(home);
		click(login.screen.findViewById(R.id.tv_user_regist));
		SelectInfoActivity wizard = (SelectInfoActivity) AppRun.next(login.screen);
		// step 1: 两房一厅一卫一阳台
		((WheelView) wizard.findViewById(R.id.id_room)).setCurrentItem(1);
		// Wheel index 1 picks two rooms, and the structure text follows the wheel.
		assertEquals("两房一厅一卫一阳台", text(wizard, R.id.tv_structure));
		click(wizard.findViewById(R.id.btn_next));
		// step 2: as many room functions as rooms
		ListView functions = (ListView) wizard.findViewById(R.id.lv_function);
		AppRun.tapRow(functions, 0);
		click(wizard.findViewById(R.id.btn_next));
		// Two rooms need two functions, so one picked leaves one to go.
		assertEquals("需要再选1项!", AppRun.toast());
		AppRun.tapRow(functions, 2);
		click(wizard.findViewById(R.id.btn_next));
		// Rows 0 and 2 give 主卧 and 书房, joined with a comma.
		assertEquals("主卧,书房", text(wizard, R.id.tv_house_function));
		assertEquals("广东省/深圳市/南山区", text(wizard, R.id.tv_address));
		// step 3: the address wheels: back keeps the place, confirm takes the one picked
		click(wizard.findViewById(R.id.tv_update_address));
		AppRun.ForResult address = AppRun.nextForResult(wizard);
		// Back from the address screen returns no pick, so the place from the location stays.
		address.screen.onBackPressed();
		address.giveBack();
		assertEquals("广东省/深圳市/南山区", text(wizard, R.id.tv_address));
		click(wizard.findViewById(R.id.tv_update_address));
		address = AppRun.nextForResult(wizard);
		((WheelView) address.screen.findViewById(R.id.id_province)).setCurrentItem(3);
		((WheelView) address.screen.findViewById(R.id.id_district)).setCurrentItem(1);
		click(address.screen.findViewById(R.id.btn_confirm));
		address.giveBack();
		// Province index 3 and district index 1, with the city wheel left at its first entry, give
		// 浙江省/杭州市/西湖区.
		assertEquals("浙江省/杭州市/西湖区", text(wizard, R.id.tv_address));
		fillUserInfo(wizard, "zhaoliu", "pass1", "赵六");
		// A different confirmation is refused with a toast before any request.
		AppRun.type(wizard, R.id.et_confirm_pwd, "pass2");
		click(wizard.findViewById(R.id.btn_next));
		assertEquals("密码不一致!", AppRun.toast());
		AppRun.type(wizard, R.id.et_confirm_pwd, "pass1");
		click(wizard.findViewById(R.id.btn_next));
		AppRun.waitFor("the registration", wizard::isFinishing);
		assertEquals(AppRun.prefs().getString("loginId", null), ApiConfig.loginId);
		// Registration saved the login id, and the backend accepts the new name with its password.
		assertTrue(backendLogsIn("zhaoliu", "pass1"));
		// back from the login screen to Home, which shows the new user's case
		click(login.screen.findViewById(R.id.btn_head_left));
		login.giveBack();
		AppRun.waitFor("the user's case", () -> text(home, R.id.tv_pre_materials).equals("材料费"));
		assertEquals("zhaoliu", text(home, R.id.tv_head_title));
	}

	@Test
	public void registerWizardShowsTheServersRefusalNoAnswerOrABadOneAndIsTriedAgain() throws Exception {
		// lisi already exists, so registering that name again is refused.
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		Activity login = loginFromTheNoLoginTab(home).screen;
		click(login.findViewById(R.id.tv_user_regist));
		Activity wizard = AppRun.next(login);
		toTheLastStep(wizard);
		fillUserInfo(wizard, "lisi", "pass1", "李四");
		click(wizard.findViewById(R.id.btn_next));
		AppRun.waitForToast("用户名已存在");
		// The refusal leaves the wizard on step 3 with its button usable.
		assertEquals("第三步:请输入用户信息", text(wizard, R.id.tv_head_title));
		assertTrue(wizard.findViewById(R.id.btn_next).isClickable());
		AppRun.type(wizard, R.id.et_username, "lisi2");
		noAnswerThenAPage(wizard, R.id.btn_next);
		click(wizard.findViewById(R.id.btn_next));
		AppRun.waitFor("the registration", wizard::isFinishing);
		assertTrue(backendLogsIn("lisi2", "pass1"));
	}

	@Test
	public void olderRegisterFlowRegistersTheHouseItWasGiven() throws Exception {
		HomeFragmentActivity home = app.launch();
		home.startActivity(new Intent(home, HouseStructureActivity.class));
		Activity step = AppRun.next(home);
		for (int pick : new int[] {1, 0, 0}) {// 两室 一厅 一卫, each opens the next list
			AppRun.tapRow((ListView) step.findViewById(R.id.lv_province), pick);
			step = AppRun.next(step);
		}
		AppRun.tapRow((ListView) step.findViewById(R.id.lv_province), 0);// 一阳台 ends the chain
		assertTrue(step.isFinishing());
		home.startActivity(new Intent(home, HouseFunctionActivity.class));
		Activity functions = AppRun.next(home);
		ListView rooms = (ListView) functions.findViewById(R.id.lv_function);
		AppRun.tapRow(rooms, 0);
		AppRun.tapRow(rooms, 2);
		AppRun.tapRow(rooms, 3);
		// A third room is refused once two functions are picked.
		assertEquals("只能选2个", AppRun.toast());
		click(functions.findViewById(R.id.btn_function_ok));
		assertTrue(functions.isFinishing());
		home.startActivity(new Intent(home, RegActivity.class));
		Activity reg = AppRun.next(home);
		fillUserInfo(reg, "zhouqi", "pass7", "周七");
		click(reg.findViewById(R.id.btn_reg));
		AppRun.waitFor("the registration", reg::isFinishing);
		// Registering also logs in: the name and id are saved.
		assertEquals("zhouqi", AppRun.prefs().getString("loginName", null));
		assertEquals(AppRun.prefs().getString("loginId", null), ApiConfig.loginId);
		List<String> registered = new ArrayList<String>();
		for (Object room : app.asUser("mouth.php?s=userApi&m=my_design").getJSONObject("data").getJSONArray("sizelist")) {
			registered.add(((JSONObject) room).getString("room_name"));
		}
		// The two picked functions come first, followed by the rooms of the structure chosen
		// earlier.
		assertEquals(Arrays.asList("主卧", "书房", "客厅", "主卫", "生活阳台"), registered);
	}

	@Test
	public void olderRegisterScreenSaysWhenThereIsNoOrABadAnswer() throws Exception {
		HomeFragmentActivity home = app.launch();
		home.startActivity(new Intent(home, RegActivity.class));
		Activity reg = AppRun.next(home);
		// The form is filled first so the taps reach the server instead of stopping at the input
		// checks.
		fillUserInfo(reg, "zhouqi", "pass7", "周七");
		noAnswerThenAPage(reg, R.id.btn_reg);
	}

	@Test
	public void logoutFromTheMoreTabEndsTheSession() throws Exception {
		app.register("wangwu", "secret2");
		// loggedIn opens Home as a user shown as lily; wangwu is only used after logout.
		HomeFragmentActivity home = app.loggedIn();
		// An item costing 1234 is added for the logged-in user through the backend, so the case
		// total must read 1234.
		app.asUser("mouth.php?s=userApi&m=decorate_add", "item", "地板", "category", "101", "cost", "1234");
		click(home.findViewById(R.id.rl_bottom_mycase));
		AppRun.waitFor("lily's case", () -> text(home, R.id.tv_allcost).equals("1234"));
		click(home.findViewById(R.id.rl_bottom_more));
		assertEquals("lily", text(home, R.id.tv_nickname));
		// the head picture that the login stored, loaded and rounded in place of the layout's own (the
		// rounding's pixels need native graphics, which Robolectric lacks on some hosts)
		ImageView head = (ImageView) home.findViewById(R.id.iv_head);
		AppRun.waitFor("the loaded head picture",
				() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_head);
		Bitmap round = ((BitmapDrawable) head.getDrawable()).getBitmap();
		// The rounded picture keeps the size of the picture served at the saved head URL.
		BufferedImage served = ImageIO.read(new URL(AppRun.prefs().getString("headurl", null)));
		assertEquals(served.getWidth() + "x" + served.getHeight(), round.getWidth() + "x" + round.getHeight());

		click(home.findViewById(R.id.rl_logout));
		AppRun.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("未登录", text(home, R.id.tv_nickname));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_logout).getVisibility());
		assertEquals("", ApiConfig.loginId);
		assertEquals("", AppRun.prefs().getString("cookie", null));
		assertEquals("", AppRun.prefs().getString("loginId", null));
		click(home.findViewById(R.id.rl_bottom_mycase));
		assertEquals("未登录", text(home, R.id.tv_head_title));
		assertTrue(AppRun.shownTab(home) instanceof NoLoginFragment);
		// the next user who logs in sees their own case
		click(home.findViewById(R.id.btn_to_login));
		AppRun.ForResult login = AppRun.nextForResult(home);
		AppRun.submitLogin(login.screen, "wangwu", "secret2");
		AppRun.waitFor("the login answer", login.screen::isFinishing);
		login.giveBack();
		// A total of 0 shows the new user sees none of lily's item.
		AppRun.waitFor("wangwu's case", () -> text(home, R.id.tv_allcost).equals("0"));
		assertEquals("wangwu", text(home, R.id.tv_head_title));
	}
}
