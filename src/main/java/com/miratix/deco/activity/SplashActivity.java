/*
 * Splash screen that sets up global state, plays a fade-in and then either checks for an update or
 * moves on. onCreate starts ReportService, fills ApiConfig.channel and ApiConfig.loginId, and
 * shows the version name. The autoupdate preference picks the path: VersionCheckThread, or a
 * SplashSkipTask posted on the handler after two seconds. showUpdateDialog and goHome are the two
 * ends the flow can reach, and goHome finishes this activity so back does not return here.
 * onDestroy stops the service that onCreate started.
 */
package com.miratix.deco.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.service.ReportService;
import com.miratix.deco.utils.DateFormatUtil;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 闪屏页面
 */
public class SplashActivity extends Activity {

	protected static final String TAG = "SplashActivity";

	protected static final int MSG_SERVER_ERROR = 2001;
	protected static final int MSG_URL_ERROR = 2002;
	protected static final int MSG_NETWORK_ERROR = 2003;
	protected static final int MSG_PARSE_ERROR = 2004;
	protected static final int MSG_SHOW_UPDATE = 2005;


	private TextView tv_version;
	private TextView tv_progress;
	private RelativeLayout rl_root;

	/**
	 * Title, message and the other update fields are read by showUpdateDialog and must be filled
	 * before it is called.
	 */
	String updateMessage;
	String updateTitle;
	String updateNote;
	String updateUrl;
	private SharedPreferences sp;

	/**
	 * Every delayed task and message for this screen goes through this handler.
	 */
	Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		// Paired with the stopService call in onDestroy, so the service runs only while this
		// activity exists.
		startService(new Intent(this, ReportService.class));

		sp = getSharedPreferences("config", MODE_PRIVATE);

		// The channel is read only when none has been set yet, so a value already present in
		// ApiConfig is kept.
		if (ApiConfig.channel == null) {
			try {
				ApplicationInfo info = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				// Reads the UMENG_CHANNEL meta-data entry from the manifest; if the package lookup
				// fails, the error is logged and channel stays null.
				ApiConfig.channel = info.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, e.getLocalizedMessage());
			}
		}
		// Falls back to "" when no login was saved, which is what the guest check below tests for.
		ApiConfig.loginId = sp.getString("loginId", "");

		// 获取控件
		tv_version = (TextView) findViewById(R.id.tv_splash_version);
		rl_root = (RelativeLayout) findViewById(R.id.rl_splash_root);
		tv_progress = (TextView) findViewById(R.id.tv_install_progress);

		// 设置TextView的版本号
		String versionName = getVersionName();
		tv_version.setText("版本号:" + versionName);

		// 播放动画
		playSplashAnimation();

		// A missing key counts as true, so update checking is on until the user turns it off.
		boolean autoUpdate = sp.getBoolean("autoupdate", true);// 默认自动更新
		if (autoUpdate) {
			startUpdateCheck();
		} else {
			// Without an update check, SplashSkipTask runs 2000 ms later through the handler.
			handler.postDelayed(new SplashSkipTask(this), 2000);
		}

		String time = DateFormatUtil.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(getApplicationContext());
		String user;
		// Both null and "" count as a guest launch; any other value puts the id into the label.
		if (ApiConfig.loginId == null || ApiConfig.loginId.equals("")) {
			user = "游客启动";
		} else {
			user = "pid为" + ApiConfig.loginId + "的用户";
		}
		String launchRecord = time + "--" + user;
		
		//腾讯数据统计
		initStatistics();

	}

	/**
	 * 初始化与统计分析有关的，渡口上报策略
	 */
	private void initStatistics() {
		// APP_LAUNCH makes the Tencent stats library send its data when the app launches, and
		// uncaught exceptions are recorded automatically.
		StatConfig.setDebugEnable(false);
		StatConfig.setAutoExceptionCaught(true);
		StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
	}

	/*
	 * 创建桌面快捷方式
	 */
	private void createShortcut() {
		boolean createShortcut = sp.getBoolean("shortcut", false);
		if (!createShortcut) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式的名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "哇师傅");
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher3);// 快捷方式的图标
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

			Intent shortcutIntent = new Intent();
			shortcutIntent.setAction("android.intent.action.redbabyshortcut");
			shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			sendBroadcast(shortcut);

			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("shortcut", true);
			edit.commit();

		}

	}

	/**
	 * The cancel and dismiss listeners are set apart, so closing the dialog with back and pressing
	 * "下次再说" each run their own handler.
	 */
	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置监听
		builder.setOnCancelListener(new SplashCancelListener(this));
		builder.setTitle(updateTitle);
		builder.setMessage(updateMessage);

		builder.setPositiveButton("立刻升级", new SplashUpdateClickListener(this));
		builder.setNegativeButton("下次再说", new SplashDismissListener(this));
		// 显示dialog
		builder.show();
	}

	protected void goHome() {
		Intent intent = new Intent(this, HomeFragmentActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so back from the home screen does not
		// reopen it.
		finish();
	}

	private void startUpdateCheck() {
		new VersionCheckThread(this).start();
	}

	// 设置splash动画.类似一个朦胧的效果
	private void playSplashAnimation() {
		// 渐变动画
		AlphaAnimation anim = new AlphaAnimation(0.7f, 1.0f);
		// Fades from 70% to full opacity over 3000 ms.
		anim.setDuration(3000);
		rl_root.startAnimation(anim);

	}

	/**
	 * Returns "" when the package lookup fails, so the label then reads only "版本号:".
	 */
	final String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		String versionName = "";
		try {
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return versionName;
	}

	/**
	 * 读取输入流为String输出
	 * 
	 * @throws IOException
	 */
	public static String readStreamToString(InputStream inputStream)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1. It closes the input stream, and the
		// text is decoded with the platform default charset.
		byte[] buffer = new byte[1024];
		int len;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			stream.write(buffer, 0, len);
		}
		inputStream.close();
		String result = stream.toString();
		stream.close();
		return result;
	}

	@Override
	protected void onDestroy() {

		// References to the views are dropped before the service is stopped and the superclass
		// tears the activity down.
		tv_version = null;
		tv_progress = null;
		rl_root = null;
		updateMessage = null;
		stopService(new Intent(this, ReportService.class));
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng and Tencent resume calls here pair with the pause calls in onPause, so each
		// library can measure the time on this screen.
		com.umeng.analytics.MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	

}
