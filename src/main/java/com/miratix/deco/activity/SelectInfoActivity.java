/*
 * A three-step registration wizard. Step one picks a house structure on four wheels, step two
 * picks exactly as many room functions as rooms, and step three takes account details, which are
 * hidden when the intent carries any of openid, nickName or headurl. The wizard then posts
 * everything to the server. onClick, goToPreviousStep and onBackPressed move the shared step
 * counter and swap the three panels, and showStep redraws the title, buttons and progress bar for
 * that step. The province, city and county fields are filled either by the location callback or by
 * the address picker result. A background task writes serverResult and its post-execute handler
 * reads it.
 */
package com.miratix.deco.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.FunctionAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.request.HostRequest;
import com.miratix.deco.test.AccessNetwork;
import com.miratix.deco.utils.Md5Util;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择房型 选择房间功能 输入用户信息
 * 
 */
public class SelectInfoActivity extends BaseActivity implements
		View.OnClickListener, Animation.AnimationListener,
		AdapterView.OnItemClickListener, OnWheelChangedListener {
	/**
	 * Maps every wheel label and function name to the code the server expects; filled by
	 * initCodeMap and read when building request parameters, where a label missing from the map
	 * would yield null.
	 */
	private Map<String, String> roomCodes;
	Button nextButton;
	Button prevButton;
	private WheelView roomWheel;
	private WheelView hallWheel;
	private WheelView washroomWheel;
	private WheelView balconyWheel;
	private TextView structureText;
	private RelativeLayout structureLayout;// 户型选择的layout
	private RelativeLayout functionLayout;// 功能选择layout
	private ListView functionListView;// 功能选择列表
	private TextView selectedCountText;// 显示选中个数的文本
	private ScrollView lastScroll;// 最后输入信息界面
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText confirmPwdInput;
	private EditText nicknameInput;
	private TextView addressText;// 显示地址
	private TextView houseNumsText;// 显示多少室厅卫阳台的文本
	private TextView functionText;// 显示选中的房间功能
	private ImageButton backButton;
	private TextView titleText;
	private TextView updateAddressText;
	/**
	 * Written by whichever register task runs in the background and read by that task's result
	 * handler on the main thread; it holds the "result" JSON text and a "cookie" entry.
	 */
	private Map<String, String> serverResult;// 服务器返回结果

	/**
	 * Both fades are shared by all three panels; their listener is this activity, whose
	 * onAnimationEnd clears the animation from every panel.
	 */
	private AlphaAnimation hideAnimation;
	private AlphaAnimation showAnimation;
	private FunctionAdapter functionAdapter;// 功能选择列表的适配器
	private RelativeLayout progressLayout;
	private TextView progressText;
	private LocationClient locationClient;// 百度定位
	private LinearLayout inputInfoLayout;

	/**
	 * Wheel item index maps straight into these arrays, and roomWheel's index plus one becomes
	 * maxFunctions, so order matters: "三房" at index 2 requires three functions.
	 */
	private String[] roomOptions = new String[] { "一房", "两房", "三房", "四房", "五房" };
	private String[] hallOptions = new String[] { "一厅", "两厅" };
	private String[] washroomOptions = new String[] { "一卫", "两卫" };
	private String[] balconyOptions = new String[] { "一阳台", "两阳台" };
	/**
	 * Kept equal to selectedFunctions.size() by onItemClick and zeroed by resetFunctionSelection.
	 */
	private int selectedCount = 0;// 已选中房间个数
	private int maxFunctions = 0;// 最多选的个数
	/**
	 * Only the room wheel sets this, because only the room count changes how many functions may be
	 * chosen.
	 */
	private boolean roomChanged = false;// 房型改变
	private ArrayList<String> functionNames;
	/**
	 * Defaults match item 0, which setupContent selects on every wheel, so the initial text and
	 * codes agree with the wheels.
	 */
	private String hallChoice = "一厅";
	private String roomChoice = "一房";
	private String washroomChoice = "一卫";
	private String balconyChoice = "一阳台";
	private List<String> selectedFunctions;
	String province;
	String city;
	String county;
	/**
	 * Runs 1 to 3 for the visible steps; onClick raises it to 4 to trigger submission, and failure
	 * paths set it back to 3.
	 */
	private int step = 1;
	private Intent intent;
	private String openId;
	private String nickName;// qq登录时的昵称
	private String headUrl;// qq登录时头像的地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_info);
		// The client must exist before findViews, which calls start() on it.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new LocationReceiver());
		LocationClientOption locationOption = new LocationClientOption();
		locationOption
				.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		// Asking for the address makes the BDLocation carry province, city and district, which
		// LocationReceiver reads.
		locationOption.setIsNeedAddress(true);
		locationClient.setLocOption(locationOption);
		// Any non-null extra among these three switches the whole flow to the third-party path via
		// isThirdPartyLogin.
		intent = getIntent();
		openId = intent.getStringExtra("openid");
		nickName = intent.getStringExtra("nickName");
		headUrl = intent.getStringExtra("headurl");
		// findViews must run first because setupContent and bindListeners dereference the views it
		// assigns.
		findViews();
		setupContent();
		initCodeMap();
		bindListeners();
	}

	/**
	 * 初始化编码，用于传入服务器
	 */
	private void initCodeMap() {
		roomCodes = new HashMap<String, String>();
		roomCodes.put("一房", "1");
		roomCodes.put("两房", "2");
		roomCodes.put("三房", "3");
		roomCodes.put("四房", "4");
		roomCodes.put("五房", "5");

		roomCodes.put("一厅", "1");
		roomCodes.put("两厅", "2");

		roomCodes.put("一卫", "1");
		roomCodes.put("两卫", "2");

		roomCodes.put("一阳台", "1");
		roomCodes.put("两阳台", "2");

		roomCodes.put("主卧", "100");
		roomCodes.put("次卧", "101");
		roomCodes.put("书房", "102");
		roomCodes.put("小孩房", "103");
		roomCodes.put("衣帽间", "104");
		roomCodes.put("老人房", "105");
		roomCodes.put("工人房", "106");
		roomCodes.put("储藏间", "107");
	}

	/**
	 * 填充内容
	 */
	private void setupContent() {
		structureText.setText(roomChoice + hallChoice + washroomChoice
				+ balconyChoice);
		// 房间选择滑轮
		roomWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				roomOptions));
		// Seven visible rows even though no array has more than five items.
		roomWheel.setVisibleItems(7);
		roomWheel.setCurrentItem(0);
		// 厅选择滑轮
		hallWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				hallOptions));
		hallWheel.setVisibleItems(7);
		hallWheel.setCurrentItem(0);

		// 卫生间选择滑轮
		washroomWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				washroomOptions));
		washroomWheel.setVisibleItems(7);
		washroomWheel.setCurrentItem(0);

		// 阳台选择滑轮
		balconyWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				balconyOptions));
		balconyWheel.setVisibleItems(7);
		balconyWheel.setCurrentItem(0);

		// 隐藏的渐变动画
		hideAnimation = new AlphaAnimation(1, 0);
		// Hide runs 250 ms and show starts after a 250 ms offset, so the incoming panel fades in
		// (from 0.2 alpha) as the outgoing one finishes; fillAfter keeps each final alpha.
		hideAnimation.setDuration(250);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(this);
		// 显示的渐变动画
		showAnimation = new AlphaAnimation(0.2F, 1);
		showAnimation.setStartOffset(250);
		showAnimation.setDuration(250);
		showAnimation.setFillAfter(true);
		showAnimation.setAnimationListener(this);

		// List positions index into this list in onItemClick, and the names must exist as keys in
		// roomCodes for the roomsIds parameter.
		functionNames = new ArrayList<String>();
		functionNames.add("主卧");
		functionNames.add("次卧");
		functionNames.add("书房");
		functionNames.add("小孩房");
		functionNames.add("衣帽间");
		functionNames.add("老人房");
		functionNames.add("工人房");
		functionNames.add("储藏间");
		functionAdapter = new FunctionAdapter(functionNames, getApplicationContext());
		// Must follow adapter creation; it does not touch selectedFunctions, which is created just
		// below and cleared separately at step 2.
		resetFunctionSelection();
		functionListView.setAdapter(functionAdapter);
		selectedFunctions = new ArrayList<String>();
	}

	private void resetFunctionSelection() {
		// One false entry per list position, replacing the adapter's map, so every checkbox reads
		// unchecked after notifyDataSetChanged.
		HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < functionNames.size(); i++) {
			checkStates.put(i, false);
		}
		functionAdapter.setCheckStates(checkStates);
		selectedCount = 0;
		functionAdapter.notifyDataSetChanged();
		selectedCountText.setText("已选中" + selectedCount + "个");
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.id_room:
			// Reads the wheel's current item rather than newValue, then rebuilds the whole
			// structure string from all four current choices.
			roomChoice = roomOptions[roomWheel.getCurrentItem()];
			structureText.setText(roomChoice + hallChoice + washroomChoice
					+ balconyChoice);
			roomChanged = true;
			break;
		case R.id.id_hall:
			hallChoice = hallOptions[hallWheel.getCurrentItem()];
			structureText.setText(roomChoice + hallChoice + washroomChoice
					+ balconyChoice);
			break;
		case R.id.id_washroom:
			washroomChoice = washroomOptions[washroomWheel.getCurrentItem()];
			structureText.setText(roomChoice + hallChoice + washroomChoice
					+ balconyChoice);
			break;
		case R.id.id_balcany:
			balconyChoice = balconyOptions[balconyWheel.getCurrentItem()];
			structureText.setText(roomChoice + hallChoice + washroomChoice
					+ balconyChoice);
			break;

		default:
			break;
		}
	}

	/**
	 * 注册监听事件
	 */
	private void bindListeners() {
		// Changing listeners fire while a wheel scrolls, so the structure text updates live.
		roomWheel.addChangingListener(this);
		hallWheel.addChangingListener(this);
		washroomWheel.addChangingListener(this);
		balconyWheel.addChangingListener(this);
		functionListView.setOnItemClickListener(this);
		backButton.setOnClickListener(new SelectInfoBackClickListener(this));
		updateAddressText.setOnClickListener(new OpenAddrEditClickListener(
				this));
	}

	/**
	 * 获得布局中的控件
	 */
	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
		ViewGroup.LayoutParams params = progressLayout.getLayoutParams();
		// Starting width is one third of the display, the same value showStep computes for step 1
		// (width / 3 * 1).
		params.width = (windowManager.getDefaultDisplay().getWidth() / 3);
		progressLayout.setLayoutParams(params);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		prevButton = (Button) findViewById(R.id.btn_pre);
		prevButton.setOnClickListener(this);
		progressText = (TextView) findViewById(R.id.tv_progress);
		roomWheel = (WheelView) findViewById(R.id.id_room);
		hallWheel = (WheelView) findViewById(R.id.id_hall);
		washroomWheel = (WheelView) findViewById(R.id.id_washroom);
		balconyWheel = (WheelView) findViewById(R.id.id_balcany);
		structureText = (TextView) findViewById(R.id.tv_structure);

		structureLayout = (RelativeLayout) findViewById(R.id.rl_house_select_structure);
		structureLayout.setVisibility(View.VISIBLE);
		functionLayout = (RelativeLayout) findViewById(R.id.rl_house_select_function);
		functionLayout.setVisibility(View.GONE);
		selectedCountText = (TextView) findViewById(R.id.tv_show_num);
		functionListView = (ListView) findViewById(R.id.lv_function);
		lastScroll = (ScrollView) findViewById(R.id.sc_last_one);
		addressText = (TextView) findViewById(R.id.tv_address);
		// Starts locating as soon as the address view is found; the first fix fills addressText.
		locationClient.start();
		houseNumsText = (TextView) findViewById(R.id.tv_house_nums);
		functionText = (TextView) findViewById(R.id.tv_house_function);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("第一步:请选择房型");
		updateAddressText = (TextView) findViewById(R.id.tv_update_address);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_user_pwd);
		confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		inputInfoLayout = (LinearLayout) findViewById(R.id.ll_inputinfo);
	}

	/**
	 * 改变各个部件的状态
	 */
	private void showStep(int step) {
		// Step 1 disables the previous button and shows the back button; steps 2 and 3 do the
		// reverse.
		if (step == 3) {// 最后一步
			backButton.setVisibility(View.GONE);
			nextButton.setText("完成");
			titleText.setText("第三步:请输入用户信息");
			prevButton.setEnabled(true);
			prevButton.setClickable(true);
			prevButton.setFocusable(true);
		} else if (step == 2) {// 第二步
			nextButton.setText("下一步");
			backButton.setVisibility(View.GONE);
			titleText.setText("第二步:请选择房间功能");
			prevButton.setEnabled(true);
			prevButton.setClickable(true);
			prevButton.setFocusable(true);
		} else {
			backButton.setVisibility(View.VISIBLE);
			titleText.setText("第一步:请选择房型");
			nextButton.setText("下一步");
			/* 无上一步，禁用prevButton */
			prevButton.setEnabled(false);
			prevButton.setClickable(false);
			prevButton.setFocusable(false);
		}

		// Bar width is width / 3 * step with integer division first: on a 1080-pixel display,
		// going 1→2 sets 720 and scales from 360/720 = 0.5 to 1, so the bar appears to grow from
		// its old size; going 3→2 scales from 1.5 down to 1.
		int width = windowManager.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = progressLayout.getLayoutParams();
		int oldWidth = params.width;
		int newWidth = width / 3 * step;
		params.width = newWidth;
		progressLayout.setLayoutParams(params);
		ScaleAnimation animation = new ScaleAnimation(
				(float) oldWidth / (newWidth * 1.0F), 1.0F, 1.0F, 1.0F);
		animation.setDuration(500);
		progressLayout.setAnimation(animation);
		animation.setAnimationListener(new ToggleButtonsAnimationListener(this));

		// Third-party users skip account entry, so progress reads 1/2, 2/2 and then "完成" at step 3
		// instead of step/3.
		if (isThirdPartyLogin()) {// 如果是第三方登录
			progressText.setText(step + "/2");
			if (step == 3) {// 最后一步
				progressText.setText("完成");
			}
		} else {
			progressText.setText(step + "/3");
		}

		// Text slides from oldWidth − newWidth to 0, e.g. −360 → 0 for 360→720, so it travels with
		// the bar's leading edge.
		TranslateAnimation textAnimation = new TranslateAnimation(oldWidth
				- newWidth, 0, 0, 0);
		textAnimation.setDuration(500);
		progressText.setAnimation(textAnimation);

		// Callers have already set the field; this keeps it consistent when showStep is the last
		// step taken.
		this.step = step;
	}

	private boolean isThirdPartyLogin() {
		return openId != null || nickName != null || headUrl != null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pre:// 上一步
			goToPreviousStep();
			break;
		case R.id.btn_next:// 前进
			// Step is incremented first and the branches act on the new value; a failed count
			// check at step 3 undoes the increment.
			step++;
			if (step == 4) {// 终止
				submitRegistration();
			} else if (step <= 4) {
				if (step == 2) {// 如果改变了房间数 重置功能选择
					// Required function count equals room count, e.g. "两房" at index 1 means
					// exactly two must be chosen.
					maxFunctions = roomWheel.getCurrentItem() + 1;
					structureLayout.setAnimation(hideAnimation);
					hideAnimation.startNow();
					structureLayout.setVisibility(View.GONE);
					functionLayout.setVisibility(View.VISIBLE);
					functionLayout.setAnimation(showAnimation);
					showAnimation.start();
					// Selections survive going back and forward unless the room wheel moved, since
					// a new room count invalidates the old picks.
					if (roomChanged) {// 房型改变需要置零
						resetFunctionSelection();
						selectedFunctions.clear();
						roomChanged = false;// 已重置，清除标记
					}
				} else if (step == 3) {
					if (checkFunctionCount()) {// 检查房间功能选中个数是否和所选房间个数相等
						houseNumsText.setText(structureText.getText());
						functionLayout.setAnimation(hideAnimation);
						hideAnimation.startNow();
						functionLayout.setVisibility(View.GONE);
						if (isThirdPartyLogin()) {
							inputInfoLayout.setVisibility(View.GONE);
						} else {
							inputInfoLayout.setVisibility(View.VISIBLE);
						}
						lastScroll.setVisibility(View.VISIBLE);
						lastScroll.setAnimation(showAnimation);
						showAnimation.start();
						// Joins names with commas and drops the trailing one, e.g. [主卧, 书房] →
						// "主卧,书房"; at least one name is present because checkFunctionCount
						// required selectedCount == maxFunctions ≥ 1.
						String selectedNames = "";
						for (String function : selectedFunctions) {
							selectedNames += function + ",";
						}
						selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
						functionText.setText(selectedNames);
					} else {
						// Breaks before showStep, so the wizard stays visibly on step 2.
						step--;
						break;
					}
				}
				// Redraws title, buttons and progress for whichever step was just entered.
				showStep(step);
			}
			break;
		}
	}

	/**
	 * 提交注册信息
	 */
	private void submitRegistration() {
		if (isThirdPartyLogin()) {
			// The third-party path sends the intent extras with no validation; step stays 4 until
			// the result handler resets it on failure.
			new QqRegisterTask().execute(new String[] { openId, nickName, headUrl });
		} else {
			String username = usernameInput.getText().toString();
			if (TextUtils.equals(username, "")) {
				Toast.makeText(getApplicationContext(), "用户名不能为空!",
						Toast.LENGTH_SHORT).show();
				// Each validation failure returns step to 3 so the next tap on "完成" increments to
				// 4 and submits again.
				step = 3;
				return;
			}
			String pwd = passwordInput.getText().toString();
			if (TextUtils.equals(pwd, "")) {
				Toast.makeText(getApplicationContext(), "密码不能为空!",
						Toast.LENGTH_SHORT).show();
				step = 3;
				return;
			}
			// Confirmation is compared against the raw password before it is hashed below.
			if (!TextUtils.equals(confirmPwdInput.getText().toString(), pwd)) {
				Toast.makeText(getApplicationContext(), "密码不一致!",
						Toast.LENGTH_SHORT).show();
				step = 3;
				return;
			}
			String nickName = nicknameInput.getText().toString();
			if (TextUtils.equals(nickName, "")) {
				Toast.makeText(getApplicationContext(), "昵称不能为空!",
						Toast.LENGTH_SHORT).show();
				step = 3;
				return;
			}
			try {
				// The app's key string is appended to the password before Md5Util hashes it, and
				// the result is what gets sent.
				pwd = Md5Util.md5(pwd.concat(getString(R.string.key)));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			new RegisterTask().execute(new String[] { username, pwd, nickName });
		}
	}

	/**
	 * 返回上一步
	 */
	private void goToPreviousStep() {
		// Below 1 it clamps to 1 and returns without redrawing, since step 1 is already shown.
		step--;
		if (step <= 0) {// 回退到最前面
			step = 1;
			return;
		}
		if (step == 1) {
			functionLayout.setAnimation(hideAnimation);
			hideAnimation.startNow();
			functionLayout.setVisibility(View.GONE);
			structureLayout.setVisibility(View.VISIBLE);
			structureLayout.setAnimation(showAnimation);
			showAnimation.start();
		} else if (step == 2) {
			functionLayout.setVisibility(View.VISIBLE);
			functionLayout.setAnimation(showAnimation);
			showAnimation.start();
			lastScroll.setAnimation(hideAnimation);
			hideAnimation.startNow();
			lastScroll.setVisibility(View.GONE);
		}
		showStep(step);
	}

	/**
	 * 检查选中的功能间数是否和房间数相等
	 */
	private boolean checkFunctionCount() {
		boolean result = false;
		// Any mismatch fails, e.g. maxFunctions 3 with 1 selected shows "需要再选2项!"; onItemClick
		// prevents exceeding the limit, so the shortfall is normally positive.
		if (selectedCount != maxFunctions) {
			showErrorToast("需要再选" + (maxFunctions - selectedCount) + "项!");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 注册没有成功: 回到第三步, 完成按钮可再点
	 */
	private void registerFailed(String message) {
		// Returning to step 3 and re-enabling the button (disabled in onPreExecute) lets the user
		// retry.
		step = 3;
		nextButton.setClickable(true);
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	private void showErrorToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The cast requires the toast's view to be a LinearLayout; the icon goes at index 0 so it
		// sits ahead of the message.
		LinearLayout layout = (LinearLayout) toast.getView();
		ImageView imageView = new ImageView(getApplicationContext());
		imageView.setImageResource(R.drawable.error);
		layout.addView(imageView, 0);
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent (e.g. the picker was cancelled) leaves the current address
		// untouched.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// The picker's province, city and area extras overwrite whatever location filled in.
		case 9999:// 选择地址的返回
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			county = data.getStringExtra("area");
			addressText.setText(province + "/" + city + "/" + county);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The first non-null fix fills the address and stops the client, making location a
			// one-shot lookup.
			if (location != null) {
				province = location.getProvince();
				city = location.getCity();
				county = location.getDistrict();
				addressText.setText(province + "/" + city + "/" + county);
				locationClient.stop();
			}
		}

	}

	/**
	 * The network call runs in doInBackground and stores its outcome in serverResult; it returns
	 * null, so the handler works from serverResult rather than its BaseBean argument.
	 */
	class RegisterTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return requestRegister((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleRegisterResult((BaseBean) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks double submission while the request is in flight; failure paths re-enable the
			// button.
			nextButton.setClickable(false);
		}

		protected BaseBean requestRegister(String... args) {
			HostRequest request = new HostRequest();
			request.context = getApplicationContext();
			HashMap<String, String> params = new HashMap<String, String>();
			// Argument order is username, hashed password, nickname, as passed from
			// submitRegistration.
			params.put("name", args[0]);
			params.put("password", args[1]);
			params.put("nick", args[2]);
			params.put("phone", "android");
			// These may be null if neither a location fix nor the address picker supplied them.
			params.put("province", province);
			params.put("city", city);
			params.put("county", county);
			params.put("room", roomCodes.get(roomChoice));
			params.put("hall", roomCodes.get(hallChoice));
			params.put("bathroom", roomCodes.get(washroomChoice));
			params.put("terrace", roomCodes.get(balconyChoice));
			// Codes are joined with "|" and the trailing bar dropped, e.g. 主卧 then 书房 → "100|102";
			// order follows click order in selectedFunctions.
			StringBuffer roomIds = new StringBuffer();
			for (String function : selectedFunctions) {
				roomIds.append(roomCodes.get(function) + "|");
			}
			params.put("roomsIds", roomIds.subSequence(0, roomIds.length() - 1)
					.toString());
			request.params = params;
			String url = ApiConfig.host() + "mouth.php?".concat("s=authApi&m=register");
			serverResult = AccessNetwork.postRequestToUrl(request, url);
			return null;
		}

		protected void handleRegisterResult(BaseBean result) {
			String jsonResult = serverResult == null ? null : serverResult.get("result");
			if (jsonResult != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonResult);
					// Success when ret is "0": name, mypid and the cookie are saved to prefs and
					// to ApiConfig before the activity closes; any other ret shows the server's
					// msg and returns to step 3.
					if (jsonObject.getString("ret").equals("0")) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("loginName", jsonObject.getJSONObject(
								"msg").getString("name"));
						editor.putString("loginId",
								jsonObject.getJSONObject("msg").getString(
										"mypid"));
						// The cookie comes from the serverResult map, not from the JSON body.
						String cookie = serverResult.get("cookie");
						editor.putString("cookie", cookie);
						editor.commit();
						app.onLoginSuccess();
						ApiConfig.loginId = jsonObject
								.getJSONObject("msg").getString("mypid");
						ApiConfig.cookie = cookie;
						finish();
					} else {
						step = 3;
						nextButton.setClickable(true);
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a missing key (getString throws JSONException) ends in the
					// generic JSON error message.
					registerFailed(getString(R.string.common_msg_jsonerror));
				}
			} else {
				registerFailed(getString(R.string.common_msg_neterror));
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 使用qq登录后的第一次注册
	 *
	 */
	class QqRegisterTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return requestQqLogin((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleLoginResult((BaseBean) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			nextButton.setClickable(false);
		}

		/**
		 * Same parameter set as the plain registration, except identity comes from openid,
		 * nickname and headurl and the method is qqregister.
		 */
		protected BaseBean requestQqLogin(String... params) {
			HostRequest request = new HostRequest();
			request.context = getApplicationContext();
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("openid", params[0]);
			requestParams.put("nickname", params[1]);
			requestParams.put("headurl", params[2]);
			requestParams.put("phone", "123123");
			requestParams.put("province", province);
			requestParams.put("city", city);
			requestParams.put("county", county);
			requestParams.put("room", roomCodes.get(roomChoice));
			requestParams.put("hall", roomCodes.get(hallChoice));
			requestParams.put("bathroom", roomCodes.get(washroomChoice));
			requestParams.put("terrace", roomCodes.get(balconyChoice));
			StringBuffer roomIds = new StringBuffer();
			for (String function : selectedFunctions) {
				roomIds.append(roomCodes.get(function) + "|");
			}
			requestParams.put("roomsIds", roomIds.subSequence(0, roomIds.length() - 1)
					.toString());
			request.params = requestParams;
			String url = ApiConfig.host() + "mouth.php?".concat("s=authApi&m=qqregister");
			serverResult = AccessNetwork.postRequestToUrl(request, url);
			return null;
		}

		protected void handleLoginResult(BaseBean result) {
			String jsonResult = serverResult == null ? null : serverResult.get("result");
			if (jsonResult != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonResult);
					// Unlike the plain registration handler, this also stores the returned head
					// URL and does not set ApiConfig.loginId or cookie.
					if (jsonObject.getString("ret").equals("0")) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("loginName", jsonObject.getJSONObject(
								"msg").getString("name"));
						editor.putString("loginId",
								jsonObject.getJSONObject("msg").getString(
										"mypid"));
						editor.putString("headurl",
								jsonObject.getJSONObject("msg").getString(
										"head"));
						String cookie = serverResult.get("cookie");
						editor.putString("cookie", cookie);
						editor.commit();
						app.onLoginSuccess();
						finish();
					} else {
						step = 3;
						nextButton.setClickable(true);
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					registerFailed(getString(R.string.common_msg_jsonerror));
				}

			} else {
				registerFailed(getString(R.string.common_msg_neterror));
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs the matching onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clears all three panels whichever animation ended, so a panel's fillAfter alpha does not
		// linger when it is shown again later.
		structureLayout.setAnimation(null);
		functionLayout.setAnimation(null);
		lastScroll.setAnimation(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FunctionAdapter.ViewHolder holder = (FunctionAdapter.ViewHolder) view
				.getTag();
		// Checking a new row at the limit is refused; unchecking is always allowed.
		if (!holder.checkBox.isChecked() && selectedCount >= maxFunctions) {
			Toast.makeText(getApplicationContext(), "只能选" + maxFunctions + "个",
					Toast.LENGTH_LONG).show();
			return;
		}

		holder.checkBox.toggle();
		// Writes the new state back into the adapter's map so it matches the checkbox.
		functionAdapter.getCheckStates().put(position,
				Boolean.valueOf(holder.checkBox.isChecked()));
		if (holder.checkBox.isChecked()) {
			selectedCount++;
			// Order of additions sets the order of the displayed function text and the roomsIds
			// codes.
			selectedFunctions.add(functionNames.get(position));
		} else {
			selectedCount--;
			selectedFunctions.remove(functionNames.get(position));
		}
		selectedCountText.setText("已选中" + selectedCount + "个");
	}

	@Override
	public void onBackPressed() {
		// In steps 2 and 3 back steps the wizard back; only in step 1 does it ask whether to
		// abandon registration.
		if (step != 1) {
			goToPreviousStep();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("您确定要放弃注册？")
					.setPositiveButton("确定", new ConfirmExitDialogListener(this))
					.setNegativeButton("继续注册", null);
			builder.create().show();
		}
	}
}
