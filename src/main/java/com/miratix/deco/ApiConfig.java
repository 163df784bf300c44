/*
 * Holds process-wide static values and the server address for the other classes, and carries share
 * content from share() to openShareBoard(). Login state lives in loginId and cookie, which
 * DECOApplication.onLoginSuccess reloads from the "config" preferences. host() reads a string
 * resource through the application singleton, so it works only after DECOApplication.onCreate has
 * run.
 */
package com.miratix.deco;

import android.app.Activity;
import android.content.Intent;

/**
 * 全局配置: 后台地址和几个进程内共享的值。
 * loginId 存登录用户的 loginId (空即未登录), channel 存渠道号, cookie 存登录 cookie,
 * versionName (反馈带上的版本号) 和 deviceId 由 BaseFragment 填入。
 */
public class ApiConfig {
	public static String loginId;
	public static String channel;
	public static String cookie;
	public static String versionName;
	public static String deviceId;

	/** share() 记下的分享内容, openShareBoard() 发出 */
	private static String boardContent, boardTitle, boardPicUrl, boardUrl;

	/**
	 * 后台地址 (R.string.app_host, 以 "/" 结尾), 例如 host() + "mouth.php?s=homeApi&m=all_list"
	 */
	public static String host() {
		return DECOApplication.getInstance().getString(R.string.app_host);
	}

	/**
	 * 设置分享的内容、标题、图片地址和链接
	 */
	public static void share(Activity activity, String content, String title, String picUrl, String url) {
		// Only stores the four values and sends nothing; a later share() call replaces all of
		// them.
		boardContent = content;
		boardTitle = title;
		boardPicUrl = picUrl;
		boardUrl = url;
	}

	/**
	 * 打开系统的分享面板 (ACTION_SEND), 分享 share() 设置的标题、内容、图片地址和链接
	 */
	public static void openShareBoard(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, boardTitle);
		// Builds one text block with title, content, picture address and link on separate lines; a
		// value that share() never set appears as the word "null" through string concatenation.
		intent.putExtra(Intent.EXTRA_TEXT, boardTitle + "\n" + boardContent + "\n" + boardPicUrl + "\n" + boardUrl);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
