/*
 * Hosts an editor for a list of furniture line items passed in through the launching intent,
 * showing one item per pager page with its picture above the text fields. readIntentExtras builds
 * the item list and a matching image list, findViews shapes the layout for add/update and
 * read-only/writeable modes, and setupPager fills the first page before bindListeners attaches the
 * text watchers. Any edit enables save, which blocks paging until a Volley add or update request
 * succeeds. A new picture is compressed in an AsyncTask, uploaded through TokenUploader, and then
 * the item is resubmitted. Leaving the screen returns the possibly changed item list with result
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
import android.view.View.OnClickListener;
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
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
 * Acts as its own click handler for the save, delete and photo-source buttons, as the upload
 * callback, and as the item-select callback that opens the photo chooser.
 */
@SuppressLint("NewApi")
public class UpdateFurnitureActivity extends BaseActivity implements
		OnClickListener, QiniuUploadCallback, ItemSelectCallback {

	protected static final String TAG = UpdateMaterialActivity.class
			.getSimpleName();
	private CustomViewPager viewPager;
	/**
	 * Holds one entry per element of itemList in the same order, so one index addresses both
	 * lists; every add, delete and update keeps the two aligned.
	 */
	private ArrayList<ImageBean> imageBeans;
	private ShowViewPagerAdapter pagerAdapter;
	private ImageButton backButton;
	private TextView titleView, remarkTextView, uploadProgressView, deletePicView, deleteItemView;
	private TextView saveTextView;
	private LinearLayout deleteLayout, seeLayout, urlLayout;
	private Button submitButton, openUrlButton;
	private View cutLine;
	private RelativeLayout uploadLayout;
	RelativeLayout viewPagerContainer;

	/**
	 * Is the element of itemList shown on the current page; saveItem and onSuccess write into this
	 * same object before it is submitted.
	 */
	ItemJsonBean currentItem;

	private Intent intent;

	/**
	 * Gives the page to open first; defaults to 0 when the extra is missing.
	 */
	private int position;
	/**
	 * Is either "add" or "update" and picks the endpoint and response listener in submitItem; a
	 * successful add switches it to "update".
	 */
	private String type;
	/**
	 * Is compared with "readOnly" and "writeable"; any other value leaves the layout's default
	 * visibility and editability.
	 */
	private String source;

	ArrayList<ItemJsonBean> itemList;
	int currentIndex;

	private EditText costInput, nameInput, budgetInput, unitPriceInput,
			quantityInput, remarkInput, remark2Input;

	private ClickTouchListener touchListener;
	private String category;
	/**
	 * Is false while showItem fills the fields, so the watchers' afterTextChanged does not treat
	 * that filling as a user edit and enable save.
	 */
	private boolean loaded;

	Dialog photoDialog;
	private Button pickPhotoButton, takePhotoButton, cancelPhotoButton;

	/**
	 * Names the file that receives the camera output and the compressed copy of either picture,
	 * and that file is the one uploaded and later referenced by the item.
	 */
	private String photoPath;

	/**
	 * Is cleared when a save starts and set when an upload succeeds; the response listeners read
	 * it to decide whether save can be switched off again.
	 */
	boolean modified = false;
	boolean uploaded = false;
	boolean saveEnabled = false;
	/**
	 * When true, a successful add or update leaves the screen through onBackPressed.
	 */
	boolean finishAfterSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_furniture_item_detail);

		intent = getIntent();
		readIntentExtras();
		findViews();
		setupPager();
		bindListeners();
	}

	private void setupPager() {
		// setup page adapter
		pagerAdapter = new ShowViewPagerAdapter(imageBeans,
				super.imageLoader, super.imageOptions, this, source);
		viewPager.setAdapter(pagerAdapter);

		// setup initially position
		viewPager.setCurrentItem(position);

		touchListener = new ClickTouchListener();
		viewPager.setOnTouchListener(touchListener);

		viewPager.setOnPageChangeListener(new PageChangeListener());

		showItem(position);
	}

	/**
	 * Copies one item's fields into the form; a position at or past the end of itemList, as can
	 * happen after the list shrinks, leaves the screen instead.
	 */
	private void showItem(int position) {
		nameInput.requestFocus();
		if (position >= itemList.size()) {
			onBackPressed();
			return;
		}
		currentItem = itemList.get(position);
		currentIndex = position;
		// Shows the delete-picture label only when the item has a non-empty picture and the screen
		// is writeable.
		if (currentItem.getPic() == null
				|| currentItem.getPic().equals("")|| !source.equals("writeable")) {
			deletePicView.setVisibility(View.GONE);
		} else {
			deletePicView.setVisibility(View.VISIBLE);
		}
		titleView.setText(currentItem.getItem() == null ? "" : currentItem
				.getItem());
		nameInput.setText(currentItem.getItem() == null ? "" : currentItem
				.getItem());
		budgetInput
				.setText(currentItem.getBudget() == null ? "" : currentItem
						.getBudget());
		costInput.setText(currentItem.getCost() == null ? "" : currentItem
				.getCost());
		quantityInput.setText(currentItem.getQuantity() == null ? ""
				: currentItem.getQuantity());
		unitPriceInput.setText(currentItem.getUnit_price() == null ? ""
				: currentItem.getUnit_price());
		// Fills both the read-only remark text and the editable remark, since only one of them is
		// visible for a given source.
		remarkTextView.setText(currentItem.getRemark());
		remarkInput.setText(currentItem.getRemark());
		remark2Input.setText(currentItem.getRemark2());
		loaded = true;
	}

	private void bindListeners() {
		// Also sets paging: locked in add mode, allowed in update mode while nothing is unsaved.
		setSaveEnabled(false);
		// Gives every field a watcher so any edit enables save; only the quantity and unit-price
		// watchers also recompute the cost.
		nameInput.addTextChangedListener(new PriceWatcher(nameInput.getId()));
		budgetInput
				.addTextChangedListener(new PriceWatcher(budgetInput.getId()));
		unitPriceInput.addTextChangedListener(new PriceWatcher(unitPriceInput
				.getId()));
		quantityInput.addTextChangedListener(new PriceWatcher(quantityInput
				.getId()));
		costInput.addTextChangedListener(new PriceWatcher(costInput.getId()));
		remarkInput.addTextChangedListener(new PriceWatcher(remarkInput.getId()));
		remark2Input.addTextChangedListener(new PriceWatcher(remark2Input.getId()));
		// Lets both buttons open the purchase link read from the remark field.
		submitButton.setOnClickListener(new OpenUrlClickListener());
		openUrlButton.setOnClickListener(new OpenUrlClickListener());
		saveTextView.setOnClickListener(this);
		backButton.setOnClickListener(new UpdateFurnitureBackListener(this));
		deletePicView.setOnClickListener(this);
		deleteItemView.setOnClickListener(this);
	}

	private void readIntentExtras() {
		position = intent.getIntExtra("position", 0);
		type = intent.getStringExtra("type");
		source = intent.getStringExtra("source");
		itemList = (ArrayList<ItemJsonBean>) intent
				.getSerializableExtra("itemList");
		category = intent.getStringExtra("category");
		// Creates imageBeans only for a non-empty list, adding one image entry per item in list
		// order.
		if(itemList!=null&&itemList.size()>0){
			imageBeans = new ArrayList<ImageBean>();
		for (ItemJsonBean itemBean : itemList) {
			addImage(itemBean);
		}
		}
	}

	private void addImage(ItemJsonBean itemBean) {
		ImageBean imageBean = new ImageBean();
		if (itemBean.getPic() == null || itemBean.getPic().equals("")) {
			imageBean.path = "";
		} else {
			imageBean.path = itemBean.getPic();
			if (itemBean.getPic().indexOf("http://") > -1|| itemBean.getPic().indexOf("file://") > -1) {
				imageBean.path = itemBean.getPic();
			} else {
				imageBean.path = Scheme.FILE.wrap(itemBean.getPic());
			}
		}
		imageBean.filename = imageBean.getFilename();
		// Keeps the item id as text on the image entry.
		imageBean.id = String.valueOf(itemBean.getId());
		imageBeans.add(imageBean);
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		saveTextView = (TextView) findViewById(R.id.tv_head_right);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.rl_vp);
		uploadLayout = (RelativeLayout) findViewById(R.id.rl_uploadpic);
		viewPager = (CustomViewPager) findViewById(R.id.vp_detail);
		nameInput = (EditText) findViewById(R.id.et_item_name);
		budgetInput = (EditText) findViewById(R.id.et_item_budget);
		unitPriceInput = (EditText) findViewById(R.id.et_item_unit_price);
		quantityInput = (EditText) findViewById(R.id.et_item_quantity);
		costInput = (EditText) findViewById(R.id.et_item_cost);
		remarkInput = (EditText) findViewById(R.id.et_remark);
		remarkTextView = (TextView) findViewById(R.id.tv_show_remark);
		submitButton = (Button) findViewById(R.id.btn_submit_item);
		deleteItemView = (TextView) findViewById(R.id.tv_delete_item);
		uploadProgressView = (TextView) findViewById(R.id.tv_upload_process);
		deletePicView = (TextView) findViewById(R.id.tv_delete_pic);
		// Lifts the delete-picture label so it draws over the pager.
		deletePicView.bringToFront();
		deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
		openUrlButton = (Button) findViewById(R.id.btn_openurl);
		remark2Input = (EditText) findViewById(R.id.et_item_remark2);
		urlLayout = (LinearLayout) findViewById(R.id.ll_url);
		cutLine = findViewById(R.id.v_cut_r);
		seeLayout = (LinearLayout) findViewById(R.id.ll_see);
		
		viewPagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new UpdateFurnitureLayoutListener(UpdateFurnitureActivity.this));

		// Hides the delete and view sections for a new item, because it has no server id yet.
		if (type.equals("add")) {
			deleteLayout.setVisibility(View.GONE);
			seeLayout.setVisibility(View.GONE);
		}

		// Read-only mode disables the fields, hides save and delete, and swaps the remark input
		// for its text view.
		if (source.equals("readOnly")) {
			nameInput.setEnabled(false);
			budgetInput.setEnabled(false);
			unitPriceInput.setEnabled(false);
			quantityInput.setEnabled(false);
			costInput.setEnabled(false);
			remark2Input.setEnabled(false);
			
			seeLayout.setVisibility(View.VISIBLE);
			urlLayout.setVisibility(View.GONE);
			cutLine.setVisibility(View.GONE);
			
			remarkTextView.setVisibility(View.VISIBLE);
			remarkInput.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			saveTextView.setVisibility(View.GONE);
			
			// Clears the hints so empty read-only fields show blank rather than prompts.
			budgetInput.setHint("");
			costInput.setHint("");
			quantityInput.setHint("");
			unitPriceInput.setHint("");
			remark2Input.setHint("");
		}
		
		if (source.equals("writeable")) {
			remarkTextView.setVisibility(View.GONE);
			remarkInput.setVisibility(View.VISIBLE);
			seeLayout.setVisibility(View.GONE);
			urlLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
		}
	}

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
		// Drops the image loader's memory cache and asks for a collection before the gallery
		// opens; a fresh photoPath is made even here because compressPhoto writes the picked
		// image's copy there.
		case R.id.btn_pick_photo:
			photoDialog.dismiss();
			try {
				super.imageLoader.clearMemoryCache();
				System.gc();
				photoPath = super.fileNameGenerator.newImagePath();
				PhotoUtils.pickPhoto(this);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "未找到相册", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btn_take_photo:
			photoDialog.dismiss();
			try {
				super.imageLoader.clearMemoryCache();
				System.gc();
				photoPath = super.fileNameGenerator.newImagePath();
				PhotoUtils.takePhoto(this, photoPath);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "未找到相机", Toast.LENGTH_LONG)
						.show();
			}
			break;
	
		default:
			break;
		}
	}

	/**
	 * Handles the delete reply: on ret 0 it stores the update info, drops the current item, leaves
	 * if none remain, and otherwise drops the matching image and shows whatever page the pager now
	 * reports; the server message is shown either way.
	 */
	class DeleteItemListener implements Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				BaseJsonBean result = BaseResponseParser
						.parseBaseJsonBean(response);
				if (result.getRet() == 0) {
					prefs.edit()
							.putString("furniture_update_info",
									result.getUpdateinfo()).commit();
					itemList.remove(currentIndex);
					if (itemList.size() < 1) {
						onBackPressed();
						return;
					}
					imageBeans.remove(currentIndex);
					pagerAdapter.setImages(imageBeans);
					pagerAdapter.notifyDataSetChanged();
					loaded = false;
					// Resets loaded first so refilling the form does not enable save.
					showItem(viewPager.getCurrentItem());
				}
				UiUtils.showToast(getApplicationContext(), result.getMsg());
			} catch (JSONException e) {
				Log.e(TAG, e.getLocalizedMessage());
			}
		}
	}

	private void confirmDeleteItem() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此张项？");
		builder.setPositiveButton("取消",new UpdateFurnitureDismissListener(this));
		
		builder.setNegativeButton("确定", new UpdateFurnitureDeleteListener(this));
		builder.setCancelable(false);
		// Blocks dismissal by back or outside touch, so one of the two buttons must be pressed.
		builder.create().show();
	}

	private void confirmDeletePic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此张图片？");
		builder.setPositiveButton("取消", new UpdateFurnitureCancelListener(this));
		builder.setNegativeButton("确定", new UpdateFurnitureResetListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	final void saveItem() {
		// Clears modified before the request, so a reply that arrives with no upload in between
		// can switch save off again.
		modified = false;
		UiUtils2.hideKeyboard(this.getApplicationContext(), backButton);
		// Sends an empty numeric field as "0"; for example a blank budget and quantity "2" are
		// sent as budget "0" and quantity "2".
		String budget = TextUtils.equals("", budgetInput.getText().toString()) ? "0"
				: budgetInput.getText().toString();
		currentItem.setBudget(budget);
		String cost = TextUtils.equals("", costInput.getText().toString()) ? "0"
				: costInput.getText().toString();
		currentItem.setCost(cost);
		String quantity = TextUtils.equals("", quantityInput.getText()
				.toString()) ? "0" : quantityInput.getText().toString();
		currentItem.setQuantity(quantity);
		String unitPrice = TextUtils.equals("", unitPriceInput.getText()
				.toString()) ? "0" : unitPriceInput.getText().toString();
		currentItem.setUnit_price(unitPrice);
		currentItem.setItem(nameInput.getText().toString());
		String remark = remarkInput.getText().toString();
		currentItem.setRemark(remark);
		String remark2 = TextUtils.equals("", remark2Input.getText().toString()) ? "": remark2Input.getText().toString();
		currentItem.setRemark2(remark2);
		submitItem(currentItem, new ItemErrorListener());
	}

	/**
	 * Builds the add or update request from the item; only "update" sends the id, because an added
	 * item gets its id from the reply.
	 */
	void submitItem(ItemJsonBean itemBean, ErrorListener errorListener) {
		CacheRequest request = new CacheRequest();

		Listener<String> listener = null;
		HashMap<String, String> params = new HashMap<String, String>();
		if (type.equals("add")) {
			request.url = ApiConfig.host() + "mouth.php?"
					.concat("s=userApi&m=furniture_subadd");
			listener = new AddItemListener();
		} else if (type.equals("update")) {
			request.url = ApiConfig.host() + "mouth.php?"
					.concat("s=userApi&m=furniture_subedit");
			params.put("id", String.valueOf(itemBean.getId()));
			listener = new UpdateItemListener();
		}

		// Sends a null name or remark as an empty string and a null budget as "0".
		params.put("item", itemBean.getItem() == null ? "" : itemBean.getItem());
		params.put("budget",
				itemBean.getBudget() == null ? "0" : itemBean.getBudget());
		params.put("quantity", String.valueOf(itemBean.getQuantity()));
		params.put("unit_price", String.valueOf(itemBean.getUnit_price()));
		params.put("cost", String.valueOf(itemBean.getCost()));
		String path = "";
		String pic = itemBean.getPic();
		if (pic != null && !pic.equals("")) {
			if (pic.startsWith("http://")) {
				if (pic.indexOf("?") > -1) {
					pic = pic.substring(0, pic.indexOf("?"));
				}
				path = pic.substring(pic.lastIndexOf("/") + 1);
			} else {
				path = pic.substring(pic.lastIndexOf(File.separator) + 1);
			}
		}
		params.put("pic", path);
		params.put("remark",
				itemBean.getRemark() == null ? "" : itemBean.getRemark());
		params.put("category", category);
		params.put("remark2", itemBean.getRemark2());
		request.params = params;
		super.requestWithFile(request, listener, errorListener);
	}

	/**
	 * Handles the add reply: on ret 0 the item takes the server id and the screen turns into
	 * update mode, so later saves edit this item instead of adding it again.
	 */
	class AddItemListener implements Listener<String> {

		@Override
		public void onResponse(String response) {
			BaseJsonBean result;
			try {
				result = BaseResponseParser.parseBaseJsonBean(response);
				if (result.getRet() == 0) {
					currentItem.setId(result.getId());
					prefs.edit()
							.putString("furniture_update_info",
									result.getUpdateinfo()).commit();
					
					itemList.set(currentIndex, currentItem);
					// Changes type before setSaveEnabled runs, so that call unlocks paging instead
					// of keeping the add-mode lock.
					type = "update";
					if (!modified) {
						setSaveEnabled(false);
					}
					deleteLayout.setVisibility(View.VISIBLE);
					if (finishAfterSave)
						onBackPressed();
				}
				UiUtils.showToast(getApplicationContext(), result.getMsg());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the update reply: on ret 0 it switches save off when nothing changed since the save
	 * began, otherwise clears the preview when a change came without an upload.
	 */
	class UpdateItemListener implements Listener<String> {

		@Override
		public void onResponse(String response) {
			BaseJsonBean result;
			try {
				result = BaseResponseParser.parseBaseJsonBean(response);
				if (result.getRet() == 0) {
					prefs.edit()
							.putString("furniture_update_info",
									result.getUpdateinfo()).commit();
					itemList.set(currentIndex, currentItem);
					if (!modified) {
						setSaveEnabled(false);
					} else if (modified && !uploaded) {
						imageBeans.get(currentIndex).setPath("");
						pagerAdapter.setImages(imageBeans);
						pagerAdapter.notifyDataSetChanged();
					}
					if (finishAfterSave)
						onBackPressed();
				}
				UiUtils.showToast(getApplicationContext(), result.getMsg());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class ItemErrorListener implements ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Turns the Volley error into an app error code and shows the matching network toast.
			UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(error,
					getApplicationContext()), getApplicationContext());
		}
	}

	/**
	 * Colors and enables the save label, and ties paging to it: in add mode paging stays locked,
	 * in update mode swiping is allowed only while nothing is unsaved.
	 */
	private void setSaveEnabled(boolean enabled) {
		if (enabled) {
			saveTextView.setTextColor(getResources().getColor(R.color.white));
		} else {
			saveTextView
					.setTextColor(getResources()
							.getColor(
									R.color.bright_foreground_dark_disabled));
		}

		if (type.equals("add")) {
			viewPager.setPagingEnabled(false);
		} else
			viewPager.setPagingEnabled(!enabled ? true : false);
		saveEnabled = enabled;
		saveTextView.setEnabled(enabled);
		saveTextView.setClickable(enabled);
	}

	/**
	 * Marks the form as edited once loaded and, for quantity or unit price, rewrites cost as their
	 * product.
	 */
	class PriceWatcher implements TextWatcher {

		private int fieldId;

		public PriceWatcher(int fieldId) {
			this.fieldId = fieldId;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (loaded)
				setSaveEnabled(true);
			switch (fieldId) {
			case R.id.et_item_quantity:
			case R.id.et_item_unit_price:

				String unitPriceStr = unitPriceInput.getText().toString();
				if (unitPriceStr == null || unitPriceStr.equals("")) {
					unitPriceStr = "0";
				}
				// Turns a lone "." into "0." so Double.valueOf reads it as 0.0; an empty field
				// counts as 0.
				if (unitPriceStr.equals(".")) {
					unitPriceStr = "0.";
				}
				double unitPrice = Double.valueOf(unitPriceStr);
				String quantityStr = quantityInput.getText().toString();
				if (quantityStr == null || quantityStr.equals("")) {
					quantityStr = "0";
				}
				if (quantityStr.equals(".")) {
					quantityStr = "0.";
				}
				double quantity = Double.valueOf(quantityStr);
				// Multiplies, e.g. quantity "3" and unit price "12.5" give 37.5 before
				// formatPrice; setting the cost then fires the cost watcher, which only enables
				// save.
				double price = quantity * unitPrice;
				String cost = String.valueOf(UiUtils2.formatPrice(price));
				costInput.setText(cost);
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
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int newPosition) {
			// Resets loaded so filling the new page is not treated as an edit.
			loaded = false;
			showItem(newPosition);
			UiUtils2.hideKeyboard(getApplicationContext(), backButton);
		}

	}

	/**
	 * Builds a fresh chooser dialog each time: pick and take route to onClick, cancel goes to its
	 * own listener, and the window is full width with y set to the display height so it sits at
	 * the bottom.
	 */
	private void showPhotoDialog() {
		final View photoView = getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		pickPhotoButton = (Button) photoView.findViewById(R.id.btn_pick_photo);
		takePhotoButton = (Button) photoView.findViewById(R.id.btn_take_photo);
		cancelPhotoButton = (Button) photoView.findViewById(R.id.btn_cancel);
		
		cancelPhotoButton.setOnClickListener(new UpdateFurnitureDialogCloseListener(this));
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		photoDialog.setContentView(photoView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = photoDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		photoDialog.onWindowAttributesChanged(wl);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();
	}

	@Override
	public void onItemSelected(int index) {
		showPhotoDialog();
	}

	class OpenUrlClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the link from the editable remark, which still holds the item's remark in
			// read-only mode because showItem fills it there too.
			String url = remarkInput.getText().toString();
			if (url != null && !url.equals("")) {
				// Opens marketplace item pages that contain either of two item-page paths through
				// ItemDetailLauncher; any other text opens its last URL in a browser, or shows a
				// no-link toast if it contains none.
				if (url.indexOf("taobao.com/item.htm") > -1 || url.indexOf("tmall.com/item.htm") > -1
						) {
					new ItemDetailLauncher().openFromUrl(
							UpdateFurnitureActivity.this, url);
				} else {
					if (UrlUtils.containsUrl(url)) {
						Uri uri = Uri.parse(UrlUtils.extractLastUrl(url));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						Toast.makeText(UpdateFurnitureActivity.this, "暂无购买链接！",
								Toast.LENGTH_LONG).show();
					}

				}
			} else {
				Toast.makeText(UpdateFurnitureActivity.this, "暂无购买链接！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks data or the photo file rather than resultCode, so a cancelled pick or capture
		// returns without uploading and without calling super.
		switch (requestCode) {
		// photo picked from the gallery
		case 3021:
			if (data != null) {
				Uri selectedImage = data.getData();
				String picturePath = PhotoUtils.getPathFromUri(
						getApplicationContext(), selectedImage);
				new UploadPicTask().execute(picturePath);
				break;
			}
			return;
		// photo taken with the camera
		case 3022:
			// Relies on photoPath having been set before the camera was started; the file exists
			// only if the camera wrote to it.
			File photo = new File(photoPath);
			if (photo.exists()) {
				new UploadPicTask().execute(photoPath);
				break;
			}
			return;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the upload overlay, compresses on a background thread, then starts the upload on the
	 * main thread.
	 */
	class UploadPicTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return compressPhoto(params);
		}

		@Override
		protected void onPostExecute(String path) {
			uploadFile(path);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadLayout.setVisibility(View.VISIBLE);
			uploadLayout.bringToFront();
		}

		/**
		 * Decodes the source and saves it to photoPath; a failed decode or IOException returns
		 * null, while an OutOfMemoryError is logged and photoPath is still returned.
		 */
		protected String compressPhoto(String... params) {
			Bitmap bitmap;
			String path = null;
			try {
				bitmap = BitmapUtils.decodeFromPath(params[0],
						getApplicationContext());
				if (bitmap == null)
					return path;
				// Makes a path for a picked image when none was set before.
				if (UpdateFurnitureActivity.this.photoPath == null)
					UpdateFurnitureActivity.this.photoPath = fileNameGenerator
							.newImagePath();
				BitmapUtils
						.saveToFile(bitmap, new File(photoPath));
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage());
				return path;
			} catch (OutOfMemoryError error) {
				Log.e(TAG, error.getLocalizedMessage());
			}
			path = UpdateFurnitureActivity.this.photoPath;
			return path;
		}

		protected void uploadFile(String path) {
			super.onPostExecute(path);
			// nothing to upload when the picture could not be decoded
			if (path == null) {
				uploadLayout.setVisibility(View.GONE);
				return;
			}
			File file = new File(path);
			// Fetches an upload token from the token endpoint and uploads the file under its own
			// name, reporting back to this activity's callbacks.
			TokenUploader uploader = new TokenUploader(ApiConfig.host() + "mouth.php?".concat("s=uploadApi&m=getToken"),
					getApplicationContext(), file.getName(), Uri.fromFile(file), UpdateFurnitureActivity.this);
			if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
				// Sends the stored session cookie with the token request; the upload starts only
				// while a network is connected.
				uploader.setCookie(prefs.getString("cookie", ""));
				uploader.start();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.common_msg_neterror),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(long current, long total) {
		// Computes a whole percentage with both values cast to int first, e.g. 512 of 2048 bytes
		// shows "25%".
		int percent = ((int) current) * 100 / ((int) total);
		uploadProgressView.setText(percent + "%");
	}

	@Override
	public void onError(QiniuException err) {
		uploadLayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "图片上传失败!", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Hides the overlay and shows the same failure toast as onError.
	 */
	@Override
	public void onEnd() {
		uploadLayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "图片上传失败!", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(JSONObject response) {
		uploadLayout.setVisibility(View.GONE);
		imageBeans.get(currentIndex)
				.setPath(Scheme.FILE.wrap(photoPath));
		pagerAdapter.setImages(imageBeans);
		pagerAdapter.notifyDataSetChanged();
		currentItem.setPic(Scheme.FILE.wrap(photoPath));
		modified = true;
		uploaded = true;
		submitItem(currentItem, new ItemErrorListener());
	}
	
	@Override
	public void onResponse(JSONObject response, int resultCode, int itemId) {
	}

	@Override
	public void onKey(String key) {
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving while save is enabled; otherwise returns itemList, with its edits,
		// additions and deletions, under result code 1000.
		if (saveEnabled) {
			confirmDiscard();
		} else {
			Intent data = new Intent();
			data.putExtra("itemList", itemList);
			setResult(1000, data);
			finish();
		}
	}

	private void confirmDiscard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您的修改还未保存，是否继续推出？");
		builder.setPositiveButton("放弃", new UpdateFurnitureExitListener(this));
		builder.setNegativeButton("保存", new UpdateFurnitureConfirmListener(this));
		// Blocks dismissal by back or outside touch, so one of the two buttons must be pressed.
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * Posts the id to the delete endpoint; the reply acts on currentIndex as it stands when the
	 * response arrives.
	 */
	final void deleteItem(String id) {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=furniture_subdel");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		request.params = params;
		super.requestWithFile(request,
				new DeleteItemListener(),
				new ItemErrorListener());
	}
}
