/*
 * Shows the signed-in user's design: the requirement text, a horizontal list of rooms with each
 * room's size templates, a pager of design pictures, and comment threads. onCreateView binds views
 * and calls loadDesignData, whose response listener passes the result to showDesign, which builds
 * the adapters and the picture list. New pictures arrive through onActivityResult from the
 * gallery, the camera, favorites or a multi-picker. Single pictures are re-encoded by
 * PicProcessTask into one shared temp file and uploaded with TokenUploader; onSuccess then posts
 * the returned name, size and hash to the server. Multi-picked paths are queued on a shared
 * UploadTaskManager that one UploadWorker thread drains, and each result reports back through
 * onResponse(JSONObject,int,int). The requestCode field sends new pictures either to the design
 * pager or, when it is 4000, into a comment thread.
 */
package com.miratix.deco.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiniu.utils.QiniuException;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.ImageFileManager;
import com.miratix.deco.R;
import com.miratix.deco.activity.RoomSizeDetailActivity;
import com.miratix.deco.activity.ShowMyfavorPicActivity;
import com.miratix.deco.adapter.ExpandLvMsgAdapter;
import com.miratix.deco.adapter.HLvAdapter;
import com.miratix.deco.adapter.RoomStructureAdapter;
import com.miratix.deco.adapter.ShowViewPagerDesignAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.jsonbean.DesignJsonBean;
import com.miratix.deco.jsonbean.DesignPicJsonBean;
import com.miratix.deco.jsonbean.InfoJsonBean;
import com.miratix.deco.jsonbean.MessageJsonBean;
import com.miratix.deco.jsonbean.SizeInfoJsonBean;
import com.miratix.deco.jsonbean.SizeTplJsonBean;
import com.miratix.deco.listener.ClickTouchListener;
import com.miratix.deco.listener.MyPagerViewListener;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.net.TokenUploader;
import com.miratix.deco.parser.FavorPic;
import com.miratix.deco.parser.ProgramParser;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.request.ParamRequest;
import com.miratix.deco.utils.BitmapUtil;
import com.miratix.deco.utils.BitmapUtils;
import com.miratix.deco.utils.ListViewUtil;
import com.miratix.deco.utils.NetworkUtil;
import com.miratix.deco.utils.PhotoUtils;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.utils.UploadTask;
import com.miratix.deco.utils.UploadTaskManager;
import com.miratix.deco.utils.UploadWorker;
import com.miratix.deco.view.HorizontialListView;
import com.miratix.deco.view.NoScrollExpandableListView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment：【设计】fragment
 */
public class MyDesignFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetCallbacks.SelectableCheck,
		NetCallbacks.QiniuUploadCallback, NetCallbacks.PositionCallback {

	private static final String TAG = "MyDesignFragment";
	/**
	 * Request code passed to startActivityForResult when openRoomSizeDetail launches
	 * RoomSizeDetailActivity.
	 */
	private static final int REQUEST_ROOM_SIZE = 3333;
	/**
	 * Read from preferences in onAttach, before any view exists, and sent with every token upload,
	 * queued upload task and reply post. It defaults to an empty string.
	 */
	private String loginCookie;
	/**
	 * Stays null when the host activity does not implement ChoiceCallback.
	 */
	private NetCallbacks.ChoiceCallback activityCallback;
	/**
	 * Rebuilt on every showPhotoChooser call. Each onClick branch dismisses it before launching
	 * another screen.
	 */
	Dialog photoDialog;
	private Button favorPhotoButton;
	private Button pickPhotoButton;
	private Button takePhotoButton;
	private Button cancelButton;
	/**
	 * Falls back to "0" when no login id is stored.
	 */
	private String loginId;
	/**
	 * Index into roomSizes. onItemClick updates it, and openRoomSizeDetail and onResume read it to
	 * keep the same room highlighted.
	 */
	private int selectedRoom = 0;
	ImageFileManager pathHelper;
	private TextView moreSizeText;
	/**
	 * One temp path shared by every capture. Each new capture overwrites the same file, which is
	 * why PicProcessTask runs on the serial executor.
	 */
	private String tempPicPath;
	private String tempText;
	/**
	 * When it is 4000, picked or captured pictures go into a comment thread instead of the design
	 * pager. isSelectable and ReplyMsgTask reset it to 0 when the message input closes.
	 */
	int requestCode;
	// 上传任务完成队列
	private UploadTaskManager taskQueue;
	/**
	 * Single background worker shared by all upload batches. It stays null until the first
	 * multi-pick.
	 */
	private UploadWorker taskRunner;
	/**
	 * Paths returned by the multi-picker. uploadPicAt reads them by index.
	 */
	private ArrayList<String> picPaths;
	/**
	 * Room list from the design response. onResume may replace it with a list parsed from
	 * preferences.
	 */
	private ArrayList<SizeInfoJsonBean> roomSizes;
	/**
	 * Size templates of the currently selected room, shown by structureAdapter.
	 */
	private ArrayList<SizeTplJsonBean> sizeTpls;

	private HorizontialListView roomsList;
	private HLvAdapter roomsAdapter;
	private RoomStructureAdapter structureAdapter;

	/** 待上传的图片数量 */
	int picCount;
	/** 当前上传的图片索引 */
	int picIndex;
	String replyContent;
	String replyRootid;
	/** 删除图片按钮 */
	private ImageButton deletePicButton;
	/** 图片集合 */
	List<ImageBean> images;
	/** ViewPager的图片适配器 */
	ShowViewPagerDesignAdapter picPagerAdapter;
	/** ViewPager的监听器 */
	MyPagerViewListener pagerListener;
	/** ListView的Adpater */
	ExpandLvMsgAdapter msgAdapter;
	/**
	 * Comment groups shown by msgAdapter. msgPosition is the group that receives a picture taken
	 * for a comment.
	 */
	List<MessageJsonBean> messages;
	int msgPosition;

	/** 图片上传进度布局 */
	RelativeLayout uploadLayout;
	/** 上传百分比 */
	TextView uploadProgressText;

	/** 图片页码指示器 */
	TextView pageText;
	/** 选中图片标志文本 */
	TextView selectedPicText;
	/**  ViewPager */
	ViewPager picPager;
	/** 需求文本 */
	TextView demandText;
	/**  户型结构listview */
	private ListView structureListView;
	/** 填写留言内容控件 */
	TextView msgInput;
	/** 评论title布局 */
	LinearLayout msgTitleLayout;
	LinearLayout msgLayout;
	/** 评论子列表控件 */
	NoScrollExpandableListView msgListView;
	/** 留言框布局 */
	public LinearLayout msgInputLayout;
	/** ScrollView **/
	ScrollView scrollView;
	/** 选择图片按钮 **/
	ImageButton selectPicButton;
	/** 图片上传进度显示 **/
	TextView uploadCountText;
	/** 选中图片布局 **/
	LinearLayout selectedPicLayout;
	/** 发送留言按钮 **/
	private ImageButton submitMsgButton;
	/**
	 * loadDesignData sets this to false, so the onResume that follows creation skips the
	 * preference reload. onResume sets it back to true, so later resumes do reload.
	 */
	private boolean refreshEnabled = true;
	/** 户型结构布局 **/
	private LinearLayout roomStructureLayout;
	/** 户型结构详情布局 **/
	private LinearLayout structureDetailLayout;
	/** 没有户型结构的布局 **/
	private LinearLayout noStructureLayout;

	/**
	 * String responses go to onPicSaved, whose body is empty, so they change nothing on screen.
	 */
	@Override
	public void onResponse(final String data) {
		this.onPicSaved(data);
	}

	@Override
	public void onAttach(final Activity activity) {
		// The cast is guarded, so a host activity without ChoiceCallback leaves activityCallback
		// null instead of throwing.
		super.onAttach(activity);
		if (activity instanceof NetCallbacks.ChoiceCallback) {
			this.activityCallback = (NetCallbacks.ChoiceCallback) activity;
		}
		loginCookie = this.preferences.getString("cookie", "");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// bindViews must run before the touch listener is attached, because picPager is assigned
		// there.
		View layout = inflater.inflate(R.layout.fragmentlayout_my_desgin, container, false);
		this.bindViews(layout);
		// Clears the image loader's memory cache so the new pager starts without older bitmaps.
		this.imageLoader.clearMemoryCache();
		this.loginId = this.preferences.getString("loginId", "0");
		pathHelper = ImageFileManager.getInstance(this.getActivity());
		deletePicButton = (ImageButton)layout.findViewById(R.id.btn_delete_pic);
		roomsList = (HorizontialListView) layout.findViewById(R.id.hlv_my_desgin);
		scrollView = (ScrollView) layout.findViewById(R.id.sv_all_view);
		images = new ArrayList<ImageBean>();
		ClickTouchListener touchListener = new ClickTouchListener();
		touchListener.setListener(new MyDesignImageListCallback(MyDesignFragment.this));
		// ClickTouchListener sits on the pager so that taps on pictures reach
		// MyDesignImageListCallback.
		picPager.setOnTouchListener(touchListener);
		loadDesignData();
		return layout;
	}

	/**
	 * 加载数据
	 */
	private void loadDesignData() {
		// Loads the design data and disables the preference refresh in the onResume that follows.
		refreshEnabled = false;
		String url = ApiConfig.host() + "mouth.php?" + "s=userApi&m=my_design";
		ParamRequest request = new ParamRequest();
		request.url = url;
		super.requestWithParams(request, new MyDesignDataResponseListener(MyDesignFragment.this), new MyDesignErrorListener(MyDesignFragment.this));
	}

	/**
	 * Fetches this user's comment list with scene 1. It runs after a reply is accepted so the new
	 * reply appears.
	 */
	final void loadMessages() {
		String url = ApiConfig.host() + "mouth.php?" + "s=msgApi&m=listmsg_my";
		CacheRequest request = new CacheRequest();
		request.url = url;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("scene", "1");
		request.params = paramsMap;
		super.requestWithCacheFlag(request, new DesignMessageResponseListener(MyDesignFragment.this), new DesignErrorIgnoreListener(MyDesignFragment.this));
	}

	/**
	 * Volley errors that reach this method produce no UI change.
	 */
	@Override
	public void onErrorResponse(final VolleyError error) {
	}

	public void onPicSaved(final String data) {
	}

	/**
	 * 控件bind
	 * @param layout
	 */
	private void bindViews(View layout) {
		// Looks up most of the layout's views. deletePicButton, roomsList and scrollView are
		// looked up in onCreateView instead.
		this.moreSizeText = (TextView) layout
				.findViewById(R.id.tv_more_size);
		selectedPicLayout = (LinearLayout) layout
				.findViewById(R.id.ll_selectedpic);
		this.selectedPicText = (TextView) layout
				.findViewById(R.id.tv_selectedpic);
		this.picPager = (ViewPager) layout.findViewById(R.id.vp_add_detail);
		this.demandText = (TextView) layout
				.findViewById(R.id.et_deco_demand);
		structureListView = (ListView) layout
				.findViewById(R.id.lv_structure_detail);
		msgLayout = (LinearLayout) layout.findViewById(R.id.ll_msg);
		msgInputLayout = (LinearLayout) layout
				.findViewById(R.id.ll_msg_input);
		this.msgInput = (TextView) layout.findViewById(R.id.et_msg);
		submitMsgButton = (ImageButton) layout
				.findViewById(R.id.btn_submit_msg);
		roomStructureLayout = (LinearLayout)layout.findViewById(R.id.ll_room_structure);
		structureDetailLayout = (LinearLayout)layout.findViewById(R.id.ll_structure_detail);
		noStructureLayout = (LinearLayout)layout.findViewById(R.id.ll_no_structure);
		pageText = (TextView) layout.findViewById(R.id.tv_page);
		this.uploadLayout = (RelativeLayout) layout
				.findViewById(R.id.rl_uploadpic);
		uploadProgressText = (TextView) layout.findViewById(R.id.tv_upload_process);
		msgTitleLayout = (LinearLayout)layout.findViewById(R.id.ll_msg_title);
		msgListView = (NoScrollExpandableListView) layout.findViewById(R.id.exlv_msg);
		selectPicButton = (ImageButton)layout.findViewById(R.id.btn_select_pic);
		uploadCountText = (TextView)layout.findViewById(R.id.tv_upload_process_count);
	}
	
	/**
	 * 打开大小详细
	 */
	final void openRoomSizeDetail() {
		// Opens the size editor in "writeable" mode with the whole room list and the selected
		// index, so it can start on the same room.
		Intent sizeIntent = new Intent(this.getActivity(), RoomSizeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("res", "writeable");
		bundle.putSerializable("rooms", this.roomSizes);
		bundle.putInt("position", selectedRoom);
		sizeIntent.putExtras(bundle);
		this.startActivityForResult(sizeIntent, REQUEST_ROOM_SIZE);
	}
	
	/**
	 * listener的bind
	 */
	final void bindListeners() {
		// Raised above the pager so the delete button stays visible and clickable over the
		// pictures.
		this.deletePicButton.bringToFront();
		this.deletePicButton.setOnClickListener(new MyDesignRefreshClickListener(MyDesignFragment.this));
		// The three picture entry views share this fragment as their listener, so they go through
		// onClick and showPhotoChooser.
		this.selectedPicLayout.setOnClickListener(this);
		this.selectedPicText.setOnClickListener(this);
		this.roomsList.setOnItemClickListener(this);
		this.moreSizeText.setOnClickListener(new MyDesignActionClickListener(MyDesignFragment.this));
		this.submitMsgButton.setOnClickListener(new CommentSubmitClickListener(MyDesignFragment.this));
		this.demandText.setOnClickListener(new DemandClickListener(MyDesignFragment.this));
		this.selectPicButton.setOnClickListener(this);
	}

	/**
	 * 相机照片的listener
	 */
	@Override
	public void onClick(final View v) {
		// Dispatches on view id. It handles both the page's entry views and the dialog buttons
		// that showPhotoChooser wired to this fragment.
		switch (v.getId()) {
		// Each entry passes its own id, so showPhotoChooser can pick the handler for the gallery
		// button.
		case R.id.ll_selectedpic:
			this.showPhotoChooser(R.id.ll_selectedpic);
			break;
		case R.id.tv_selectedpic:
			this.showPhotoChooser(R.id.tv_selectedpic);
			break;
		case R.id.btn_select_pic:
			this.showPhotoChooser(R.id.btn_select_pic);
			break;
		// Reached only when the pick button uses this fragment as its listener, which happens when
		// the dialog was opened from btn_select_pic.
		case R.id.btn_pick_photo:
			this.photoDialog.dismiss();
			try {
				// Asks for garbage collection before the gallery opens, because large bitmaps are
				// decoded once the user returns.
				System.gc();
				// 取得临时文件路径
				this.tempPicPath = this.pathHelper.getTempPicPath();
					// In comment mode the request code becomes 4000 + 21 = 4021, which
					// onActivityResult treats as a gallery return for a comment. Otherwise
					// PhotoUtils uses its default code, which is handled as REQUEST_CODE_PICK.
					if(this.requestCode == 4000){
						PhotoUtils.pickPhoto(MyDesignFragment.this, requestCode + 21);
					}else{
						PhotoUtils.pickPhoto(MyDesignFragment.this);
					}
				} catch (Exception e) {
					// Any exception while launching the gallery ends in this toast instead of a
					// crash.
					Toast.makeText(this.getActivity(), "未找到相册", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.btn_take_photo:
				this.photoDialog.dismiss();
				try {
					System.gc();
					// 取得临时文件路径
					this.tempPicPath = this.pathHelper.getTempPicPath();
					// In comment mode the code is 4000 + 22 = 4022, which onActivityResult handles
					// as a camera return for a comment.
					if(this.requestCode == 4000){
						PhotoUtils.takePhoto(this, this.tempPicPath, requestCode + 22);
					}else{
						PhotoUtils.takePhoto(this, this.tempPicPath);
					}
				} catch (Exception e) {
					Toast.makeText(this.getActivity(), "未找到相机", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_favor_photo:
				this.photoDialog.dismiss();
				Intent favorIntent = new Intent(this.getActivity(),
						ShowMyfavorPicActivity.class);
				// Favorites are requested with code 9992. The chosen picture comes back as the
				// "favorpic" extra.
				this.startActivityForResult(favorIntent, 9992);
				break;
		}
	}

	/**
	 * Rebuilds the chooser dialog on each call. Opened from tv_selectedpic or ll_selectedpic, the
	 * gallery button uses MyDesignPickImageClickListener. Opened from btn_select_pic, it uses
	 * onClick. The camera and favorite buttons always use onClick.
	 */
	private void showPhotoChooser(int from) {
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(
				R.layout.photo_choose_dialog_design, null);
		this.favorPhotoButton = (Button) dialogView
				.findViewById(R.id.btn_favor_photo);
		this.pickPhotoButton = (Button) dialogView
				.findViewById(R.id.btn_pick_photo);
		this.takePhotoButton = (Button) dialogView
				.findViewById(R.id.btn_take_photo);
		this.cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
		this.cancelButton.setOnClickListener(new MyDesignDismissClickListener(MyDesignFragment.this));
		if (from == R.id.tv_selectedpic || from == R.id.ll_selectedpic) {
			this.pickPhotoButton.setOnClickListener(new MyDesignPickImageClickListener(MyDesignFragment.this));
		} else {
			this.pickPhotoButton.setOnClickListener(this);
		}
		this.takePhotoButton.setOnClickListener(this);
		this.favorPhotoButton.setOnClickListener(this);
		this.photoDialog = new Dialog(this.getActivity(), R.style.transparentFrameWindowStyle);
		this.photoDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = this.photoDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height places the dialog at the bottom edge, spanning the
		// full width.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 以要弹出的位置要为标准
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.photoDialog.onWindowAttributesChanged(wl);
		// A tap outside the dialog dismisses it without any action.
		this.photoDialog.setCanceledOnTouchOutside(true);
		this.photoDialog.show();
	}

	/**
	 * 启动上传线程
	 */
	private void startUploadThread() {
		// The queue singleton is fetched on every call, so uploadPicAt always has taskQueue even
		// when the worker already exists.
		taskQueue = UploadTaskManager.getInstance();
		// One worker serves every batch; onDestroy stops it.
		if (taskRunner != null)
			return;
		// The worker is created only once. Later batches reuse it until onDestroy sets its stop
		// flag.
		taskRunner = new UploadWorker();
		Thread runner = new Thread(taskRunner);
		runner.start();
	}

	/**
	 * 上传指定索引的图片
	 */
	void uploadPicAt(int index) {
		// 上传图片任务
		UploadTask uploadTask = new UploadTask(picPaths
				.get(index), this.pathHelper.getTempPicPath(), getActivity(),
				this, loginCookie, picPaths
						.size(), index);
		// Each task carries the source path, the temp path, this fragment as callback, the cookie,
		// the batch size and its index. Picking 3 pictures queues index 0 with total 3 and shows
		// "一共有3图片，当前正在上传第1张". picPaths must be non-null, index in range, and startUploadThread
		// called first.
		taskQueue.addTask(uploadTask);
	}

	/**
	 * 选择照片回调
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// The requestCode parameter hides the field of the same name. The switch tests the
		// returned code, while PicProcessTask later reads the field.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Gallery returns are skipped when no Intent data comes back. Otherwise the content Uri is
		// resolved to a file path and processed.
		case PhotoUtils.REQUEST_CODE_PICK:
			// 相册返回
			if (data != null) {
				String picPath = PhotoUtils.getPathFromUri(this.getActivity(), data.getData());
				PicProcessTask picTask = new PicProcessTask();
				// The serial executor runs one PicProcessTask at a time, because they all write
				// the same temp file.
				picTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{picPath});
			}
			break;
		// For the camera, only the file written into tempPicPath is checked, so processing
		// proceeds only if that file exists.
		case PhotoUtils.REQUEST_CODE_CAMERA:
			// 拍照
			if (new File(this.tempPicPath).exists()) {
				PicProcessTask picTask = new PicProcessTask();
				picTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						new String[] { this.tempPicPath });
			}
			break;
		// A favorite is already on the server, so it is added with its remote URL and id and never
		// uploaded.
		case 9992:
			// 从收藏图片界面返回
			if (data != null) {
				FavorPic favorPic = (FavorPic) data
						.getSerializableExtra("favorpic");
				this.addPicAndShow(favorPic.getPicurl(), favorPic.getPicid());
			}
			break;
		// The multi-picker returns a list of paths. Batch upload starts at index 0 once the count
		// and progress text are shown.
		case 8888:
			// 图片选择框
			if (data != null) {
				this.picPaths = (ArrayList<String>) data
						.getSerializableExtra("piclist");
				if (this.picPaths != null) {
					picCount = this.picPaths.size();
					picIndex = 0;
					this.uploadCountText.setText("一共有" + picCount + "图片，当前正在上传第" + (picIndex + 1) + "张");
					this.uploadLayout.setVisibility(View.VISIBLE);
					this.uploadLayout.bringToFront();
					this.imageLoader.clearMemoryCache();
					System.gc();
					// The three entry points are disabled so no second batch can start. onSuccess
					// enables them again.
					this.selectPicButton.setEnabled(false);
					this.selectedPicText.setEnabled(false);
					this.selectedPicLayout.setEnabled(false);
					this.startUploadThread();
					this.uploadPicAt(picIndex);
				}
			}
			break;

		// Handled the same way as a normal camera return. PicProcessTask sends the result to the
		// comment branch because the requestCode field is still 4000.
		case 4022:
			// 相机返回-评论
			if (new File(this.tempPicPath).exists()) {
				PicProcessTask picTask = new PicProcessTask();
				picTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						new String[] { this.tempPicPath });
			}
			break;
		// Handled the same way as a gallery return. The picture ends up in a comment because the
		// requestCode field is still 4000.
		case 4021:
			// 相册返回-评论
			if (data != null) {
				String picPath = PhotoUtils.getPathFromUri(this.getActivity(), data.getData());
				PicProcessTask picTask = new PicProcessTask();
				picTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{picPath});
			}
			break;
		case 9991:
			// 带有删除的PhotoDetail上点了删除
			int position = data == null ? -1 : data.getIntExtra("picposition", -1);
			// A position of -1 means no extra came back, or there was no Intent, so nothing
			// changes. Otherwise the pager jumps to the returned page and redraws.
			if (position != -1) {
				picPager.setCurrentItem(position);
				picPagerAdapter.notifyDataSetChanged();
			}
			break;
		// The new requirement is shown right away and sent to the server as the "requirement"
		// parameter.
		case 5555:
			// 从要求界面返回
			if(data != null){
				String demand = data.getStringExtra("demand");
				this.demandText.setText(demand);
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("requirement", demand);
				this.updateRequirement(paramsMap);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户需求
	 * @param params
	 */
	private void updateRequirement(HashMap<String, String> params){
		// Posts the requirement through the cached request path. The responses go to the
		// MyDesignMessage listeners.
		String url = ApiConfig.host() + "mouth.php?" + "s=userApi&m=requirement_update";
		CacheRequest request = new CacheRequest();
		request.params = params;
		request.url = url;
		super.requestWithCacheFlag(request, new MyDesignMessageResponseListener(this), new MyDesignMessageErrorListener(this));
	}

	/**
	 * 添加图片并上传
	 * @param picUri
	 */
	private void onPicReady(String picUri) {
		// Adds a local picture with an empty id and favor status 0, refreshes the pager, moves to
		// the new last page, then uploads the file. picPagerAdapter and pagerListener must already
		// exist, so this depends on addPicsAndShow having run.
		this.addPic(picUri, "", 0);
		if (images.size() > 0) {
			this.showPicViews();
			pagerListener.setPageCount(images.size());
			picPagerAdapter.setImages(images);
			picPagerAdapter.notifyDataSetChanged();
			picPager.setCurrentItem(images.size() - 1);
			this.uploadFile(picUri, this);
		}
	}

	/**
	 * Same pager refresh as onPicReady, but with no upload, for pictures that already have a
	 * server id.
	 */
	private void addPicAndShow(String res, String picId) {
		this.addPic(res, picId, 0);
		if (images.size() > 0) {
			this.showPicViews();
			pagerListener.setPageCount(images.size());
			picPagerAdapter.setImages(images);
			picPagerAdapter.notifyDataSetChanged();
			picPager.setCurrentItem(images.size() - 1);
		}
	}

	/**
	 * 上传文件
	 * @param filePath 图片file
	 */
	private void uploadFile(String filePath,
			NetCallbacks.QiniuUploadCallback listener) {
		// TokenUploader gets the token endpoint, the file name, a file Uri and the callback. The
		// cookie is set before start so the token request is authenticated.
		File imageFile = new File(filePath);

		String tokenUrl = ApiConfig.host() + "mouth.php?"
				+ "s=uploadApi&m=getToken";
		TokenUploader uploader = new TokenUploader(tokenUrl,
				this.getActivity(), imageFile.getName(), Uri.fromFile(imageFile),
				listener);
		uploader.setCookie(loginCookie);
		boolean hasInternet = NetworkUtil
				.isNetworkConnected(this.getActivity());
		// Without a network connection nothing is started and the only feedback is this toast.
		if (hasInternet) {
			uploader.start();
		} else {
			Toast.makeText(this.context, this.getString(R.string.common_msg_neterror),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 上传图片信息
	 * @param paramsMap 上传图片的参数
	 */
	private void uploadPicInfo(HashMap<String, String> paramsMap) {
		// Registers an uploaded picture with the server. It is used by the single-picture path
		// after onSuccess.
		String url = ApiConfig.host() + "mouth.php?"
				+ "s=uploadApi&m=uploadpic";
		CacheRequest request = new CacheRequest();
		request.params = paramsMap;
		request.url = url;
		super.requestWithCacheFlag(request, new MyDesignImageIdResponseListener(this), new MyDesignImageIdErrorListener(this));
	}
	
    /**
     * 上传图片信息到服务器
     * @param paramsMap 图片参数
     */
	private void uploadPicInfoRetry(final HashMap<String, String> paramsMap) {
		// Same endpoint as uploadPicInfo, but used by the batch path. Its response listener also
		// receives paramsMap.
		String url = ApiConfig.host() + "mouth.php?"
				+ "s=uploadApi&m=uploadpic";
		CacheRequest request = new CacheRequest();
		request.params = paramsMap;
		request.url = url;
		super.requestWithCacheFlag(request, new MyDesignUploadResponseListener(MyDesignFragment.this, paramsMap), new MyDesignUploadErrorListener(MyDesignFragment.this));
	}

	/**
	 * 删除图片
	 * @param paramsMap
	 */
	void deletePic(HashMap<String, String> paramsMap) {
		// Sends the delete request. The response is handled by the MyDesignReload listeners.
		String url = ApiConfig.host() + "mouth.php?"
				+ "s=uploadApi&m=delpic";

		CacheRequest request = new CacheRequest();
		request.params = paramsMap;
		request.url = url;
		super.requestWithCacheFlag(request, new MyDesignReloadResponseListener(MyDesignFragment.this), new MyDesignReloadErrorListener(MyDesignFragment.this));
	}

	/**
	 * Upload cancellation is not handled here.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(final long haveRead, final long endLenght) {
		// Shows the percentage with two decimals. For example, 512 of 2048 bytes gives 25.00%.
		// Because the division is done on floats, a total of zero does not throw.
		DecimalFormat format = new DecimalFormat("0.00");
		uploadProgressText.setText(format.format(haveRead * 100.0f / endLenght) + "%");
	}

	@Override
	public void onSuccess(final JSONObject resp) {
		// End of a single-picture upload: the progress overlay is hidden before the server
		// registration request is sent.
		this.uploadLayout.setVisibility(View.GONE);
		System.out.println("rl_uploadpic---gone");
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			// The response keys w and h are sent as width and height. If a key is missing, filling
			// stops at that key and the partial map is still posted.
			paramsMap.put("name", resp.getString("name"));
			paramsMap.put("width", resp.getString("w"));
			paramsMap.put("height", resp.getString("h"));
			paramsMap.put("hash", resp.getString("hash"));
		} catch (JSONException e) {
			Log.e(TAG, e.getLocalizedMessage());
			Toast.makeText(this.context, "图片上传成功后的json解析异常", Toast.LENGTH_SHORT)
					.show();
		}
		// Enables the entry points again, which were disabled by PicProcessTask.onPreExecute or
		// the multi-pick branch.
		this.selectPicButton.setEnabled(true);
		this.selectedPicText.setEnabled(true);
		this.selectedPicLayout.setEnabled(true);
		this.uploadPicInfo(paramsMap);
	}

	@Override
	public void onError(final QiniuException error) {
		// On a failed upload the overlay is hidden and a failure toast is shown.
		this.uploadLayout.setVisibility(View.GONE);
		Toast.makeText(this.getActivity(), "图片上传失败", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onEnd() {
		// Behaves the same as onError: it hides the overlay and shows the failure toast.
		this.uploadLayout.setVisibility(View.GONE);
		Toast.makeText(this.getActivity(), "图片上传失败", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onKey(final String key) {
	}

	@Override
	public void onResponse(JSONObject response, int uploaded, int total) {
		// Called for each queued batch upload. The overlay stays up and its text changes to the
		// server-submission message.
		this.uploadProgressText.setText("图片上传成功，正在提交到服务器！");
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			paramsMap.put("name", response.getString("name"));
			paramsMap.put("width", response.getString("w"));
			paramsMap.put("height", response.getString("h"));
			paramsMap.put("hash", response.getString("hash"));
		} catch (JSONException e) {
			Log.e(TAG, e.getLocalizedMessage());
			Toast.makeText(this.context, "图片上传成功后的json解析异常", Toast.LENGTH_SHORT).show();
		}
		// Uses the same key mapping as onSuccess, but posts through uploadPicInfoRetry, whose
		// listener receives the parameters.
		this.uploadPicInfoRetry(paramsMap);
	}

	@Override
	public void onPositionChanged(int position) {
	}

	/**
	 * 通过网络获取数据，显示设计信息
	 * @param data 返回数据
	 */
	void showDesign(DesignJsonBean data) {
		// 显示用户需求
		this.demandText.setText(data.getRequirement());
		// 显示和房屋户型信息显示
		this.roomSizes = data.getSizelist();
		// Fills the room strip from the response and highlights room 0 before deciding what the
		// structure area shows.
		roomsAdapter = new HLvAdapter(this.context,
				roomSizes);
		this.roomsList.setAdapter(roomsAdapter);
		roomsAdapter.setSelectedPosition(0);
		// With at least one room, the structure list shows room 0's templates and is sized to all
		// its children so it shows them without scrolling by itself.
		if(roomSizes != null && roomSizes.size() >= 1){
			this.sizeTpls = roomSizes
					.get(0).getSize_tpl();
			this.structureAdapter = new RoomStructureAdapter(
					this.sizeTpls, this.context, true);
			this.structureListView.setAdapter(structureAdapter);
			ListViewUtil.setListViewHeightBasedOnChildren(this.structureListView);
			this.structureListView
					.setOnItemClickListener(new MyDesignItemClickListener(MyDesignFragment.this));
		}else{
			// When the room list is null or empty, both structure layouts are hidden, the
			// no-structure layout is shown, and structureAdapter stays null.
			this.roomStructureLayout.setVisibility(View.GONE);
			this.structureDetailLayout.setVisibility(View.GONE);
			this.noStructureLayout.setVisibility(View.VISIBLE);
		}
		// 显示设计图片
		this.addPicsAndShow(data.getPiclist());
	}

	private void addPicsAndShow(List<DesignPicJsonBean> pics) {
		// Appends to images without clearing it first, so each call adds to whatever pictures are
		// already there.
		for (DesignPicJsonBean pic : pics) {
			this.addPic(pic.getName(), String.valueOf(pic.getPicid()),
					pic.getFavor_status());
		}
		// 处理image图片
		picPagerAdapter = new ShowViewPagerDesignAdapter(images, this.imageLoader,
				this.imageOptions, MyDesignFragment.this.getActivity(), "writeable");
		// The adapter is created in "writeable" mode and given this fragment, so its pages can
		// call back here, for example to showDeleteConfirm.
		picPagerAdapter.setDesignFragment(MyDesignFragment.this);
		picPager.setAdapter(this.picPagerAdapter);
		// pagerListener keeps the page indicator text and page count in step as the user swipes.
		this.pagerListener = new MyPagerViewListener(images, null, null);
		picPager.setOnPageChangeListener(pagerListener);
		pagerListener.setPageIndicator(pageText);
		pagerListener.setPageCount(images.size());
		// With no pictures the placeholder layout is shown in place of the pager. Otherwise the
		// indicator starts at "1/N".
		if (images.size() > 0) {
			this.showPicViews();
			pageText.bringToFront();
			pageText.setText("1/" + images.size());
		} else {
			this.hidePicViews();
		}
	}

	/**
	 * 添加照片，构建图片实体bean
	 * @param res 图片uri
	 * @param picId 图片id
	 * @param favorStatus 是否是收藏照片
	 */
	private void addPic(String res, String picId, int favorStatus) {
		// Builds an ImageBean and appends it to images. The caller must refresh the adapter
		// afterwards.
		ImageBean image = new ImageBean();
		image.path = res;
		image.favor_status = favorStatus;
		image.filename = image.getFilename();
		if(res.indexOf("http://") > -1){
			image.path = res;
		}else{
			image.path = ImageDownloader.Scheme.FILE.wrap(res);
		}
		image.id = picId;
		images.add(image);
	}

	@Override
	public void onItemClick(
			final AdapterView<?> parent,
			final View view,
			final int position,
			final long id) {
		// Remembers the tapped room and moves the highlight, then shows that room's size templates
		// in the structure list.
		this.selectedRoom = position;
		this.roomsAdapter.setSelectedPosition(position);
		this.roomsAdapter.notifyDataSetChanged();
		this.sizeTpls = this.roomSizes
				.get(position).getSize_tpl();
		this.structureAdapter.setSizes(this.sizeTpls);
		this.structureAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the worker only through its stop flag. The thread is not interrupted.
		if (taskRunner != null)
			taskRunner.setStopped(true);
	}

	/**
	 * 弹出确认框
	 */
	public void showDeleteConfirm() {
		// The page is captured when the dialog opens, so the confirm listener deletes that page
		// even if the pager moves later.
		final int position = picPager.getCurrentItem();

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle("提示");
		builder.setMessage("你确定要删除这张图片吗?第" + (picPager.getCurrentItem() + 1)
				+ "张");
		// The confirm label "确定" sits on the negative button and "取消" on the positive one. The
		// delete runs from the negative button's listener.
		builder.setNegativeButton("确定", new MyDesignDeleteConfirmListener(MyDesignFragment.this, position));
		builder.setPositiveButton("取消", new MyDesignCancelClickListener(MyDesignFragment.this));

		builder.create().show();
	}

	/**
	 * 展示图片区域
	 */
	final void showPicViews() {
		// the pager moves to a picture added to an empty list without a page change: count it here
		this.pageText.setText(picPager.getCurrentItem() + 1 + "/" + images.size());
		// Shows the pager, the indicator, the selected-picture label and the delete button, and
		// hides the empty-state picker layout.
		this.pageText.setVisibility(View.VISIBLE);
		this.picPager.setVisibility(View.VISIBLE);
		this.selectedPicText.setVisibility(View.VISIBLE);
		this.deletePicButton.setVisibility(View.VISIBLE);
		this.selectedPicLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏图片区域
	 */
	final void hidePicViews() {
		// The inverse of showPicViews, used when there are no pictures to show.
		this.pageText.setVisibility(View.GONE);
		this.picPager.setVisibility(View.GONE);
		this.selectedPicText.setVisibility(View.GONE);
		this.deletePicButton.setVisibility(View.GONE);
		this.selectedPicLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false after closing an open message input. Closing it also resets requestCode, so
	 * later pictures go to the design pager. Returns true when the input was already hidden.
	 */
	@Override
	public boolean isSelectable() {
		// 标志位，表示键盘是否隐藏
		boolean keyboardHide = true;
		if (this.msgInputLayout != null
				&& this.msgInputLayout.getVisibility() == View.VISIBLE) {
			this.msgInputLayout.setVisibility(View.GONE);
			this.requestCode = 0;
			keyboardHide = false;
		}
		return keyboardHide;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The stored "roomsinfo" is applied only after the first resume, and only once the
		// adapters exist. It is then cleared, so each saved value is consumed once.
		if (refreshEnabled) {
			String strSizes = this.preferences.getString("roomsinfo", "");
			if (!strSizes.equals("") && this.roomSizes != null
					&& this.roomsAdapter != null && this.structureAdapter != null) {
				// Parses the saved rooms and keeps the same selected room. JSON and null-pointer
				// failures are logged, and the old rooms stay on screen.
				try {
					this.roomSizes = (ArrayList<SizeInfoJsonBean>) ProgramParser
							.parseSizeInfos(strSizes);
					this.roomsAdapter.setSelectedPosition(selectedRoom);
					this.roomsAdapter.notifyDataSetChanged();
					this.sizeTpls = roomSizes
							.get(selectedRoom).getSize_tpl();
					this.structureAdapter.setSizes(this.sizeTpls);
					this.structureAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					Log.e(TAG, e.getLocalizedMessage());
				} catch (NullPointerException e) {
					Log.e(TAG, e.getLocalizedMessage());
				}
			}
			this.preferences.edit().putString("roomsinfo", "").commit();
		}
		refreshEnabled = true;
		// Analytics page tracking starts here and is ended in onPause.
		com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	protected void onShown() {
		super.onShown();
	}

	@Override
	protected void releaseMemory() {
		super.releaseMemory();
	}

	/**
	 * Decodes the chosen picture in the background, writes it into tempPicPath, then sends the
	 * path either to the design pager or to a comment group, depending on the requestCode field.
	 */
	class PicProcessTask extends AsyncTask<String, Void, String> {
		final MyDesignFragment fragment = MyDesignFragment.this;

		@Override
		protected String doInBackground(String... params) {
			return this.processPic(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.onPicProcessed(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress overlay is shown only for design pictures. The entry points are
			// disabled in both modes.
			if(requestCode != 4000){
				uploadLayout.setVisibility(View.VISIBLE);
				uploadLayout.bringToFront();
			}
			selectPicButton.setEnabled(false);
			selectedPicText.setEnabled(false);
			selectedPicLayout.setEnabled(false);
		}

		protected String processPic(String... params) {
			// The source may already be tempPicPath, as in the camera case. The file is then
			// decoded and overwritten in place.
			String targetPath = params[0];
			try {
				Bitmap bitmap = BitmapUtils.decodeFromPath(targetPath, context);
				// A picture that cannot be decoded returns null, which onPicProcessed turns into a
				// toast.
				if (bitmap == null) {
					return null;
				}
				File tempFile = new File(
						MyDesignFragment.this.tempPicPath);
				BitmapUtils.saveToFile(bitmap, tempFile);
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage());
				return null;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, e.getLocalizedMessage());
			}
			return MyDesignFragment.this.tempPicPath;
		}

		protected void onPicProcessed(String result) {
			// A null result means decoding or saving failed, so nothing is added or uploaded.
			if (result == null) {
				UiUtils.showToast(MyDesignFragment.this.context,
						"请选择有效的图片!");
			} else {
				if(requestCode == 4000){
					InfoJsonBean info = new InfoJsonBean();
					info.setPic(ImageDownloader.Scheme.FILE.wrap(tempPicPath));
					info.setUtype(1);
					// Adds a comment picture with utype 1 to group msgPosition. messages,
					// msgAdapter and msgPosition must already be set.
					messages.get(msgPosition).getInfo().add(info);
					msgAdapter.setMessages(messages);
					msgAdapter.notifyDataSetChanged();
					// Collapsing and then expanding the group makes the list draw the newly added
					// child.
					msgListView.collapseGroup(msgPosition);
					msgListView.expandGroup(msgPosition);
					uploadFile(tempPicPath, new DesignUploadCallback(PicProcessTask.this));
				}else{
					// In design mode the processed temp file goes through onPicReady, which adds
					// it to the pager and uploads it.
					onPicReady(result);
				}
				super.onPostExecute(result);
			}
		}

	}

	/**
	 * Sends a comment reply off the UI thread. params must hold the content, the root id and the
	 * picture, in that order.
	 */
	class ReplyMsgTask extends NetworkTask {

		@Override
		protected Object doInBackground(final Object[] params) {
			return this.sendReply((String[]) params);
		}

		@Override
		protected void onPostExecute(final Object result) {
			this.onReplySent((BaseBean) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The input is cleared and closed and the keyboard hidden before the request runs, so
			// they do not wait on the network.
			msgInput.setText("");
			msgInputLayout.setVisibility(View.GONE);
			requestCode = 0;
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(submitMsgButton.getWindowToken(), 0);
		}

		protected BaseBean sendReply(final String... params) {
			String url = ApiConfig.host() + "mouth.php?"
					+ "s=msgApi&m=replymsg";
			CacheRequest request = new CacheRequest();
			request.url = url;
			request.context = context;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// The three strings are sent as content, rootid and pic, so the caller must pass them
			// in that order.
			paramsMap.put("content", params[0]);
			paramsMap.put("rootid", params[1]);
			paramsMap.put("pic", params[2]);
			request.params = paramsMap;

			// Posts with the login cookie and returns the parsed bean, or null when no bean comes
			// back.
			return NetUtil.postBean(request, MyDesignFragment.this.loginCookie);
		}

		protected void onReplySent(final BaseBean result) {
			// A null result is treated as ret -1. Only ret 0 reloads the messages. Otherwise the
			// toast shows a timeout text for null or the server's message.
			int ret = result == null ? -1 : result.getRet();
			if (ret == 0) {
				MyDesignFragment.this.loadMessages();
			} else {
				UiUtils.showToast(MyDesignFragment.this.context, result == null ? "连接超时，数据提交失败！" : result.getMsg());
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Copies a file byte for byte into tempPicPath with no re-encoding, then hands that path to
	 * onPicReady for display and upload.
	 */
	class PicCopyTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(final String... params) {
			return this.copyPic(params);
		}

		@Override
		protected void onPostExecute(final Void result) {
			this.onPicCopied(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the temp path on first use, so copyPic always has a destination.
			if (MyDesignFragment.this.tempPicPath == null) {
				MyDesignFragment.this.tempPicPath = MyDesignFragment.this.pathHelper.getTempPicPath();
			}
		}

		protected Void copyPic(final String... params) {
			// Runs in the background. The source path is params[0].
			BitmapUtil.copyFile(params[0], MyDesignFragment.this.tempPicPath);
			return null;
		}

		protected void onPicCopied(final Void result) {
			super.onPostExecute(result);
			// The copy is finished here, so onPicReady uploads the complete file.
			MyDesignFragment.this.onPicReady(MyDesignFragment.this.tempPicPath);
		}

	}

}
