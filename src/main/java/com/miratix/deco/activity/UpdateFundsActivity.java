/*
 * Shows one funds line item at a time from a list passed in the launching Intent, lets the user
 * edit its name, budget, quantity, unit price, cost and remarks, attach a photo or delete it, and
 * sends each change to the server. readIntent builds imageBeans index-aligned with itemList,
 * setupPager shows those pictures in a pager, and showItem copies the selected item into the
 * inputs; PriceWatcher then turns on the editing state and keeps cost at quantity times unit
 * price. saveItem copies the inputs back into currentItem, and submitItem posts it to the add or
 * edit endpoint, whose listener writes the item back into itemList and can clear the editing
 * state. A picture chosen through the photo dialog arrives in onActivityResult, is re-encoded by
 * CompressUploadTask and uploaded through TokenUploader, after which onSuccess resubmits the item
 * with the new file name. Leaving with no unsaved edits returns the updated itemList with result
 * code 1000.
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

@SuppressLint("NewApi")
public class UpdateFundsActivity extends BaseActivity implements View.OnClickListener, QiniuUploadCallback, ItemSelectCallback {

	protected static final String TAG = UpdateMaterialActivity.class.getSimpleName();
	private ImageButton headLeftButton;
	private Intent intent;

	private TextView titleText;
	private TextView headRightText;

	private EditText nameInput;
	private EditText budgetInput;
	private EditText remarkInput;
	private TextView remarkText;
	private EditText unitPriceInput;
	private EditText quantityInput;
	private EditText costInput;
	private Button submitButton;
	private TextView deleteItemText;

	private ShowViewPagerAdapter pagerAdapter;
	RelativeLayout viewPagerContainer;
	private RelativeLayout uploadLayout;
	private TextView uploadProgressText;
    private TextView deletePicText;
	private LinearLayout deleteLayout;
    private Button openUrlButton;

    private LinearLayout urlLayout;
    private LinearLayout seeLayout;
    private EditText remark2Input;
    private View cutLine;

	private CustomViewPager viewPager;
	private String type;
	/**
	 * Index in itemList and imageBeans of the item shown in the inputs; showItem sets it, and the
	 * response listeners and onSuccess write to this slot.
	 */
	int currentIndex;

	private String source;
	/**
	 * One ImageBean per entry of itemList, in the same order, so one index addresses both lists;
	 * DeleteListener removes from both to keep them aligned.
	 */
	private ArrayList<ImageBean> imageBeans;
	private int position;
	ArrayList<ItemJsonBean> itemList;
	private ClickTouchListener touchListener;
	ItemJsonBean currentItem;
	/**
	 * False while showItem is refilling the inputs, so the text-change callbacks it causes do not
	 * switch on the editing state; showItem sets it to true as its last step.
	 */
	private boolean bound;
	
	Dialog photoDialog;
	private Button pickPhotoButton;
	private Button takePhotoButton;
	private Button cancelPhotoButton;
	/**
	 * Target file for the camera capture and for the re-encoded image; it is also the path that
	 * onSuccess wraps as a file URI for the pager and the item.
	 */
	private String photoPath;
	private String category;
	
	/**
	 * Set by onSuccess and cleared by saveItem; UpdateListener and AddListener call
	 * setEditing(false) only while it is false.
	 */
	boolean edited = false;
	/**
	 * Set together with edited by onSuccess; UpdateListener clears the shown image path only when
	 * edited is true and this is still false.
	 */
	boolean uploaded = false;
	
	
	/**
	 * Mirrors the last setEditing call; while true, onBackPressed asks for confirmation instead of
	 * finishing.
	 */
	boolean editingFlag = false;
	/**
	 * When true, a successful add or update response ends by calling onBackPressed.
	 */
	boolean finishFlag = false;

		

	/**
	 * Reads the Intent before binding views because bindViews branches on type and source, and
	 * sets up the pager before attaching the text watchers, so the first showItem fills the inputs
	 * without any watcher firing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funds_item_detail);
		intent = getIntent();
		readIntent();
		bindViews();
		setupPager();
		bindListeners();
	}

	/**
	 * The adapter receives imageBeans and source, and the pager starts on the position read from
	 * the Intent; touches go through ClickTouchListener and page changes reload the inputs.
	 */
	private void setupPager() {
		pagerAdapter = new ShowViewPagerAdapter(imageBeans, imageLoader,
				imageOptions, this, source);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		touchListener = new ClickTouchListener();
		touchListener.setListener(new UpdateFundsCallback(this));
		viewPager.setOnTouchListener(touchListener);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		showItem(position);
	}

	/**
	 * Copies the item at position into the inputs, or leaves through onBackPressed when position
	 * is past the end of itemList.
	 */
	private void showItem(int position) {
		nameInput.requestFocus();
		if (position >= itemList.size()) {
			onBackPressed();
			return;
		} else {
			currentItem = itemList.get(position);
			currentIndex = position;
            // The delete-picture label appears only for an item that has a non-empty picture and
            // only when source is "writeable".
            if(currentItem.getPic() == null || currentItem.getPic().equals("") || !source.equals("writeable")){
                deletePicText.setVisibility(View.GONE);
            }else{
                deletePicText.setVisibility(View.VISIBLE);
            }
			titleText.setText(currentItem.getItem() == null ? "" : currentItem.getItem());
			nameInput.setText(currentItem.getItem() == null ? "" : currentItem.getItem());
			// Once the watchers are attached, setting quantity and then unit price here recomputes
			// cost, so the cost field ends as formatPrice(quantity × unitPrice) of the new item
			// rather than the stored cost text.
			budgetInput.setText(currentItem.getBudget() == null ? "" : currentItem.getBudget());
            costInput.setText(currentItem.getCost() == null ? "" : currentItem.getCost());
            quantityInput.setText(currentItem.getQuantity() == null ? "" : currentItem.getQuantity());
            unitPriceInput.setText(currentItem.getUnit_price() == null ? "" : currentItem.getUnit_price());
            remarkText.setText(currentItem.getRemark());
			remarkInput.setText(currentItem.getRemark());
            remark2Input.setText(currentItem.getRemark2());
			// Set only after every setText above, so later typing counts as an edit while this
			// refill does not.
			bound = true;
		}
	}

	/**
	 * Starts with editing off, so the header save text is disabled and greyed until the first
	 * change.
	 */
	private void bindListeners() {
		setEditing(false);
		// Every input gets a watcher so that any change enables saving; only the unit price and
		// quantity ids also recompute cost.
		nameInput.addTextChangedListener(new PriceWatcher(nameInput.getId()));
		budgetInput.addTextChangedListener(new PriceWatcher(budgetInput.getId()));
		unitPriceInput.addTextChangedListener(new PriceWatcher(unitPriceInput.getId()));
		quantityInput.addTextChangedListener(new PriceWatcher(quantityInput.getId()));
		costInput.addTextChangedListener(new PriceWatcher(costInput.getId()));
		remarkInput.addTextChangedListener(new PriceWatcher(remarkInput.getId()));
        remark2Input.addTextChangedListener(new PriceWatcher(remark2Input.getId()));


		// The submit button and the open-URL button share the same handler, which opens the link
		// in the remark field.
		submitButton.setOnClickListener(new OpenUrlClickListener());
        openUrlButton.setOnClickListener(new OpenUrlClickListener());
		headRightText.setOnClickListener(this);
		headLeftButton.setOnClickListener(new UpdateFundsBackListener(this));
		deletePicText.setOnClickListener(this);
		deleteItemText.setOnClickListener(this);

	}

	/**
	 * Reads position, type, source, category and the serialized itemList; imageBeans stays null
	 * when the list is missing or empty.
	 */
	private void readIntent() {
		position = intent.getIntExtra("position", 0);
		type = intent.getStringExtra("type");
		source  = intent.getStringExtra("source");
		itemList = (ArrayList<ItemJsonBean>) intent
				.getSerializableExtra("itemList");
		category = intent.getStringExtra("category");
		if (itemList != null && itemList.size() > 0) {
			imageBeans = new ArrayList<ImageBean>();
			for (ItemJsonBean itemJsonBean : itemList) {
				addImage(itemJsonBean);

			}
		}
	}

	private void addImage(ItemJsonBean itemJsonBean) {
		ImageBean imageBean = new ImageBean();
		if(itemJsonBean.getPic() == null || itemJsonBean.getPic().equals("")){
			imageBean.path = "";
		} else {
			imageBean.path = itemJsonBean.getPic();
			if (itemJsonBean.getPic().indexOf("http://") > -1
					|| itemJsonBean.getPic().indexOf("file://") > -1) {
				imageBean.path = itemJsonBean.getPic();
			} else {
				imageBean.path = ImageDownloader.Scheme.FILE.wrap(itemJsonBean.getPic());
			}

		}
		imageBean.filename = imageBean.getFilename();
		imageBean.id = String.valueOf(itemJsonBean.getId());
		imageBeans.add(imageBean);
	}

	/**
	 * Looks up every view, then sets visibility and enabled state from type and source; nameInput
	 * is assumed to exist before showItem requests focus on it.
	 */
	private void bindViews() {
		headLeftButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		headRightText = (TextView) findViewById(R.id.tv_head_right);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.rl_vp);
		uploadLayout = (RelativeLayout) findViewById(R.id.rl_uploadpic);
		viewPager = (CustomViewPager) findViewById(R.id.vp_detail);
		nameInput = (EditText) findViewById(R.id.et_item_name);
		budgetInput = (EditText) findViewById(R.id.et_item_budget);
		unitPriceInput = (EditText) findViewById(R.id.et_item_unit_price);
		quantityInput = (EditText) findViewById(R.id.et_item_quantity);
		costInput = (EditText) findViewById(R.id.et_item_cost);
		remarkInput = (EditText) findViewById(R.id.et_remark);
		remarkText = (TextView) findViewById(R.id.tv_show_remark);
		submitButton = (Button) findViewById(R.id.btn_submit_item);
		deleteItemText = (TextView) findViewById(R.id.tv_delete_item);
		uploadProgressText = (TextView) findViewById(R.id.tv_upload_process);
         deletePicText = (TextView) findViewById(R.id.tv_delete_pic);
        deletePicText.bringToFront();
		deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        openUrlButton = (Button) findViewById(R.id.btn_openurl);
        remark2Input = (EditText) findViewById(R.id.et_item_remark2);
        urlLayout = (LinearLayout) findViewById(R.id.ll_url);
        cutLine = findViewById(R.id.v_cut_r);
        seeLayout = (LinearLayout) findViewById(R.id.ll_see);

        viewPagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new UpdateFundsLayoutListener(this));

        // For type "add" with source "writeable", the delete layout hidden here is made visible
        // again by the "writeable" block below, because that block runs later.
        if(type.equals("add")){
            deleteLayout.setVisibility(View.GONE);
            seeLayout.setVisibility(View.GONE);
        }


        // Read-only mode disables every numeric and remark2 input, replaces the remark input with
        // a plain text view, hides the save text and clears hints so empty fields show nothing.
        if(source.equals("readOnly")){
            nameInput.setEnabled(false);
            budgetInput.setEnabled(false);
            unitPriceInput.setEnabled(false);
            quantityInput.setEnabled(false);
            costInput.setEnabled(false);
            remark2Input.setEnabled(false);
            seeLayout.setVisibility(View.VISIBLE);
            urlLayout.setVisibility(View.GONE);
            cutLine.setVisibility(View.GONE);
            remarkText.setVisibility(View.VISIBLE);
            remarkInput.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            headRightText.setVisibility(View.GONE);
            budgetInput.setHint("");
            costInput.setHint("");
            quantityInput.setHint("");
            unitPriceInput.setHint("");
            remark2Input.setHint("");
        }
        if(source.equals("writeable")){
            remarkText.setVisibility(View.GONE);
            remarkInput.setVisibility(View.VISIBLE);
            seeLayout.setVisibility(View.GONE);
            urlLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Handles the header save text, both delete labels and the two buttons of the photo dialog;
	 * the photo buttons dismiss the dialog first and show a toast if launching the album or camera
	 * throws.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_right:
			saveItem();
			break;
         case R.id.tv_delete_pic:
             confirmDeletePic();
             break;
		case R.id.tv_delete_item:
			confirmDeleteItem();
			break;
		case R.id.btn_pick_photo:
			photoDialog.dismiss();
			// 注销显示的图片
			try {
				imageLoader.clearMemoryCache();
				System.gc();

				// A fresh path is generated before either launch, so each pick or capture writes
				// to a new file and compressImage reuses this path as its output.
				photoPath = fileNameGenerator.newImagePath();
				PhotoUtils.openAlbum(this);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"未找到相册", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btn_take_photo:
			photoDialog.dismiss();
			try {
				// 注销显示的图片
				imageLoader.clearMemoryCache();
				System.gc();
				photoPath = fileNameGenerator.newImagePath();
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
	 * The dialog cannot be cancelled by back or an outside tap, so it closes only through one of
	 * its two buttons.
	 */
	private void confirmDeleteItem() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此张项？");
		builder.setPositiveButton("取消", new UpdateFundsDismissListener(this));
		builder.setNegativeButton("确定", new UpdateFundsDeleteListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}
    private void confirmDeletePic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除此张图片？");
        builder.setPositiveButton("取消", new UpdateFundsCancelListener(this));
        builder.setNegativeButton("确定", new UpdateFundsResetListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

	/**
	 * Empty numeric inputs are saved as "0", so a blank budget is sent as "0" rather than an empty
	 * string.
	 */
	final void saveItem() {
		// Cleared before submitting so the response listener can call setEditing(false) once the
		// server accepts the save.
		edited = false;
		UiUtils2.hideKeyboard(getApplicationContext(), headLeftButton);
		
		String budget = TextUtils.equals("", budgetInput.getText().toString()) ? "0" : budgetInput.getText().toString();
		currentItem.setBudget(budget);
		
		String cost = TextUtils.equals("", costInput.getText().toString()) ? "0" : costInput.getText().toString();
        currentItem.setCost(cost);
		
		String quantity = TextUtils.equals("", quantityInput.getText().toString()) ? "0" : quantityInput.getText().toString();
        currentItem.setQuantity(quantity);

		String unitPrice = TextUtils.equals("", unitPriceInput.getText().toString()) ? "0" : unitPriceInput.getText().toString();
        currentItem.setUnit_price(unitPrice);

		currentItem.setItem(nameInput.getText().toString());
		
		
		String remark = remarkInput.getText().toString();

        currentItem.setRemark(remark);
        // The conditional gives back the input text unchanged in both branches, so remark2 is
        // saved exactly as typed, including "".
        String remark2 = TextUtils.equals("", remark2Input.getText().toString()) ? "" : remark2Input.getText().toString();
        currentItem.setRemark2(remark2);
		
		submitItem(currentItem, new ErrorListener());
	}

	/**
	 * Chooses endpoint and response listener by type: "add" posts to the sub-add call with
	 * AddListener, and "update" posts to the sub-edit call with the item's id and UpdateListener.
	 */
	void submitItem(ItemJsonBean itemJsonBean,
			Response.ErrorListener listener) {
		CacheRequest cacheRequest = new CacheRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		 Response.Listener<String> responseListener = null;

		if (type.equals("add")) {
			cacheRequest.url = ApiConfig.host() + "mouth.php?s=userApi&m=funds_subadd";
			responseListener = new AddListener();
		} else if (type.equals("update")) {
			cacheRequest.url = ApiConfig.host() + "mouth.php?s=userApi&m=funds_subedit";
			params.put("id", String.valueOf(itemJsonBean.getId()));
			responseListener = new UpdateListener();
		}
		params.put("item", itemJsonBean.getItem() == null ? "" : itemJsonBean.getItem());
		params.put("budget", itemJsonBean.getBudget() == null ? "0" : itemJsonBean.getBudget());
		params.put("quantity", String.valueOf(itemJsonBean.getQuantity()));
		params.put("unit_price", String.valueOf(itemJsonBean.getUnit_price()));
		params.put("cost", String.valueOf(itemJsonBean.getCost()));
        String pic = itemJsonBean.getPic();
        String picName = "";
        if(pic != null && !pic.equals("")){
            if(pic.startsWith("http://")){
                int queryIndex = pic.indexOf("?");
                String picUrl = queryIndex > -1 ? pic.substring(0, queryIndex) : pic;
                picName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
            }else{
                picName = pic.substring(pic.lastIndexOf(File.separator) +1);     //本地路径取最后一部分作为文件名
            }
        }

		params.put("pic",picName);
		params.put("remark", itemJsonBean.getRemark() == null ? "" : itemJsonBean.getRemark());
        params.put("category", category);
        params.put("remark2",itemJsonBean.getRemark2());
		cacheRequest.params = params;
		super.requestWithFile(cacheRequest, responseListener, listener);
	}

	/**
	 * The header save text is white and clickable only while editing; otherwise it is greyed and
	 * disabled.
	 */
	private void setEditing(boolean editing) {
		if (editing) {
			headRightText.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			headRightText.setTextColor(getResources().getColor(
					R.color.bright_foreground_dark_disabled));
		}
		// Paging is always off for a new item, and off for an existing one while edits are
		// pending, so the user cannot swipe to another item with unsaved input.
		if (type.equals("add")) {
			viewPager.setPagingEnabled(false);
		} else {
			viewPager.setPagingEnabled(editing ? false : true);
		}
		this.editingFlag = editing;
		headRightText.setEnabled(editing);
		headRightText.setClickable(editing);
	}

	/**
	 * Called when an item in the pager is selected; the selected index is ignored, and the photo
	 * is later applied to currentIndex.
	 */
	@Override
	public void onItemSelected(int currentItem) {
		showPhotoDialog();
	}


	/**
	 * Builds a full-width dialog from the photo chooser layout; the pick and take buttons route
	 * back to this activity's onClick.
	 */
	private void showPhotoDialog() {
		View photoView = getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		pickPhotoButton = (Button) photoView
				.findViewById(R.id.btn_pick_photo);
		takePhotoButton = (Button) photoView
				.findViewById(R.id.btn_take_photo);
		cancelPhotoButton = (Button) photoView
				.findViewById(R.id.btn_cancel);
		cancelPhotoButton.setOnClickListener(new UpdateFundsDialogCloseListener(this));
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		photoDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		photoDialog.setContentView(photoView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获取窗体
		Window window = photoDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height together with the window animation places the dialog at
		// the bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		photoDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();
	}



	/**
	 * Both handled request codes hand a file path to CompressUploadTask; a null result Intent or a
	 * missing capture file returns early, before super.onActivityResult is reached.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// This branch expects a content Uri in the returned data and resolves it to a file path
		// through PhotoUtils.
		case 3021:
			if (data == null) {
				return;
			}
			final Uri uri = data.getData();
			String picturePath = PhotoUtils.getPathFromUri(
					getApplicationContext(), uri);	
			new CompressUploadTask().execute(picturePath);
			break;
		// This branch reads the file written at photoPath and skips the upload if nothing was
		// saved there.
		case 3022:
			File file = new File(photoPath);
			if (file.exists()) {
				new CompressUploadTask().execute(photoPath);
			} else {
				return;
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Recomputes cost whenever unit price or quantity changes, and for any field with bound set,
	 * switches the screen into editing.
	 */
	class PriceWatcher implements TextWatcher{
		
		private int viewId;

		public PriceWatcher(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(bound){
				setEditing(true);
			}
			switch (viewId) {
			// Empty values count as 0, so quantity "3" with unit price "12.5" gives
			// formatPrice(37.5), while an empty quantity gives formatPrice(0).
			case R.id.et_item_unit_price:
			case R.id.et_item_quantity:
				String unitPriceStr = unitPriceInput.getText().toString();
				if(unitPriceStr == null || unitPriceStr.equals("")){
					unitPriceStr = "0";
				}
				// A lone "." would not parse as a number, so it is replaced by "0." both in the
				// string and in the field; the setText re-enters this watcher, which then parses
				// "0." as 0.0.
				if(unitPriceStr.equals(".")){
					unitPriceStr = "0.";
					unitPriceInput.setText("0.");
				}
				double unitPrice = Double.valueOf(unitPriceStr);
				
				String quantityStr = quantityInput.getText().toString();
				if(quantityStr == null || quantityStr.equals("")){
					quantityStr = "0";
				}
				if(quantityStr.equals(".")){
					quantityStr = "0.";
					quantityInput.setText("0.");
				}
				double quantity = Double.valueOf(quantityStr);
				
				
				// Writing cost here fires the cost field's own watcher, which only touches the
				// editing state because its id falls to the default branch.
				String price = String.valueOf(UiUtils2.formatPrice(quantity*unitPrice));
				costInput.setText(price);
				break;
			default:
				break;
			}
			
		}
		
	}


	/**
	 * Runs the decode and save off the main thread, then starts the upload on the main thread; the
	 * upload overlay is shown before the work begins.
	 */
	class CompressUploadTask extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... sourcePaths) {
			return compressImage(sourcePaths);
		}

		@Override
		protected void onPostExecute(String resultPath) {
			uploadFile(resultPath);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadLayout.setVisibility(View.VISIBLE);
			uploadLayout.bringToFront();
		}

		/**
		 * Decodes the source image through BitmapUtils and writes it to photoPath, generating that
		 * path when none is set; a null bitmap or an IOException yields null.
		 */
		protected String compressImage(String... sourcePaths) {
			String resultPath = null;
			try {
				Bitmap bitmap = BitmapUtils.decodeFromPath(sourcePaths[0], getApplicationContext());
				if(bitmap == null){
					return resultPath;
				}					
				if (photoPath == null) {
					photoPath = fileNameGenerator.newImagePath();
				}
				BitmapUtils.saveToFile(bitmap, new File(photoPath));
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage());
				return resultPath;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, e.getLocalizedMessage());
			} 

			resultPath = photoPath;
			return resultPath;
		}

		/**
		 * A null path means the re-encode failed, so the overlay is hidden and nothing is
		 * uploaded.
		 */
		protected void uploadFile(String resultPath) {
			super.onPostExecute(resultPath);
			// 压缩失败时没有可上传的文件
			if (resultPath == null) {
				uploadLayout.setVisibility(View.GONE);
				return;
			}
			final File imageFile = new File(resultPath);
			TokenUploader uploader = new TokenUploader(ApiConfig.host() + "mouth.php?s=uploadApi&m=getToken", getApplicationContext(), imageFile.getName(), Uri.fromFile(imageFile), UpdateFundsActivity.this);
			if(NetworkUtil.isNetworkConnected(getApplicationContext())){
				// The token request carries the stored session cookie; without a network
				// connection only a toast is shown and the upload is not started.
				uploader.setCookie(prefs.getString("cookie", ""));
				uploader.start();
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.common_msg_neterror), Toast.LENGTH_LONG).show();
			}			
		}
	}
	
	
	@Override
	public void onCancel() {
	}

	/**
	 * Converts the byte counts to a whole percentage, so 512 of 2048 bytes shows "25%".
	 */
	@Override
	public void onProgress(long completedBytes, long totalBytes) {
          int progress = (int) completedBytes * 100 / (int) totalBytes;
        uploadProgressText.setText(progress + "%");
	}

	/**
	 * Points both the pager image at currentIndex and the item's pic at the local file, then
	 * resubmits the item so the server records the uploaded file name.
	 */
	@Override
	public void onSuccess(JSONObject completeResponse) {
		uploadLayout.setVisibility(View.GONE);
		imageBeans.get(currentIndex).setPath(ImageDownloader.Scheme.FILE.wrap(photoPath));
		pagerAdapter.setImages(imageBeans);
		pagerAdapter.notifyDataSetChanged();
		currentItem.setPic(ImageDownloader.Scheme.FILE.wrap(photoPath));
		// Both flags set means neither response listener calls setEditing(false) and
		// UpdateListener keeps the new image path.
		edited = true;
		uploaded = true;
		submitItem(currentItem, new ErrorListener());
	}

	@Override
	public void onResponse(JSONObject jsonResponse, int statusCode,
			int httpResponseTime) {
		
	}

	/**
	 * A failed upload only hides the overlay and reports it; currentItem and the pager are left as
	 * they were.
	 */
	@Override
	public void onError(QiniuException e) {
		uploadLayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "图片上传失败!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handled the same way as onError: the overlay is hidden and the failure toast is shown.
	 */
	@Override
	public void onEnd() {
		uploadLayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "图片上传失败!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onKey(String preKey) {
		
	}

	/**
	 * With pending edits a confirmation dialog is shown; otherwise the caller receives itemList,
	 * including saved and deleted changes, under result code 1000.
	 */
	@Override
	public void onBackPressed() {
		if(editingFlag){
			confirmDiscard();
		}else{
			Intent intent = new Intent();
			intent.putExtra("itemList", itemList);
			setResult(1000, intent);
			finish();
		}
	}

	/**
	 * Like the other confirmations this dialog is not cancellable, so one of its two buttons must
	 * be chosen.
	 */
	private void confirmDiscard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您的修改还未保存，是否继续推出？");
		builder.setPositiveButton("放弃", new UpdateFundsExitListener(this));
		
		builder.setNegativeButton("保存", new UpdateFundsConfirmListener(this));
		
		builder.setCancelable(false);
		builder.create().show();
	}
	
	
	
	/**
	 * Parses the edit response; for ret 0 it stores the update info in preferences and writes
	 * currentItem back into itemList, and the server message is shown as a toast whatever ret is.
	 */
	class UpdateListener implements Response.Listener<String>{

        @Override
        public void onResponse(String s) {
              try {
                      final BaseJsonBean baseJsonBean = BaseResponseParser.parseBaseJsonBean(s);
                      if (baseJsonBean.getRet() == 0) {
                          prefs.edit().putString("funds_update_info", baseJsonBean.getUpdateinfo()).commit();
                          itemList.set(currentIndex, currentItem);
                          // After a plain save edited is false, so editing turns off and paging
                          // returns; with an edit but no upload the pager image at this index is
                          // cleared.
                          if(!edited){
                              setEditing(false);
                          }else if(edited && !uploaded){
                              imageBeans.get(currentIndex).setPath("");
                              pagerAdapter.setImages(imageBeans);
                              pagerAdapter.notifyDataSetChanged();
                          }
                          if(finishFlag){
                              onBackPressed();
                          }
                      }

                      // 注意 显示的消息从response对象里取
                      UiUtils.showToast(getApplicationContext(),
                              baseJsonBean.getMsg());

                  } catch (JSONException e) {
                      e.printStackTrace();
                  }

        }
    }
    /**
     * Parses the add response; on ret 0 the item takes the id from the server and is written back
     * into itemList.
     */
    class AddListener implements Response.Listener<String>{

        @Override
        public void onResponse(String s) {
            try {
                final BaseJsonBean baseJsonBean = BaseResponseParser.parseBaseJsonBean(s);
                if (baseJsonBean.getRet() == 0) {
                    currentItem.setId(baseJsonBean.getId());
                    prefs.edit().putString("funds_update_info", baseJsonBean.getUpdateinfo()).commit();
                    itemList.set(currentIndex, currentItem);
                    // Switching type makes later saves of this item go to the edit endpoint with
                    // the new id instead of adding it again.
                    type = "update";
                    
                    if(!edited){
                    	setEditing(false);
                    }
                    deleteLayout.setVisibility(View.VISIBLE);
                    
                    if(finishFlag){
                    	onBackPressed();
                    }
                }

                // 注意 显示的消息从response对象里取
                UiUtils.showToast(getApplicationContext(),
                        baseJsonBean.getMsg());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On ret 0 removes the current item; an emptied list leaves the screen, and otherwise the
     * matching image is removed and the inputs are reloaded for the page the pager now shows.
     */
    class DeleteListener implements Response.Listener<String>{
        @Override
        public void onResponse(String s) {

            try {
                final BaseJsonBean baseJsonBean = BaseResponseParser.parseBaseJsonBean(s);
                if (baseJsonBean.getRet() == 0) {
                    prefs.edit().putString("funds_update_info", baseJsonBean.getUpdateinfo()).commit();
                    itemList.remove(currentIndex);
                    if (itemList.size() <1){
                        onBackPressed();
                        return;
                    } else {
                        imageBeans.remove(currentIndex);
                        pagerAdapter.setImages(imageBeans);
                        pagerAdapter.notifyDataSetChanged();
                        // Cleared before showItem so refilling the inputs for the next item does
                        // not count as an edit.
                        bound = false;
                        showItem(viewPager.getCurrentItem());
                    }

                }
                // 注意 显示的消息从response对象里取
                UiUtils.showToast(getApplicationContext(),baseJsonBean.getMsg());
            } catch (JSONException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }


	
	/**
	 * Turns a Volley failure into an error code through NetErrorMapper and shows the matching
	 * network-error toast.
	 */
	class ErrorListener implements Response.ErrorListener{

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			UiUtils.showNetworkErrorToast(
					NetErrorMapper.getErrorCode(volleyError, getApplicationContext()),
					getApplicationContext());
		}
		
	}
	
	/**
	 * Posts only the item id to the sub-delete endpoint; DeleteListener updates the lists when the
	 * server confirms.
	 */
	final void deleteItemRemote(String id){
        CacheRequest cacheRequest = new CacheRequest();
        cacheRequest.url = ApiConfig.host() + "mouth.php?s=userApi&m=funds_subdel";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        cacheRequest.params = params;
        super.requestWithFile(cacheRequest, new DeleteListener(), new ErrorListener());
	}
	
	
	
	
	
	/**
	 * Each page change reloads the inputs for the new index and hides the keyboard; the scroll
	 * callbacks do nothing.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			// Cleared so the text changes from showItem do not switch on editing for the item
			// being shown.
			bound = false;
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
     * Opens the link stored in the main remark field, not remark2.
     */
    class OpenUrlClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            String urlText = remarkInput.getText().toString();
            if(urlText != null && !urlText.equals("")){
                // Text that contains either of two marketplace item-page patterns goes to
                // ItemDetailLauncher instead of a browser.
                if(urlText.indexOf("taobao.com/item.htm") > -1 || urlText.indexOf("tmall.com/item.htm") > -1){
                    new ItemDetailLauncher().openFromUrl(UpdateFundsActivity.this, urlText);
                }else{
                    // Otherwise the URL that UrlUtils.extractLastUrl takes from the text is opened
                    // with a VIEW intent tagged with this package as the browser application id;
                    // text without a URL, or empty text, only shows the "no purchase link" toast.
                    if (UrlUtils.containsUrl(urlText)) {
                        Uri uri = Uri.parse(UrlUtils.extractLastUrl(urlText));
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }else{
                        Toast.makeText(UpdateFundsActivity.this,"暂无购买链接！",Toast.LENGTH_LONG).show();
                    }
                }

            }else{
                Toast.makeText(UpdateFundsActivity.this,"暂无购买链接！",Toast.LENGTH_LONG).show();
            }
        }
    }

}
