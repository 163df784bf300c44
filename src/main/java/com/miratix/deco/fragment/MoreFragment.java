/*
 * Runs the account and settings screen: login or logout, favourites, about, feedback, QQ contact,
 * and two on/off switches kept in SharedPreferences. onCreateView only looks up the views; onStart
 * reads the login cookie and the "applock" and "autoupdate" flags into the checkboxes and their
 * labels; onResume attaches the click handlers, shows the nickname, requests the head picture and
 * shows either the login or the logout row. onClick sends each row to an activity, a dialog, the
 * QQ chat or a preference toggle. toCircle turns a bitmap into a circular picture on a transparent
 * background.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.miratix.deco.R;
import com.miratix.deco.activity.AboutActivity;
import com.miratix.deco.activity.FavorCaseActivity;
import com.miratix.deco.activity.FeedBackActivity;
import com.miratix.deco.activity.LoginActivity;
import com.miratix.deco.activity.MyFaovrItemFragmentActivity;
import com.miratix.deco.utils.UiUtils;

public class MoreFragment extends BaseFragment implements OnClickListener {

	private RelativeLayout favorCaseRow;
	private RelativeLayout settingRow;
	private TextView applockStatus;
	/**
	 * Holds the current state of the "applock" switch; onClick flips it from this checkbox rather
	 * than from the preference.
	 */
	private CheckBox applockCheck;
	private RelativeLayout updateRow;
	private TextView updateStatus;
	private CheckBox updateCheck;
	private RelativeLayout showInfoRow;
	private RelativeLayout myItemRow;
	private RelativeLayout aboutRow;
	private RelativeLayout feedbackRow;
	private RelativeLayout contactRow;
	RelativeLayout logoutRow;
	RelativeLayout loginRow;
	TextView nicknameView;

	ImageView headImage;
	/**
	 * Fallback head picture used when no "headurl" preference is stored.
	 */
	String defaultHeadUrl = "http://www.homedeco.example/Public/Home/static/images/headPic.png";
	/**
	 * Null or empty means logged out; see isLoggedIn.
	 */
	String loginCookie;

	public void onTextResponse(String response) {

	}

	@Override
	public void onResponse(String response) {
		onTextResponse(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentlayout_more, container,
				false);
		bindViews(view);
		return view;
	}

	/**
	 * Only looks the views up; their click handlers are attached in onResume, after this has run.
	 */
	private void bindViews(View view) {
		favorCaseRow = (RelativeLayout) view.findViewById(R.id.rl_myfavorcase);
		logoutRow = (RelativeLayout) view.findViewById(R.id.rl_logout);
		loginRow = (RelativeLayout) view.findViewById(R.id.rl_login);
		settingRow = (RelativeLayout) view.findViewById(R.id.rl_setting);
		applockStatus = (TextView) view.findViewById(R.id.tv_service_status);
		applockCheck = (CheckBox) view.findViewById(R.id.cb_status);
		updateRow = (RelativeLayout) view.findViewById(R.id.rl_checkupdate);
		updateStatus = (TextView) view.findViewById(R.id.tv_checkupdate_status);
		updateCheck = (CheckBox) view
				.findViewById(R.id.cb_checkupdate_status);
		showInfoRow = (RelativeLayout) view.findViewById(R.id.rl_showmyinfo);
		myItemRow = (RelativeLayout) view.findViewById(R.id.rl_myfavoritem);
		headImage = (ImageView) view.findViewById(R.id.iv_head);
		nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
		aboutRow = (RelativeLayout) view.findViewById(R.id.rl_about);
		feedbackRow = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		contactRow = (RelativeLayout) view.findViewById(R.id.rl_contact);

	}

	@Override
	public void onStart() {

		// isLoggedIn() reads loginCookie, and only this method refreshes it. Clicks and onResume() therefore
		// see the login state from the last call here.
		loginCookie = preferences.getString("cookie", "");

		// Both flags default to true, so with no stored value the switches show as on.
		if (preferences.getBoolean("applock", true)) {
			applockCheck.setChecked(true);
			applockStatus.setText("已经开启");
		} else {
			applockCheck.setChecked(false);
			applockStatus.setText("已经关闭");
		}
		if (preferences.getBoolean("autoupdate", true)) {
			updateStatus.setText("已经开启");
			updateCheck.setChecked(true);
		} else {
			updateStatus.setText("已经关闭");
			updateCheck.setChecked(false);
		}
		super.onStart();
	}

	@Override
	protected void onShown() {
		super.onShown();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Views whose id has no case here do nothing.
		switch (v.getId()) {
		case R.id.rl_feedback:
			i = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(i);
			break;

		case R.id.rl_login:
			i = new Intent(getActivity(), LoginActivity.class);
			startActivity(i);
			break;

		case R.id.rl_showmyinfo:
			// Only sends a logged-out user to the login screen; for a logged-in user this row does
			// nothing.
			if (!isLoggedIn()) {
				i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}

			break;

		case R.id.rl_myfavorcase:
			// 跳转到参考案例收藏页面
			if (isLoggedIn()) {
				i = new Intent(getActivity(), FavorCaseActivity.class);
				startActivity(i);
			} else {
				// A logged-out user gets the login dialog instead of the favourites screen.
				UiUtils.showLoginDialog(this);
			}

			break;

		case R.id.rl_myfavoritem:
			// 跳转到装修管家的收藏页面

			if (isLoggedIn()) {
				i = new Intent(getActivity(), MyFaovrItemFragmentActivity.class);
				startActivity(i);
			} else {
				UiUtils.showLoginDialog(this);
			}

			break;

		case R.id.rl_about:
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;

		case R.id.rl_contact:
			openQqChat();
			break;
		case R.id.rl_logout:
			showLogoutDialog();

			break;
		case R.id.rl_setting:
			// Flips the checkbox, updates the label and commits the new value synchronously, so
			// onStart restores the same state later.
			if (applockCheck.isChecked()) {
				// 现在开着
				applockCheck.setChecked(false);
				applockStatus.setText("已经关闭");
				preferences.edit().putBoolean("applock", false).commit();
			} else {
				// 现在关着
				applockCheck.setChecked(true);
				applockStatus.setText("已经开启");
				preferences.edit().putBoolean("applock", true).commit();
			}
			break;
		case R.id.rl_checkupdate:
			// Same toggle pattern as above, applied to the "autoupdate" flag.
			if (updateCheck.isChecked()) {
				updateCheck.setChecked(false);
				updateStatus.setText("已经关闭");
				preferences.edit().putBoolean("autoupdate", false).commit();
			} else {
				updateCheck.setChecked(true);
				updateStatus.setText("已经开启");
				preferences.edit().putBoolean("autoupdate", true).commit();
			}
			break;
		}

	}

	private void openQqChat() {
		// Placeholder 1 is the chat type, 2 the account number and 3 the attached text; they are
		// filled with "wpa", qq and an empty string.
		String qqUrl = "mqqwpa://im/chat?chat_type=%1$s&uin=%2$s&version=1&src_type=app&attach_content=%3$s";
		String qq = "123456789";
		String chatUrl = String.format(qqUrl, "wpa", qq, "");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl)); // 启动QQ
		// Checks that some installed app can handle the URI, since startActivity with no matching
		// activity throws ActivityNotFoundException; with no match a dialog is shown instead.
		if (getActivity().getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
				.size() > 0) {
			startActivity(intent);
		} else {
			UiUtils.showDialog(getActivity(), "你还没有安装qq哦，亲！");
		}

	}

	private void showLogoutDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle("提示");
		dialogBuilder.setMessage("您确定要退出登陆？");
		// The positive button is handled by MoreLogoutClickListener with this fragment; the
		// negative button has no listener and only dismisses the dialog.
		dialogBuilder.setPositiveButton("确定", new MoreLogoutClickListener(
				this)).setNegativeButton("取消", null);
		dialogBuilder.setCancelable(true);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/** 根据cookie判断是否已经登录 */
	private boolean isLoggedIn() {
		// Depends on loginCookie as last read in onStart.
		return loginCookie != null && !"".equals(loginCookie);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached on every onResume() call. setOnClickListener replaces the previous one,
		// so repeat calls do not stack.
		favorCaseRow.setOnClickListener(this);
		logoutRow.setOnClickListener(this);
		loginRow.setOnClickListener(this);
		settingRow.setOnClickListener(this);
		updateRow.setOnClickListener(this);

		// Shows the placeholder label when no "loginName" is stored.
		nicknameView.setText(preferences.getString("loginName", "未登录"));
		showInfoRow.setOnClickListener(this);
		myItemRow.setOnClickListener(this);
		aboutRow.setOnClickListener(this);
		feedbackRow.setOnClickListener(this);
		contactRow.setOnClickListener(this);

		String headUrl = preferences.getString("headurl", defaultHeadUrl);
		// The result goes to MoreImageLoadingListener, which holds this fragment.
		imageLoader.loadImage(headUrl, new MoreImageLoadingListener(this));

		// Exactly one of the login and logout rows is shown, based on the cookie read in onStart.
		if (isLoggedIn()) {
			logoutRow.setVisibility(View.VISIBLE);
			loginRow.setVisibility(View.GONE);
		} else {
			logoutRow.setVisibility(View.GONE);
			loginRow.setVisibility(View.VISIBLE);

		}

		com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");
	}

	/**
	 * The output keeps the source's width and height, but only a circle in its top-left square is
	 * opaque. For a 200x100 input, targetWidth is 100, the source square is (50,0)-(150,100), and
	 * it is scaled into (0,0)-(100,100), with the rest left transparent.
	 */
	public Bitmap toCircle(Bitmap bitmap) {
		Bitmap targetImage;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int targetWidth;

		// 圆取x和y轴中较小的值
		targetWidth = width > height ? height : width;

		// 创建一个支持透明的图片
		targetImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 创建一个矩形
		RectF rect = new RectF(0, 0, targetWidth, targetWidth);

		// 将矩形用挖圆画到画布上
		canvas.drawRoundRect(rect, targetWidth / 2, targetWidth / 2, paint);
		// With SRC_IN, the next draw keeps source pixels only where the circle is already opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 将挖圆后的图和矩形画到画布上 (the picture's centred square, cropped, not squashed)
		Rect square = new Rect((width - targetWidth) / 2, (height - targetWidth) / 2,
				(width + targetWidth) / 2, (height + targetWidth) / 2);
		canvas.drawBitmap(bitmap, square, rect, paint);

		return targetImage;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing started in onResume.
		com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");

	}

}
