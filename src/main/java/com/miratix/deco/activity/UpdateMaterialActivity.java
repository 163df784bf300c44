/*
 * Shows a list of material line items passed in through the launching Intent, one per ViewPager
 * page, and lets the user edit an item's fields or photo and send adds, edits and deletes to the
 * server. readIntent fills items and a parallel images list, findViews and setupPager build the
 * screen, and showItem copies the selected item into the edit fields. Any field edit turns on edit
 * mode through PriceTextWatcher, which also recomputes cost from unit price and quantity. saveItem
 * copies the fields back into currentItem and submitItem posts them. A new photo is compressed by
 * PicCompressTask and uploaded by TokenUploader, and on success the item is resubmitted with the
 * new picture name; items, images and currentIndex are shared by all these paths and must stay
 * index-aligned.
 */
package com.miratix.deco.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiniu.utils.QiniuException;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.ShowViewPagerAdapter;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.callback.NetCallbacks.ItemSelectCallback;
import com.miratix.deco.callback.NetCallbacks.QiniuUploadCallback;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.listener.ClickTouchListener;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.net.TokenUploader;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.BitmapUtils;
import com.miratix.deco.utils.ItemDetailLauncher;
import com.miratix.deco.utils.NetworkUtil;
import com.miratix.deco.utils.PhotoUtils;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.utils.UiUtils2;
import com.miratix.deco.utils.UrlUtils;
import com.miratix.deco.view.CustomViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header, delete views and photo dialog buttons, as the
 * upload callback passed to TokenUploader, and as the ItemSelectCallback whose onItemSelected
 * opens the photo dialog.
 */
@SuppressLint("NewApi")
public class UpdateMaterialActivity extends BaseActivity implements
		View.OnClickListener, QiniuUploadCallback, ItemSelectCallback {

	protected static final String TAG = UpdateMaterialActivity.class
			.getSimpleName();

	/**
	 * Access mode read from the Intent; findViews and showItem compare it with "readOnly" and
	 * "writeable", and the pager adapter also receives it.
	 */
	private String source;

	/**
	 * Either "add" or "update"; it picks the endpoint in submitItem and the paging rule in
	 * setEditMode. It becomes "update" after a successful add, so a second save edits the new
	 * record instead of adding it again.
	 */
	private String actionType;

	/**
	 * Sent unchanged as the category parameter on every submit.
	 */
	private String category;

	private Intent intent;

	/**
	 * Initial page index from the Intent, defaulting to 0.
	 */
	private int position;

	/**
	 * Index into both items and images of the item on screen; only showItem sets it, and the
	 * delete, upload and response handlers all read it.
	 */
	int currentIndex;

	private ShowViewPagerAdapter pagerAdapter;

	private ImageButton headLeftButton;

	/**
	 * uploadProgressText shows compression and upload status, and the percentage from onProgress.
	 */
	private TextView headTitleText, headRightText, deleteItemText,
			uploadProgressText;

	/**
	 * detail edit view
	 */
	private EditText itemNameEdit, budgetEdit, unitPriceEdit, quantityEdit,
			costEdit, remarkEdit, remark2Edit;

	private Button submitButton;

	private TextView remarkText;

	private Button openUrlButton;

	TextView deletePicText;

	/**** selected detail item bean ***/
	ItemJsonBean currentItem;

	/**
	 * picture changed / picture uploaded flags
	 */
	boolean picChanged = false, picUploaded = false;

	/**
	 * finish current activity after saving item
	 */
	boolean finishAfterSave = false;

	/**
	 * current item is data loaded
	 */
	private boolean itemLoaded;

	/**
	 * if current activity is in editing mode
	 */
	boolean editMode = false;

	/**
	 * These layouts are shown or hidden in findViews according to actionType and source.
	 */
	private LinearLayout deleteLayout, urlLayout, seeLayout;

	private View cutView;

	/**
	 * container of the image pager
	 */
	RelativeLayout viewPagerContainer;

	/**
	 * upload progress layout
	 */
	private RelativeLayout uploadPicLayout;

	/**
	 * image show detail pager
	 */
	private CustomViewPager detailPager;

	/**
	 * A new dialog is built on every showPhotoDialog call; onClick dismisses it before opening the
	 * album or camera, so the pick and take buttons only work once it exists.
	 */
	Dialog photoDialog;

	/**
	 * One ImageBean per item, in the same order, built in readIntent; every removal or path change
	 * must be mirrored in items at the same index.
	 */
	private ArrayList<ImageBean> images;

	ArrayList<ItemJsonBean> items;

	private com.miratix.deco.ImageFileManager imageFileManager;

	/**
	 * Target file for the camera capture and for the compressed output of compressImage, which
	 * writes over it; the upload callbacks then read it back to point the item at the local copy.
	 */
	private String photoPath;

	private Button pickPhotoButton, takePhotoButton, cancelPhotoButton;

	/**
	 * The order is required: readIntent supplies actionType, source, items and position, which
	 * findViews and setupPager use. setupPager fills the fields before bindListeners attaches the
	 * text watchers, so the first fill does not trigger edit mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_item_detail);
		intent = getIntent();
		readIntent();
		findViews();
		setupPager();
		bindListeners();
		imageFileManager = com.miratix.deco.ImageFileManager
				.getInstance(getApplicationContext());
	}

	/**
	 * imageLoader and imageOptions come from BaseActivity. The page change listener is attached
	 * after setCurrentItem, so the first item is shown by the explicit showItem call rather than
	 * by the listener.
	 */
	private void setupPager() {
		pagerAdapter = new ShowViewPagerAdapter(images, imageLoader,
				imageOptions, this, source);
		detailPager.setAdapter(pagerAdapter);
		detailPager.setCurrentItem(position);
		ClickTouchListener touchListener = new ClickTouchListener();
		touchListener.setListener(new UpdateMaterialCallback(this));
		detailPager.setOnTouchListener(touchListener);
		detailPager.setOnPageChangeListener(new PageChangeListener());
		showItem(position);
		// The open-link button and the submit button share LinkClickListener, so both open the
		// link taken from the remark field.
		openUrlButton.setOnClickListener(new LinkClickListener());
	}

	/**
	 * Leaves through onBackPressed when the index is past the end; with 3 items, index 3 goes back
	 * instead of showing a page. Otherwise it copies the item into the fields, using "" for null
	 * values.
	 */
	private void showItem(int index) {
		// Moves focus to the name field so that focus does not stay on a field of the previous
		// page.
		itemNameEdit.requestFocus();
		if (index >= items.size()) {
			onBackPressed();
		} else {
			this.currentItem = items.get(index);
			this.currentIndex = index;
			// delete image button
			if (currentItem.getPic() != null && !currentItem.getPic().equals("")
					&& source.equals("writeable")) {
				deletePicText.setVisibility(View.VISIBLE);
			} else {
				deletePicText.setVisibility(View.GONE);
			}
			// head title
			headTitleText.setText(currentItem.getItem() == null ? ""
					: currentItem.getItem());
			// item name
			itemNameEdit.setText(currentItem.getItem() == null ? ""
					: currentItem.getItem());
			// budget
			budgetEdit.setText(currentItem.getBudget() == null ? ""
					: currentItem.getBudget());
			// cost
			costEdit.setText(currentItem.getCost() == null ? "" : currentItem
					.getCost());
			// quantity
			quantityEdit.setText(currentItem.getQuantity() == null ? ""
					: currentItem.getQuantity());
			// unit price
			unitPriceEdit
					.setText(currentItem.getUnit_price() == null ? ""
							: currentItem.getUnit_price());
			// remark
			remarkText.setText(currentItem.getRemark());
			// The remark is set on both the read-only text and the edit field, because findViews
			// shows only one of them depending on source.
			remarkEdit.setText(currentItem.getRemark());
			// remark2
			remark2Edit.setText(currentItem.getRemark2());
			// Set last, so the setText calls above do not switch on edit mode; PageChangeListener
			// and DeleteItemListener clear it before calling here.
			itemLoaded = true;
		}
	}

	/**
	 * setEditMode(false) runs first so the header save is disabled and paging is set before any
	 * edit. Every field gets a PriceTextWatcher keyed by its view id; only quantity and unit price
	 * also recompute cost.
	 */
	private void bindListeners() {
		setEditMode(false);
		// add text changed listener
		itemNameEdit.addTextChangedListener(new PriceTextWatcher(itemNameEdit
				.getId()));
		budgetEdit.addTextChangedListener(new PriceTextWatcher(budgetEdit
				.getId()));
		unitPriceEdit.addTextChangedListener(new PriceTextWatcher(unitPriceEdit
				.getId()));
		quantityEdit.addTextChangedListener(new PriceTextWatcher(quantityEdit
				.getId()));
		costEdit.addTextChangedListener(new PriceTextWatcher(costEdit.getId()));
		remarkEdit.addTextChangedListener(new PriceTextWatcher(remarkEdit
				.getId()));
		remark2Edit.addTextChangedListener(new PriceTextWatcher(remark2Edit
				.getId()));
		submitButton.setOnClickListener(new LinkClickListener());
		headRightText.setOnClickListener(this);
		// The header back button goes through UpdateMaterialBackListener instead of calling finish
		// directly.
		headLeftButton.setOnClickListener(new UpdateMaterialBackListener(this));
		deletePicText.setOnClickListener(this);
		deleteItemText.setOnClickListener(this);
	}

	/**
	 * retrieve parameters
	 */
	private void readIntent() {
		position = intent.getIntExtra("position", 0);
		actionType = intent.getStringExtra("type");
		source = intent.getStringExtra("source");
		// The list is passed as a Serializable ArrayList under "itemList", which is the same key
		// onBackPressed uses to return it.
		items = (ArrayList<ItemJsonBean>) intent
				.getSerializableExtra("itemList");
		category = intent.getStringExtra("category");
		// images stays null when the list is missing or empty, so every later use of images
		// assumes at least one item was passed.
		if (items != null && items.size() > 0) {
			images = new ArrayList<ImageBean>();
			for (ItemJsonBean bean : items) {
				addImage(bean);
			}
		}
	}

	private void addImage(ItemJsonBean bean) {
		ImageBean imageBean = new ImageBean();
		if (bean.getPic() != null && !bean.getPic().equals("")) {
			imageBean.path = bean.getPic();
			if (bean.getPic().indexOf("http://") > -1
					|| bean.getPic().indexOf("file://") > -1) {
				imageBean.path = bean.getPic();
			} else {
				imageBean.path = ImageDownloader.Scheme.FILE.wrap(bean.getPic());
			}
		} else {
			imageBean.path = "";
		}
		imageBean.filename = imageBean.getFilename();
		// The image id mirrors the item id as a string.
		imageBean.id = String.valueOf(bean.getId());
		images.add(imageBean);
	}

	/**
	 * find views
	 */
	private void findViews() {
		headLeftButton = (ImageButton) findViewById(R.id.btn_head_left);
		headTitleText = (TextView) findViewById(R.id.tv_head_title);
		headRightText = (TextView) findViewById(R.id.tv_head_right);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.rl_vp);
		uploadPicLayout = (RelativeLayout) findViewById(R.id.rl_uploadpic);
		detailPager = (CustomViewPager) findViewById(R.id.vp_detail);
		itemNameEdit = (EditText) findViewById(R.id.et_item_name);
		budgetEdit = (EditText) findViewById(R.id.et_item_budget);
		unitPriceEdit = (EditText) findViewById(R.id.et_item_unit_price);
		quantityEdit = (EditText) findViewById(R.id.et_item_quantity);
		costEdit = (EditText) findViewById(R.id.et_item_cost);
		remarkEdit = (EditText) findViewById(R.id.et_remark);
		remarkText = (TextView) findViewById(R.id.tv_show_remark);
		submitButton = (Button) findViewById(R.id.btn_submit_item);
		deleteItemText = (TextView) findViewById(R.id.tv_delete_item);
		uploadProgressText = (TextView) findViewById(R.id.tv_upload_process);
		deletePicText = (TextView) findViewById(R.id.tv_delete_pic);
		// Raises the delete-picture label above its siblings so it stays visible over the pager.
		deletePicText.bringToFront();
		deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
		openUrlButton = (Button) findViewById(R.id.btn_openurl);
		remark2Edit = (EditText) findViewById(R.id.et_item_remark2);
		urlLayout = (LinearLayout) findViewById(R.id.ll_url);
		cutView = findViewById(R.id.v_cut_r);
		seeLayout = (LinearLayout) findViewById(R.id.ll_see);

		// UpdateMaterialLayoutListener is told about layout passes of the pager container.
		viewPagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new UpdateMaterialLayoutListener(this));

		// hide delete button
		if (actionType.equals("add")) {
			deleteLayout.setVisibility(View.GONE);
			seeLayout.setVisibility(View.GONE);
		}

		// In read-only mode every field is disabled and hints are cleared, the remark appears as
		// plain text, and the save, delete and URL controls are hidden.
		if (source.equals("readOnly")) {
			itemNameEdit.setEnabled(false);
			budgetEdit.setEnabled(false);
			unitPriceEdit.setEnabled(false);
			quantityEdit.setEnabled(false);
			costEdit.setEnabled(false);
			remark2Edit.setEnabled(false);
			seeLayout.setVisibility(View.VISIBLE);
			urlLayout.setVisibility(View.GONE);
			cutView.setVisibility(View.GONE);
			remarkText.setVisibility(View.VISIBLE);
			remarkEdit.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			headRightText.setVisibility(View.GONE);
			budgetEdit.setHint("");
			costEdit.setHint("");
			quantityEdit.setHint("");
			unitPriceEdit.setHint("");
			remark2Edit.setHint("");
		}

		// This runs after the "add" rule, so for a writeable add screen the delete row becomes
		// visible again.
		if (source.equals("writeable")) {
			remarkText.setVisibility(View.GONE);
			remarkEdit.setVisibility(View.VISIBLE);
			seeLayout.setVisibility(View.GONE);
			urlLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Handles both activity views and the photo dialog buttons, told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// head right
		case R.id.tv_head_right:
			saveItem();
			break;
		// delete picture
		case R.id.tv_delete_pic:
			confirmDeletePic();
			break;
		// delete item
		case R.id.tv_delete_item:
			confirmDeleteItem();
			break;
		// pick photo
		case R.id.btn_pick_photo:
			photoDialog.dismiss();
			try {
				// A fresh target path is reserved even for the album, so compressImage writes its
				// output to a new file instead of over the picked original.
				photoPath = imageFileManager.newImagePath();
				PhotoUtils.openAlbum(this);
			} catch (Exception e) {
				// Any exception, including a failure to create the path, shows the same "album not
				// found" toast.
				Toast.makeText(getApplicationContext(), "未找到相册",
						Toast.LENGTH_LONG).show();
			}
			break;
		// take photo
		case R.id.btn_take_photo:
			photoDialog.dismiss();
			try {
				photoPath = imageFileManager.newImagePath();
				PhotoUtils.openCamera(this, photoPath);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "未找到相机",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * popup dialog to confirm deleting item
	 */
	private void confirmDeleteItem() {
		// Deletion is wired to the negative button and dismissal to the positive one; the labels
		// carry the meaning, so swapping the listeners would change which label deletes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此张项？");
		builder.setPositiveButton("取消",
				new UpdateMaterialDismissListener(this));
		builder.setNegativeButton("确定", new UpdateMaterialDeleteListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * popup dialog to confirm deleting picture
	 */
	private void confirmDeletePic() {
		// Same layout as the item dialog: the negative button removes the picture through
		// UpdateMaterialResetListener, and the dialog cannot be cancelled by tapping outside.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此张图片？");
		builder.setPositiveButton("取消", new UpdateMaterialCancelListener(this));
		builder.setNegativeButton("确定",
				new UpdateMaterialResetListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * post the item data on the server. If the item is modified, update it on
	 * the server, else add it on the server if it's a new one.
	 */
	final void saveItem() {
		// reset flag
		picChanged = false;
		// picChanged is cleared first, so the add and update listeners treat this as a plain field
		// save and leave edit mode; onSuccess sets it to true before its own submit.
		UiUtils2.hideKeyboard(getApplicationContext(), headLeftButton);
		/**** set current item's attributes ******/
		String budget = TextUtils.equals("", budgetEdit.getText().toString()) ? ""
				: budgetEdit.getText().toString();
		// Each field is copied back into currentItem before the request, so the response listeners
		// can store currentItem into items as the saved state.
		currentItem.setBudget(budget);

		String cost = TextUtils.equals("", costEdit.getText().toString()) ? ""
				: costEdit.getText().toString();
		currentItem.setCost(cost);

		String quantity = TextUtils.equals("", quantityEdit.getText()
				.toString()) ? "" : quantityEdit.getText().toString();
		currentItem.setQuantity(quantity);

		String unitPrice = TextUtils.equals("", unitPriceEdit.getText()
				.toString()) ? "" : unitPriceEdit.getText().toString();
		currentItem.setUnit_price(unitPrice);

		// Unlike the numeric fields, the name is taken directly from the field, and it becomes the
		// header title once a save succeeds.
		currentItem.setItem(itemNameEdit.getText().toString());

		String remark = remarkEdit.getText().toString();
		currentItem.setRemark(remark);

		String remark2 = TextUtils.equals("", remark2Edit.getText().toString()) ? "": remark2Edit.getText().toString();
		currentItem.setRemark2(remark2);

		/*** do submit the item on server ********/
		submitItem(currentItem, new VolleyErrorListener());
	}

	/**
	 * submit item on server
	 */
	void submitItem(ItemJsonBean updatedItem, Response.ErrorListener listener) {
		// An add goes to the decorate_add endpoint without an id, and an update goes to
		// decorate_edit with the item's id. The chosen listener processes the response.
		CacheRequest request = new CacheRequest();
		Response.Listener<String> callback = null;
		HashMap<String, String> params = new HashMap<String, String>();
		if (actionType.equals("add")) {
			request.url = ApiConfig.host() + "mouth.php?"
					+ "s=userApi&m=decorate_add";
			callback = new AddItemListener();
		} else if (actionType.equals("update")) {
			request.url = ApiConfig.host() + "mouth.php?"
					+ "s=userApi&m=decorate_edit";
			params.put("id", String.valueOf(updatedItem.getId()));
			callback = new UpdateItemListener();
		}
		params.put("item", updatedItem.getItem() == null ? "" : updatedItem
				.getItem());
		params.put("budget", updatedItem.getBudget() == null ? ""
				: updatedItem.getBudget());
		params.put("quantity", String.valueOf(updatedItem.getQuantity()));
		params.put("unit_price", String.valueOf(updatedItem.getUnit_price()));
		params.put("cost", String.valueOf(updatedItem.getCost()));
		String pic = updatedItem.getPic();
		String picname = "";
		if (pic != null && !pic.equals("")) {
			if (pic.startsWith("http://")) {
				if (pic.indexOf("?") > -1) {
					pic = pic.substring(0, pic.indexOf("?"));
				}
				picname = pic.substring(pic.lastIndexOf("/") + 1);
			} else {
				picname = pic.substring(pic.lastIndexOf(File.separator) + 1);
			}
		}
		params.put("pic", picname);
		params.put("remark",
				updatedItem.getRemark() == null ? "" : updatedItem.getRemark());
		params.put("remark2", updatedItem.getRemark2());
		params.put("category", category);
		request.params = params;
		// Sent through BaseActivity's requestWithFile; the caller's error listener is passed
		// through unchanged.
		super.requestWithFile(request, callback, listener);
	}

	/**
	 * set view to edit mode
	 */
	private void setEditMode(boolean edit) {
		// While editing, the header save label turns white and becomes clickable; otherwise it is
		// greyed and inert.
		if (edit) {
			headRightText.setTextColor(getResources().getColor(R.color.white));
		} else {
			headRightText.setTextColor(getResources().getColor(
					R.color.bright_foreground_dark_disabled));
		}
		// Paging is always off when adding and off while editing; otherwise a swipe would run
		// showItem and overwrite unsaved fields.
		if (actionType.equals("add")) {
			detailPager.setPagingEnabled(false);
		} else {
			detailPager.setPagingEnabled(!edit);
		}
		editMode = edit;
		headRightText.setEnabled(edit);
		headRightText.setClickable(edit);
	}

	@Override
	public void onItemSelected(int pos) {
		showPhotoDialog();
	}

	private void showPhotoDialog() {
		View view = this.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		pickPhotoButton = (Button) view.findViewById(R.id.btn_pick_photo);
		takePhotoButton = (Button) view.findViewById(R.id.btn_take_photo);
		cancelPhotoButton = (Button) view.findViewById(R.id.btn_cancel);
		cancelPhotoButton.setOnClickListener(new UpdateMaterialDialogCloseListener(this));
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		photoDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		photoDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = photoDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // dialog animation
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height with full width and wrap height places the dialog at the
		// bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed attributes to the dialog window before it is shown.
		photoDialog.onWindowAttributesChanged(wl);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 3021 and 3022 are handled here; when there is nothing to process, both
		// return before calling super, and resultCode is not examined.
		switch (requestCode) {
		// pick from album
		case 3021:
			// A null data Intent means no picture came back, so nothing is compressed.
			if (data != null) {
				String filePath = PhotoUtils.getPathFromUri(
						getApplicationContext(), data.getData());
				new PicCompressTask().execute(filePath);
			} else {
				return;
			}
			break;
		// get take photo result
		case 3022:
			// If the camera wrote no file, for example when the capture was cancelled, the path
			// does not exist and nothing is uploaded.
			if (photoPath != null && new File(photoPath).exists()) {
				new PicCompressTask().execute(photoPath);
			} else {
				return;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel() {
	}

	/**
	 * display progress on screen
	 */
	@Override
	public void onProgress(long cur, long total) {
		// Integer percentage that truncates toward zero; for example cur 512 and total 2048 give
		// 25.
		int progress = ((int) cur * 100) / (int) total;
		uploadProgressText.setText(progress + "%");
	}

	/**
	 * success callback.
	 */
	@Override
	public void onSuccess(JSONObject json) {
		// hide upload progress
		uploadPicLayout.setVisibility(View.GONE);
		// refresh image
		deletePicText.setVisibility(View.VISIBLE);
		// The pager shows the local compressed file instead of downloading the uploaded copy
		// again.
		images.get(currentIndex).setPath(ImageDownloader.Scheme.FILE.wrap(photoPath));
		pagerAdapter.setImages(images);
		pagerAdapter.notifyDataSetChanged();
		// set item pic
		currentItem.setPic(ImageDownloader.Scheme.FILE.wrap(photoPath));
		// set flags
		picChanged = true;
		// Both flags are set, so the save response keeps edit mode as it is, and the update
		// listener leaves the new image path in place.
		picUploaded = true;
		// Resubmits the item so the server records the new picture name, which is the same file
		// name given to TokenUploader.
		submitItem(currentItem, new VolleyErrorListener());
	}

	/**
	 * failure callback.
	 */
	@Override
	public void onError(QiniuException e) {
		// Hides the progress overlay; the picture and item stay unchanged.
		uploadPicLayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "图片上传失败!", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onEnd() {
		uploadPicLayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "图片上传失败!", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onKey(String picName) {
		// Making the overlay clickable lets it take taps during the upload instead of the views
		// beneath it.
		uploadPicLayout.setEnabled(true);
		uploadPicLayout.setClickable(true);
		uploadPicLayout
				.setOnClickListener(new UpdateMaterialEmptyClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// While there are unsaved edits, the user is asked first. Otherwise the possibly changed
		// list, with new ids and deletions, is returned under "itemList" with result code 1000.
		if (editMode) {
			confirmDiscard();
		} else {
			Intent intent = new Intent();
			intent.putExtra("itemList", items);
			setResult(1000, intent);
			finish();
		}
	}

	/**
	 * popup dialog to confirm discard or save modification
	 */
	private void confirmDiscard() {
		// Unlike the delete dialogs, this one can be cancelled, which keeps the user on the
		// screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您的修改还未保存，是否继续推出？");
		builder.setPositiveButton("放弃", new UpdateMaterialExitListener(this));
		builder.setNegativeButton("保存",
				new UpdateMaterialConfirmListener(this));
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * Posts only the id to the delete endpoint; DeleteItemListener updates the local lists.
	 */
	final void deleteItem(String itemId) {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?"
				+ "s=userApi&m=decorate_del";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", itemId);
		request.params = params;
		super.requestWithFile(request,
				new DeleteItemListener(), new VolleyErrorListener());
	}

	@Override
	public void onResponse(JSONObject json, int index, int total) {
	}

	/**
	 * delete item successfully listener.
	 */
	class DeleteItemListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				BaseJsonBean base = BaseResponseParser.parseBaseJsonBean(response);
				// A ret of 0 counts as success; any other value only shows the server message.
				if (base.getRet() == 0) {
					// The server's update info is saved under "material_update_info" by every
					// successful add, edit and delete.
					prefs.edit()
							.putString("material_update_info",
									base.getUpdateinfo()).commit();
					// The item is removed first; if it was the last one, the screen leaves before
					// images is changed.
					items.remove(currentIndex);
					if (items.size() < 1) {
						onBackPressed();
						return;
					}
					// Removing the image at the same index keeps images aligned with items.
					images.remove(currentIndex);
					pagerAdapter.setImages(images);
					pagerAdapter.notifyDataSetChanged();
					// Cleared so that showItem filling the fields does not enter edit mode.
					itemLoaded = false;
					// Shows whatever page the pager is on after the adapter refresh, which also
					// resets currentIndex.
					showItem(detailPager.getCurrentItem());
				}
				// The server message is shown for both success and failure.
				UiUtils.showToast(getApplicationContext(), base.getMsg());
			} catch (JSONException e) {
				Log.e(TAG, e.getLocalizedMessage());
			}

		}

	}

	/**
	 * compact picture task.
	 */
	final class PicCompressTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... uris) {
			// Runs off the UI thread, so compressImage only decodes and writes files and never
			// touches views.
			return compressImage(uris);
		}

		@Override
		protected void onPostExecute(String compactedPath) {
			// Runs on the UI thread, where the upload can update views.
			uploadCompressed(compactedPath);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay is shown and brought to the front before compression starts, and it
			// stays until an upload callback hides it.
			uploadPicLayout.setVisibility(View.VISIBLE);
			uploadPicLayout.bringToFront();
			uploadProgressText.setText("准备压缩图片。。。");
		}

		/**
		 * Decodes the first path with BitmapUtils and saves it to photoPath, reserving a new path
		 * if none is set. It returns null if decoding fails or an IOException occurs.
		 */
		protected String compressImage(String... uris) {
			String result = null;
			try {
				Bitmap bmp = BitmapUtils.decodeFromPath(uris[0],
						getApplicationContext());
				if (null == bmp) {
					return result;
				} else {
					if (photoPath == null) {
						photoPath = imageFileManager.newImagePath();
					}
					BitmapUtils.saveToFile(bmp, new File(photoPath));
				}
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage());
				return result;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, e.getLocalizedMessage());
			}
			result = photoPath;
			return result;
		}

		/**
		 * A null result means compression failed, so only a failure toast is shown and no upload
		 * starts.
		 */
		protected void uploadCompressed(String result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "图片上传失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				uploadProgressText.setText("压缩完成！准备上传图片。。。");
				super.onPostExecute(result);
				File file = new File(result);
				// The uploader first gets a token from the getToken endpoint and then uploads the
				// file under its own name. Its progress and result come back to this activity's
				// callbacks.
				TokenUploader uploader = new TokenUploader(
						ApiConfig.host() + "mouth.php?"
								+ "s=uploadApi&m=getToken",
						getApplicationContext(), file.getName(),
						Uri.fromFile(file), UpdateMaterialActivity.this);
				// The saved cookie is attached only when a network connection is present; without
				// one, no upload starts.
				if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
					uploader.setCookie(prefs.getString(
							"cookie", ""));
					uploader.start();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.common_msg_neterror),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * current listener refers to add a item.
	 */
	class AddItemListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				BaseJsonBean base = BaseResponseParser.parseBaseJsonBean(response);
				if (base.getRet() == 0) {
					// The server-assigned id goes into currentItem, so later edits and deletes
					// address the new record.
					currentItem.setId(base.getId());
					prefs.edit()
							.putString("material_update_info",
									base.getUpdateinfo()).commit();
					// The saved item replaces the entry at the current index, so the list returned
					// on back reflects the add.
					items.set(currentIndex, currentItem);
					actionType = "update";
					// After a plain field save edit mode ends; after a photo save it stays as it
					// is.
					if (!picChanged) {
						setEditMode(false);
					}
					headTitleText.setText(currentItem.getItem());
					// Now that the item exists on the server, its delete row is shown.
					deleteLayout.setVisibility(View.VISIBLE);
					// With finishAfterSave set, the screen leaves once the save succeeds.
					if (finishAfterSave) {
						onBackPressed();
					}
				}
				UiUtils.showToast(getApplicationContext(), base.getMsg());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * current listener refers to update item.
	 */
	class UpdateItemListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				BaseJsonBean base = BaseResponseParser.parseBaseJsonBean(response);
				if (base.getRet() == 0) {
					prefs.edit()
							.putString("material_update_info",
									base.getUpdateinfo()).commit();
					// Writes the saved item back into the list at the current index.
					items.set(currentIndex, currentItem);
					headTitleText.setText(currentItem.getItem());
					// A plain field save ends edit mode. Only a picture change without a completed
					// upload clears the page's image.
					if (!picChanged) {
						setEditMode(false);
					} else if (picChanged && !picUploaded) {
						images.get(currentIndex).setPath(
								"");
						pagerAdapter.setImages(images);
						pagerAdapter.notifyDataSetChanged();
					}
					if (finishAfterSave) {
						onBackPressed();
					}
				}
				UiUtils.showToast(getApplicationContext(), base.getMsg());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * shows the network error message.
	 */
	class VolleyErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// NetErrorMapper turns the Volley error into a code, and the toast is chosen from that
			// code.
			UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(error,
					getApplicationContext()), getApplicationContext());
		}
	}

	/**
	 * Attached to every edit field and keyed by its view id, so one class handles both edit-mode
	 * switching and the cost calculation.
	 */
	class PriceTextWatcher implements TextWatcher {

		private int viewId;

		public PriceTextWatcher(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// set edit mode
			if (itemLoaded) {
				// Only edits made after showItem has finished count as user edits.
				setEditMode(true);
			}

			// price auto calculating.
			switch (viewId) {

			// Cost is unit price times quantity. Empty text counts as 0 and a lone "." becomes
			// "0."; for example "12.5" and "4" give 50.0, formatted by formatPrice. Setting
			// costEdit fires its own watcher, but that only reaches the default case, so there is
			// no loop.
			case R.id.et_item_quantity:
			case R.id.et_item_unit_price:
				// compute cost
				String unitPriceStr = unitPriceEdit.getText().toString();
				if (unitPriceStr == null || unitPriceStr.equals("")) {
					unitPriceStr = "0";
				}
				if (unitPriceStr.equals(".")) {
					unitPriceStr = "0.";
				}
				double unitPrice = Double.valueOf(unitPriceStr);
				String quantityStr = quantityEdit.getText().toString();
				if (quantityStr == null || quantityStr.equals("")) {
					quantityStr = "0";
				}
				if (quantityStr.equals(".")) {
					quantityStr = "0.";
				}
				double quantity = Double.valueOf(quantityStr);
				double cost = unitPrice * quantity;
				costEdit.setText(String.valueOf(UiUtils2.formatPrice(cost)));
				break;

			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Cleared before showItem, so filling the new page's fields does not enter edit mode.
			itemLoaded = false;
			showItem(position);
			UiUtils2.hideKeyboard(getApplicationContext(), headLeftButton);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Treats the remark field text as the purchase link. Text matching either marketplace
	 * item-page pattern goes to ItemDetailLauncher. Other text containing a URL opens its last URL
	 * in a browser, tagged with this app's package as the application id. Anything else shows a
	 * "no purchase link" toast.
	 */
	class LinkClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String url = remarkEdit.getText().toString();
			if (url != null && !url.equals("")) {
				if (url.indexOf("taobao.com/item.htm") > -1 || url.indexOf("tmall.com/item.htm") > -1) {
					new ItemDetailLauncher().openFromUrl(UpdateMaterialActivity.this, url);
				} else if (UrlUtils.containsUrl(url)) {
					// 访问网址
					Uri uri = Uri.parse(UrlUtils.extractLastUrl(url));
					Intent intent = new Intent(Intent.ACTION_VIEW,
							uri);
					intent.putExtra(
							Browser.EXTRA_APPLICATION_ID,
							getPackageName());
					// NEW_TASK starts the browser in its own task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Toast.makeText(UpdateMaterialActivity.this,
							"暂无购买链接！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(UpdateMaterialActivity.this,
						"暂无购买链接！",
						Toast.LENGTH_LONG).show();
			}

		}

	}

}
