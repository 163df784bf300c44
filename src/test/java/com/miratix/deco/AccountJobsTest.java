package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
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
import com.miratix.deco.utils.Md5Util;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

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

/** Issue 7, the account jobs: login (password, QQ), the register wizard, the older register flow, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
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
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout layout = new LinearLayout(context);
			TextView message = new TextView(context);
			message.setText(text);
			layout.addView(message);
			toast.setView(layout);
			return toast;
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	static boolean shown(HomeFragmentActivity home, int tag) {
		return home.getSupportFragmentManager().findFragmentByTag(home.getString(tag)).isVisible();
	}

	/** The login screen that Home's no-login tab opens (request 9999). */
	static AppRun.ForResult loginFromTheNoLoginTab(HomeFragmentActivity home) throws Exception {
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		assertTrue(shown(home, R.string.tag_nologin));
		AppRun.click(home.findViewById(R.id.btn_to_login));
		return AppRun.nextForResult(home);
	}

	static void submitLogin(Activity login, String name, String password) {
		AppRun.type(login, R.id.et_username, name);
		AppRun.type(login, R.id.et_userpwd, password);
		AppRun.click(login.findViewById(R.id.btn_login));
	}

	/** Taps a row of a list, laid out first (a list that the last tap showed has not been drawn yet). */
	static void tap(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Waits until the app's tasks on AsyncTask's serial executor have run and their answers are handled. */
	static void waitForTasks() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		AppRun.waitFor("the app's background tasks", done::get);
	}

	/** The wizard of the login screen's registration link, taken to its last step with one room. */
	static SelectInfoActivity wizardAtItsLastStep(Activity login) throws Exception {
		AppRun.click(login.findViewById(R.id.tv_user_regist));
		SelectInfoActivity wizard = (SelectInfoActivity) AppRun.next(login);
		AppRun.click(wizard.findViewById(R.id.btn_next));
		tap((ListView) wizard.findViewById(R.id.lv_function), 0);
		AppRun.click(wizard.findViewById(R.id.btn_next));
		return wizard;
	}

	static void fillUserInfo(Activity screen, String name, String password, String nick) {
		AppRun.type(screen, R.id.et_username, name);
		AppRun.type(screen, R.id.et_user_pwd, password);
		AppRun.type(screen, R.id.et_confirm_pwd, password);
		AppRun.type(screen, R.id.et_nickname, nick);
	}

	/** The room names of the logged-in user's case, as the backend holds them. */
	List<String> roomsOfTheLoggedInUser() throws Exception {
		List<String> rooms = new ArrayList<String>();
		for (Object room : JSON.parseObject(app.postAs(prefs().getString("cookie", ""),
				"mouth.php?s=userApi&m=my_design")).getJSONObject("data").getJSONArray("sizelist")) {
			rooms.add(((JSONObject) room).getString("room_name"));
		}
		return rooms;
	}

	static void clickDialogButton(int which) {
		AppRun.click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
	}

	/** Whether the backend logs this user in with this password (hashed as the app does). */
	boolean backendLogsIn(String name, String password) throws Exception {
		String hash = Md5Util.md5(password + RuntimeEnvironment.getApplication().getString(R.string.key));
		return JSON.parseObject(app.post("mouth.php?s=authApi&m=login", "name", name, "password", hash))
				.getIntValue("ret") == 0;
	}

	@Test
	public void loginFromTheNoLoginTabShowsTheUsersCase() throws Exception {
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		AppRun.ForResult login = loginFromTheNoLoginTab(home);
		submitLogin(login.screen, "lisi", "secret1");
		AppRun.waitFor("the login answer", login.screen::isFinishing);
		assertEquals(9999, shadowOf(login.screen).getResultCode());
		login.giveBack();
		AppRun.waitFor("the user's case", () -> text(home, R.id.tv_pre_materials).equals("材料费"));
		assertTrue(shown(home, R.string.tag_mycase));
		assertEquals("lisi", text(home, R.id.tv_head_title));
		assertEquals(prefs().getString("loginId", null), ApiConfig.shareTitle);
	}

	@Test
	public void loginChecksItsInputsAndShowsTheServersRefusal() throws Exception {
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		Activity login = loginFromTheNoLoginTab(home).screen;
		submitLogin(login, "", "secret1");
		assertEquals(login.getString(R.string.common_msg_username_null), AppRun.toast());
		submitLogin(login, "lisi", "");
		assertEquals(login.getString(R.string.common_msg_userpwd_null), AppRun.toast());
		submitLogin(login, "lisi", "wrong");
		AppRun.waitFor("the refusal", () -> "用户名或密码错误".equals(AppRun.toast()));
		assertFalse(login.isFinishing());
		assertEquals("", prefs().getString("loginId", ""));
	}

	@Test
	public void loginFromALoginDialogAnswers200() throws Exception {
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		AppRun.click(home.findViewById(R.id.rl_bottom_more));
		AppRun.click(home.findViewById(R.id.rl_myfavorcase));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppRun.ForResult login = AppRun.nextForResult(home);
		submitLogin(login.screen, "lisi", "secret1");
		AppRun.waitFor("the login answer", login.screen::isFinishing);
		assertEquals(200, shadowOf(login.screen).getResultCode());
		login.giveBack();
		AppRun.comeBack(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_logout).getVisibility());
		AppRun.click(home.findViewById(R.id.rl_myfavorcase));
		assertEquals(FavorCaseActivity.class, AppRun.next(home).getClass());
	}

	@Test
	public void qqLoginRegistersThroughTheWizardInItsQqMode() throws Exception {
		Tencent.setTestIdentity("qq-openid-1", "小明", app.server.host() + "pics/head_default.png");
		LocationClient.setTestLocation("北京市", "北京市", "海淀区");
		HomeFragmentActivity home = app.launch();
		AppRun.ForResult login = loginFromTheNoLoginTab(home);
		AppRun.click(login.screen.findViewById(R.id.qq_login));
		AppRun.waitFor("the QQ profile", login.screen::isFinishing);
		Activity wizard = AppRun.next(login.screen);
		AppRun.click(wizard.findViewById(R.id.btn_next));
		tap((ListView) wizard.findViewById(R.id.lv_function), 0);
		AppRun.click(wizard.findViewById(R.id.btn_next));
		assertEquals(View.GONE, wizard.findViewById(R.id.ll_inputinfo).getVisibility());
		assertEquals("北京市/北京市/海淀区", text(wizard, R.id.tv_address));
		AppRun.click(wizard.findViewById(R.id.btn_next));
		AppRun.waitFor("the QQ registration", wizard::isFinishing);
		login.giveBack();
		AppRun.waitFor("the user's case", () -> text(home, R.id.tv_pre_materials).equals("材料费"));
		assertEquals("小明", text(home, R.id.tv_head_title));
		assertEquals(prefs().getString("loginId", null), ApiConfig.shareTitle);
		assertTrue(ApiConfig.shareTitle.length() > 0);
	}

	@Test
	public void weiboSignInOpensTheWizardInItsThirdPartyMode() throws Exception {
		UMSocialService.setTestAccount("weibo-uid-1", "微博用户", app.server.host() + "pics/head_default.png");
		HomeFragmentActivity home = app.launch();
		Activity login = loginFromTheNoLoginTab(home).screen;
		AppRun.click(login.findViewById(R.id.sina_login));
		AppRun.waitFor("the Weibo profile", login::isFinishing);
		Activity wizard = AppRun.next(login);
		AppRun.click(wizard.findViewById(R.id.btn_next));
		assertEquals("2/2", text(wizard, R.id.tv_progress));
	}

	@Test
	@Config(shadows = ToastWithView.class)
	public void registerWizardRegistersAndLogsTheUserIn() throws Exception {
		LocationClient.setTestLocation("广东省", "深圳市", "南山区");
		HomeFragmentActivity home = app.launch();
		AppRun.ForResult login = loginFromTheNoLoginTab(home);
		AppRun.click(login.screen.findViewById(R.id.tv_user_regist));
		SelectInfoActivity wizard = (SelectInfoActivity) AppRun.next(login.screen);
		// step 1: 两房一厅一卫一阳台
		((WheelView) wizard.findViewById(R.id.id_room)).setCurrentItem(1);
		assertEquals("两房一厅一卫一阳台", text(wizard, R.id.tv_structure));
		AppRun.click(wizard.findViewById(R.id.btn_next));
		// step 2: as many room functions as rooms
		ListView functions = (ListView) wizard.findViewById(R.id.lv_function);
		tap(functions, 0);
		AppRun.click(wizard.findViewById(R.id.btn_next));
		assertEquals("需要再选1项!", AppRun.toast());
		tap(functions, 2);
		AppRun.click(wizard.findViewById(R.id.btn_next));
		assertEquals("主卧,书房", text(wizard, R.id.tv_house_function));
		assertEquals("广东省/深圳市/南山区", text(wizard, R.id.tv_address));
		// step 3: the address wheels: back keeps the place, confirm takes the one picked
		AppRun.click(wizard.findViewById(R.id.tv_update_address));
		AppRun.ForResult address = AppRun.nextForResult(wizard);
		address.screen.onBackPressed();
		address.giveBack();
		assertEquals("广东省/深圳市/南山区", text(wizard, R.id.tv_address));
		AppRun.click(wizard.findViewById(R.id.tv_update_address));
		address = AppRun.nextForResult(wizard);
		((WheelView) address.screen.findViewById(R.id.id_province)).setCurrentItem(3);
		((WheelView) address.screen.findViewById(R.id.id_district)).setCurrentItem(1);
		AppRun.click(address.screen.findViewById(R.id.btn_confirm));
		address.giveBack();
		assertEquals("浙江省/杭州市/西湖区", text(wizard, R.id.tv_address));
		AppRun.type(wizard, R.id.et_username, "zhaoliu");
		AppRun.type(wizard, R.id.et_user_pwd, "pass1");
		AppRun.type(wizard, R.id.et_confirm_pwd, "pass2");
		AppRun.type(wizard, R.id.et_nickname, "赵六");
		AppRun.click(wizard.findViewById(R.id.btn_next));
		assertEquals("密码不一致!", AppRun.toast());
		AppRun.type(wizard, R.id.et_confirm_pwd, "pass1");
		AppRun.click(wizard.findViewById(R.id.btn_next));
		AppRun.waitFor("the registration", wizard::isFinishing);
		assertEquals(prefs().getString("loginId", null), ApiConfig.shareTitle);
		assertTrue(backendLogsIn("zhaoliu", "pass1"));
		// back from the login screen to Home, which shows the new user's case
		AppRun.click(login.screen.findViewById(R.id.btn_head_left));
		login.giveBack();
		AppRun.waitFor("the user's case", () -> text(home, R.id.tv_pre_materials).equals("材料费"));
		assertEquals("zhaoliu", text(home, R.id.tv_head_title));
	}

	@Test
	public void registerWizardShowsTheServersRefusalAndOutlivesNoAnswer() throws Exception {
		app.register("lisi", "secret1");
		HomeFragmentActivity home = app.launch();
		SelectInfoActivity wizard = wizardAtItsLastStep(loginFromTheNoLoginTab(home).screen);
		fillUserInfo(wizard, "lisi", "pass1", "李四");
		AppRun.click(wizard.findViewById(R.id.btn_next));
		AppRun.waitFor("the refusal", () -> "用户名已存在".equals(AppRun.toast()));
		assertEquals("第三步:请输入用户信息", text(wizard, R.id.tv_head_title));
		assertTrue(wizard.findViewById(R.id.btn_next).isClickable());
		app.server.stop();
		AppRun.type(wizard, R.id.et_username, "lisi2");
		AppRun.click(wizard.findViewById(R.id.btn_next));
		waitForTasks();
		assertFalse(wizard.isFinishing());
		assertEquals("", prefs().getString("loginId", ""));
	}

	@Test
	public void olderRegisterFlowRegistersTheHouseItWasGiven() throws Exception {
		HomeFragmentActivity home = app.launch();
		home.startActivity(new Intent(home, HouseStructureActivity.class));
		Activity step = AppRun.next(home);
		for (int pick : new int[] {1, 0, 0}) {// 两室 一厅 一卫, each opens the next list
			tap((ListView) step.findViewById(R.id.lv_province), pick);
			step = AppRun.next(step);
		}
		tap((ListView) step.findViewById(R.id.lv_province), 0);// 一阳台 ends the chain
		assertTrue(step.isFinishing());
		home.startActivity(new Intent(home, HouseFunctionActivity.class));
		Activity functions = AppRun.next(home);
		ListView rooms = (ListView) functions.findViewById(R.id.lv_function);
		tap(rooms, 0);
		tap(rooms, 2);
		tap(rooms, 3);
		assertEquals("只能选2个", AppRun.toast());
		AppRun.click(functions.findViewById(R.id.btn_function_ok));
		assertTrue(functions.isFinishing());
		home.startActivity(new Intent(home, RegActivity.class));
		Activity reg = AppRun.next(home);
		fillUserInfo(reg, "zhouqi", "pass7", "周七");
		AppRun.click(reg.findViewById(R.id.btn_reg));
		AppRun.waitFor("the registration", reg::isFinishing);
		assertEquals("zhouqi", prefs().getString("loginName", null));
		assertEquals(prefs().getString("loginId", null), ApiConfig.shareTitle);
		assertEquals(Arrays.asList("主卧", "书房", "客厅", "主卫", "生活阳台"), roomsOfTheLoggedInUser());
	}

	@Test
	public void olderRegisterScreenOutlivesNoAnswer() throws Exception {
		HomeFragmentActivity home = app.launch();
		home.startActivity(new Intent(home, RegActivity.class));
		Activity reg = AppRun.next(home);
		fillUserInfo(reg, "zhouqi", "pass7", "周七");
		app.server.stop();
		AppRun.click(reg.findViewById(R.id.btn_reg));
		waitForTasks();
		assertFalse(reg.isFinishing());
		assertEquals(View.GONE, reg.findViewById(R.id.rl_loading).getVisibility());
	}

	@Test
	public void logoutFromTheMoreTabEndsTheSession() throws Exception {
		app.register("lisi", "secret1");
		app.register("wangwu", "secret2");
		HomeFragmentActivity home = app.launch();
		app.login(home, "lisi", "secret1");
		AppRun.comeBack(home);
		app.postAs(prefs().getString("cookie", ""), "mouth.php?s=userApi&m=decorate_add", "item", "地板",
				"category", "101", "cost", "1234");
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		AppRun.waitFor("lisi's case", () -> text(home, R.id.tv_allcost).equals("1234"));
		AppRun.click(home.findViewById(R.id.rl_bottom_more));
		assertEquals("lisi", text(home, R.id.tv_nickname));
		AppRun.click(home.findViewById(R.id.rl_logout));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("未登录", text(home, R.id.tv_nickname));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
		assertEquals("", ApiConfig.shareTitle);
		assertEquals("", prefs().getString("cookie", null));
		assertEquals("", prefs().getString("loginId", null));
		AppRun.click(home.findViewById(R.id.rl_bottom_mycase));
		assertEquals("未登录", text(home, R.id.tv_head_title));
		assertTrue(shown(home, R.string.tag_nologin));
		assertFalse(shown(home, R.string.tag_mycase));
		// the next user who logs in sees their own case
		AppRun.click(home.findViewById(R.id.btn_to_login));
		AppRun.ForResult login = AppRun.nextForResult(home);
		submitLogin(login.screen, "wangwu", "secret2");
		AppRun.waitFor("the login answer", login.screen::isFinishing);
		login.giveBack();
		AppRun.waitFor("wangwu's case", () -> text(home, R.id.tv_allcost).equals("0"));
		assertEquals("wangwu", text(home, R.id.tv_head_title));
	}
}
