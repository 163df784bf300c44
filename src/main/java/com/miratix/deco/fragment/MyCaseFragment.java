/*
 * Shows the logged-in user's case as four cost categories with titles and expenses, a rounded
 * total and a preview image, loaded by a cached request to "s=userApi&m=my_program". With no
 * stored loginName the view shows the login dialog instead of loading, and a login result of 200
 * triggers the load. onResume and onShown can force a reload through the "mycasereload"
 * preference. Otherwise onResume applies pending expense values stored under "materialCost",
 * "fundsCost" and "furnitureCost" to caseCost and binds again. The requesting flag decides whether
 * those pending values are applied or discarded. Row clicks open MyCaseFragmentActivity with a
 * "selectTag" extra for the chosen category.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.activity.MyCaseFragmentActivity;
import com.miratix.deco.bean.ClassicsCaseCost;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.utils.UiUtils2;

import java.text.DecimalFormat;

public class MyCaseFragment extends BaseFragment implements OnClickListener {

	/**
	 * bindCaseData reads it without a null check and needs all four categories present; onResume
	 * checks it for null before using it.
	 */
	ClassicsCaseCost caseCost;
	ImageView previewImage;
	private TextView designCostView;
	private TextView materialCostView;
	private TextView constructionCostView;
	private TextView furnitureCostView;
	private RelativeLayout appliancesRow;
	private RelativeLayout constructionRow;
	private RelativeLayout designRow;
	private RelativeLayout materialsRow;
	private TextView totalCostView;
	private TextView designTitle;
	private TextView materialsTitle;
	private TextView constructionTitle;
	private TextView furnitureTitle;

	/**
	 * Set true when a load starts. While it is true, onResume() skips re-binding cached data.
	 */
	private boolean requesting = false;
	public final static String TAG = "MyCaseFragment";

	/**
	 * Used whenever the case's program_img is empty.
	 */
	private String defaultImageUrl = ApiConfig.host() + "Public/Home/static/images/head000.png";
	private String loginName;
	private ChoiceCallback host;

	public void onTextResponse(String response) {

	}

	@Override
	public void onResponse(String response) {
		onTextResponse(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.fragmentlayout_myclassicscase_preview, container,
				false);
		bindViews(layout);
		loginName = preferences.getString("loginName", "");
		// With no login name the login dialog replaces the load; listeners are still bound below,
		// and clicks prompt for login again.
		if (loginName == null || "".equals(loginName)) {
			UiUtils.showLoginDialog(this);
		}else{
			loadCase();
		}
		
		

		bindListeners();

		return layout;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attaching activity that implements ChoiceCallback is kept.
		if (host == null && activity instanceof ChoiceCallback) {
			host = (ChoiceCallback) activity;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for the login request code when the result code is 200; other results leave
		// the current data in place.
		if (requestCode == UiUtils.REQUEST_CODE_LOGIN
				&& resultCode == 200) {
			loginName = preferences.getString("loginName", "");
			loadCase();
		}
	}

	private void bindViews(View layout) {

		designCostView = (TextView) layout
				.findViewById(R.id.tv_pre_cost_design);
		materialCostView = (TextView) layout
				.findViewById(R.id.tv_pre_cost_material);
		constructionCostView = (TextView) layout
				.findViewById(R.id.tv_pre_cost_construction);
		furnitureCostView = (TextView) layout
				.findViewById(R.id.tv_pre_cost_furniture);
		// The design cost view is hidden, but bindCaseData still fills it and adds the design
		// expense to the total.
		designCostView.setVisibility(View.GONE);
		designTitle = (TextView) layout.findViewById(R.id.tv_pre_design);
		materialsTitle = (TextView) layout
				.findViewById(R.id.tv_pre_materials);
		constructionTitle = (TextView) layout
				.findViewById(R.id.tv_pre_construction);
		furnitureTitle = (TextView) layout.findViewById(R.id.tv_pre_furniture);
		appliancesRow = (RelativeLayout) layout
				.findViewById(R.id.rl_appliances);
		constructionRow = (RelativeLayout) layout
				.findViewById(R.id.rl_construction);
		designRow = (RelativeLayout) layout.findViewById(R.id.rl_design);
		materialsRow = (RelativeLayout) layout
				.findViewById(R.id.rl_building_materials);
		totalCostView = (TextView) layout.findViewById(R.id.tv_allcost);
		previewImage = (ImageView) layout.findViewById(R.id.iv_img);
	}

	private void loadCase() {
		// Set before sending, so an onResume that comes while the request is in flight discards
		// stored overrides instead of binding old data.
		this.requesting = true;

		CacheRequest request = null;
		request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=my_program");
		this.requestWithCacheFlag(request, new MyCaseResponseListener(this),
				new MyCaseErrorListener(this));
	}

	private void bindListeners() {

		appliancesRow.setOnClickListener(this);
		constructionRow.setOnClickListener(this);
		designRow.setOnClickListener(this);
		materialsRow.setOnClickListener(this);
		previewImage.setOnTouchListener(new MyCaseTouchListener(this));
	}

	@Override
	public void onClick(View v) {

		// Built before the switch; an id with no case still opens the activity, but without
		// "selectTag".
		Intent i = new Intent(getActivity(), MyCaseFragmentActivity.class);

		switch (v.getId()) {

		case R.id.rl_construction:
			i.putExtra("selectTag", getString(R.string.my_tag_funds));
			break;

		case R.id.rl_appliances:
			i.putExtra("selectTag", getString(R.string.my_tag_furniture));
			break;
		case R.id.rl_design:
		// The preview image opens the same design tab as the design row.
		case R.id.iv_img:
			i.putExtra("selectTag", getString(R.string.my_tag_desgin));
			break;
		case R.id.rl_building_materials:
			i.putExtra("selectTag", getString(R.string.my_tag_material));
			break;
		}

		if (loginName == null || "".equals(loginName)) {
			UiUtils.showLoginDialog(this);
		} else {
			startActivity(i);
		}

	}

	@Override
	protected void onShown() {
		super.onShown();
		// An empty loginId clears loginName, so later clicks prompt for login. "mycasereload"
		// triggers one reload and is then reset.
		if (preferences.getString("loginId", "").equals("")) {
			loginName = "";
		} else if (preferences.getBoolean("mycasereload", false)) {
			loadCase();
			// The flag is reset right after the reload starts, so the reload happens once.
			preferences.edit().putBoolean("mycasereload", false).commit();
		}

	}

	/**
	 * 绑定用户数据
	 */
	final void bindCaseData() {
		// "#0" prints no decimals; DecimalFormat rounds half-even by default, so 12345.5 prints as
		// 12346 and 12344.5 as 12344.
		DecimalFormat df = new DecimalFormat("#0");
		designTitle.setText(caseCost.getDesign().getTitle());
		materialsTitle.setText(caseCost.getMaterial().getTitle());
		constructionTitle.setText(caseCost.getConstruction().getTitle());
		furnitureTitle.setText(caseCost.getFurniture().getTitle());
		designCostView.setText(UiUtils2.formatInteger(caseCost.getDesign()
				.getExpense()));
		// Adds the design, material, construction and furniture expenses; for example 5000 + 20000
		// + 30000 + 8000 gives 63000.
		double sum = 0;
		sum += caseCost.getDesign().getExpense();
		// 材料费用计入总计
		materialCostView.setText(UiUtils2.formatInteger(caseCost.getMaterial()
				.getExpense()));
		sum += caseCost.getMaterial().getExpense();
		// 工程费用计入总计
		constructionCostView.setText(UiUtils2.formatInteger(caseCost
				.getConstruction().getExpense()));
		sum += caseCost.getConstruction().getExpense();
		// 家具费用计入总计
		furnitureCostView.setText(UiUtils2.formatInteger(caseCost.getFurniture()
				.getExpense()));
		sum += caseCost.getFurniture().getExpense();

		totalCostView.setText(df.format(sum));

		// Expects program_img to be non-null; an empty string falls back to the default image.
		if (!caseCost.getProgram_img().equals("")) {
			imageLoader.displayImage(caseCost.getProgram_img(), previewImage);
		} else {

			imageLoader.displayImage(this.defaultImageUrl, previewImage);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");

		// Re-read on every resume, so a login or logout made elsewhere changes click behaviour.
		loginName = preferences.getString("loginName", "");

		// This flag forces one full reload and is then reset.
		if (preferences.getBoolean("mycasereload", false)) {
			loadCase();
			preferences.edit().putBoolean("mycasereload", false).commit();
		} else if (!this.requesting && caseCost != null) {

			String materialCost = preferences.getString("materialCost", "");
			String fundsCost = preferences.getString("fundsCost", "");
			String furnitureCost = preferences.getString("furnitureCost", "");

			if (!materialCost.equals("")) {
				// The stored string must parse as a double; "15000" sets the material expense to
				// 15000.0. The key is cleared afterwards, so each value is applied only once.
				caseCost.getMaterial().setExpense(Double.valueOf(materialCost));
				preferences.edit().putString("materialCost", "").commit();
			}

			if (!fundsCost.equals("")) {
				caseCost.getConstruction().setExpense(
						Double.valueOf(fundsCost));
				preferences.edit().putString("fundsCost", "").commit();
			}

			if (!furnitureCost.equals("")) {
				caseCost.getFurniture().setExpense(
						Double.valueOf(furnitureCost));
				preferences.edit().putString("furnitureCost", "").commit();
			}

			bindCaseData();
		} else {
			// A resume during a load, or before any case exists, discards all pending overrides
			// and clears requesting, so the next resume can apply new ones.
			preferences.edit().putString("materialCost", "")
					.putString("fundsCost", "").putString("furnitureCost", "")
					.commit();
			this.requesting = false;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page timing opened in onResume.
		com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");
	}

}
