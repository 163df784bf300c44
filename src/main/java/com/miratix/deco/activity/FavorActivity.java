/*
 * Shows a read-only, swipeable view of saved items passed in through the intent, with a form below
 * the images that follows the current page. readIntent must run first: it fills itemList and
 * builds the matching imageBeans, and initViews then reads source to decide whether delete is
 * offered. initPager wires the pager, and each page change calls showItem, which stores the index
 * in position and copies that item into disabled fields. Deleting asks for confirmation and then
 * runs DeleteFavorTask, which removes the current entry from both lists on success. Back returns
 * the edited list to the caller with result code 1000.
 */
package com.miratix.deco.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.ShowViewPagerAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.listener.ClickTouchListener;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.callback.NetCallbacks.ItemSelectCallback;
import com.miratix.deco.utils.UiUtils2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 详情页面（收藏）
 * 
 */

@SuppressLint("NewApi")
public class FavorActivity extends BaseActivity implements View.OnClickListener,
		ItemSelectCallback {
	protected static final String TAG = FavorActivity.class.getSimpleName();

	private ImageButton backButton;
	private TextView titleText;
	private TextView remarkText;
	private TextView deleteText;
	private EditText nameEdit;
	private EditText unitPriceEdit;
	private EditText quantityEdit;
	private EditText costEdit;
	private EditText budgetEdit;

	private Button submitButton;
	private ViewPager viewPager;

	RelativeLayout pagerLayout;
	/**
	 * Index of the item now on screen. It is set by showItem and read by the delete task, so it
	 * must match the pager page for the right entry to be removed.
	 */
	private int position;
	private ShowViewPagerAdapter pagerAdapter;

	/**
	 * Item whose fields fill the form; the delete task sends this item's id.
	 */
	ItemJsonBean currentItem;
	private Intent intent;
	/**
	 * When this is "replace" the delete control is hidden; null or any other value shows it.
	 */
	private String source;
	private ClickTouchListener touchListener;
	private String type;
	/**
	 * Parallel lists: imageBeans holds one entry per item in the same order, so index i in both
	 * refers to the same item, and removals must touch both.
	 */
	private ArrayList<ItemJsonBean> itemList;
	private ArrayList<ImageBean> imageBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_favor);

		intent = getIntent();
		// Must come before initViews and initPager, which read source, imageBeans and position set
		// here.
		readIntent();
		initViews();
		initPager();
		bindListeners();
	}

	private void initPager() {
		pagerAdapter = new ShowViewPagerAdapter(imageBeans,
				super.imageLoader, super.imageOptions, this, "readOnly");
		viewPager.setAdapter(pagerAdapter);

		viewPager.setCurrentItem(position);
		touchListener = new ClickTouchListener();
		viewPager.setOnTouchListener(touchListener);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		showItem(position);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int selectedPosition) {
			// Refills the form for the new page and hides the keyboard, anchored on the back
			// button.
			showItem(selectedPosition);
			UiUtils2.hideKeyboard(getApplicationContext(), backButton);

		}

		@Override
		public void onPageScrolled(int scrolledPosition, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Cost, quantity and unit price go through String.valueOf, while budget and name are passed
	 * straight to setText. A null second remark shows as an empty string.
	 */
	private void showItem(int index) {
		position = index;
		nameEdit.requestFocus();
		currentItem = itemList.get(index);
		titleText.setText(currentItem.getItem());
		nameEdit.setText(currentItem.getItem());
		budgetEdit.setText(currentItem.getBudget());
		costEdit.setText(String.valueOf(currentItem.getCost()));
		quantityEdit.setText(String.valueOf(currentItem.getQuantity()));
		unitPriceEdit.setText(String.valueOf(currentItem.getUnit_price()));
		String remark = "";
		if (currentItem.getRemark2() == null) {
			remark = "";
		} else {
			remark = currentItem.getRemark2();
		}
		remarkText.setText(remark);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new FavorBackListener(this));
		deleteText.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void readIntent() {
		// Defaults to the first item when the caller sends no position.
		position = intent.getIntExtra("position", 0);
		itemList = (ArrayList<ItemJsonBean>) intent
				.getSerializableExtra("itemList");
		type = intent.getStringExtra("type");
		source = intent.getStringExtra("source");
		// imageBeans is created only when the list holds at least one item.
		if (itemList != null && itemList.size() > 0) {
			imageBeans = new ArrayList<ImageBean>();
			for (ItemJsonBean item : itemList) {
				addImageBean(item);
			}
		}
	}

	private void addImageBean(ItemJsonBean item) {
		ImageBean imageBean = new ImageBean();
		if (item.getPic() == null || item.getPic().equals("")) {
			imageBean.path = "";
		} else {
			imageBean.path = item.getPic();
			// local paths are wrapped as file:// URIs for the image loader
			if (item.getPic().indexOf("http://") > -1
					|| item.getPic().indexOf("https://") > -1
					|| item.getPic().indexOf("file://") > -1) {
				imageBean.path = item.getPic();
			} else {
				imageBean.path = ImageDownloader.Scheme.FILE.wrap(item.getPic());
			}
		}
		// The filename comes from the bean's own getFilename after the path is set, and the item
		// id is stored as a string.
		imageBean.filename = imageBean.getFilename();
		imageBean.id = String.valueOf(item.getId());
		imageBeans.add(imageBean);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		pagerLayout = (RelativeLayout) findViewById(R.id.rl_vp);
		viewPager = (ViewPager) findViewById(R.id.vp_detail);
		nameEdit = (EditText) findViewById(R.id.et_item_name);
		budgetEdit = (EditText) findViewById(R.id.et_item_budget);
		unitPriceEdit = (EditText) findViewById(R.id.et_item_unit_price);
		quantityEdit = (EditText) findViewById(R.id.et_item_quantity);
		costEdit = (EditText) findViewById(R.id.et_item_cost);
		remarkText = (TextView) findViewById(R.id.et_remark);
		deleteText = (TextView) findViewById(R.id.tv_delete_item);
		submitButton = (Button) findViewById(R.id.btn_submit_item);

		pagerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new FavorLayoutListener(this));
		// Every field is disabled, so the form only displays the selected item.
		nameEdit.setEnabled(false);
		budgetEdit.setEnabled(false);
		unitPriceEdit.setEnabled(false);
		quantityEdit.setEnabled(false);
		costEdit.setEnabled(false);

		if (source != null && source.equals("replace")) {
			deleteText.setVisibility(View.GONE);
		} else {
			deleteText.setVisibility(View.VISIBLE);
		}

		// The submit button opens the buy link through its own listener rather than sending the
		// form.
		submitButton.setOnClickListener(new BuyLinkClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete_item:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the confirmation dialog. The positive slot carries the cancel label and only
	 * dismisses. The negative slot carries the confirm label and runs the delete listener. It
	 * cannot be cancelled, so the user must pick one.
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此张项收藏？");
		builder.setPositiveButton("取消", new DialogDismissListener(this));
		builder.setNegativeButton("确定", new FavorClearConfirmListener(this));
		builder.setCancelable(false);
		builder.create().show();

	}

	/**
	 * Posts the delete off the UI thread. doInBackground casts its params to String[], and
	 * onPostExecute hands the BaseBean result to onDeleteResult on the UI thread.
	 */
	class DeleteFavorTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return deleteFavor((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteResult((BaseBean) result);
		}

		/**
		 * Ignores params and sends the id of currentItem as read when the task runs, with the
		 * stored cookie, or an empty one if none is saved.
		 */
		protected BaseBean deleteFavor(String... params) {
			CacheRequest request = new CacheRequest();
			request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_del");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(currentItem.getId()));
			request.params = map;
			return NetUtil.postBean(request,
					prefs.getString("cookie", ""));
		}

		/**
		 * A null result shows nothing. Otherwise the server message is shown, and on ret 0 the
		 * entry at position is removed from both lists and the pager is refreshed. If items
		 * remain, the form is reloaded from the pager's current index.
		 */
		protected void onDeleteResult(BaseBean result) {
			super.onPostExecute(result);

			if (result != null) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
				if (result.getRet() == 0) {
					imageBeans.remove(position);
					itemList.remove(position);
					pagerAdapter.notifyDataSetChanged();
					if (!itemList.isEmpty()) {
						showItem(viewPager.getCurrentItem());
					}
				}
			}
		}
	}

	@Override
	public void onItemSelected(int position) {

	}

	/**
	 * Hands back itemList, with any deletions, under result code 1000, then finishes without
	 * calling the default back handling.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("itemList", itemList);
		setResult(1000, intent);
		finish();

	}

}
