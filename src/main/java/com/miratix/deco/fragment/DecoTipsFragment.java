/*
 * Shows decoration tips under four tabs: design, material, funds and furniture. showTab hides all
 * panels and resets tab colours, then shows and highlights the chosen one, and selectTab starts a
 * wiki list request only when the tab differs from currentTab, showing the loading overlay first.
 * sceneOf turns the tab label into the scene parameter, and a tap on the no-network layout repeats
 * the request for currentTab. TipsAdapter renders wikiList titles, and tapping a title records an
 * analytics event and opens TipsActivity with that tip's title and content.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.activity.TipsActivity;
import com.miratix.deco.bean.WikiList;
import com.miratix.deco.bean.Wikiitem;
import com.miratix.deco.request.CacheRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoTipsFragment extends BaseFragment implements OnClickListener,OnItemClickListener {

	protected static final String TAG = DecoTipsFragment.class.getSimpleName();
	private View designPanel;
	private View materialPanel;
	private View fundsPanel;
	private View furniturePanel;
	private TextView designTab;
	private TextView materialTab;
	private TextView fundsTab;
	private TextView furnitureTab;
	RelativeLayout noNetworkLayout;
	private Wikiitem wikiItem;
	ListView titleList;
    List<WikiList> wikiList;
    TipsAdapter adapter;
    RelativeLayout loadingLayout;
    /**
     * Label of the tab whose list was last requested; null until the first showTab call, so the
     * first selection always loads.
     */
    private String currentTab;
	private String savedTab;
	@Override
	public void onResponse(String message) {
		onMessage(message);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	public void onMessage(String message) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.fragmentlayout_decotips, container, false);
			designTab = (TextView) v.findViewById(R.id.tv_tips_desgin);
			fundsTab = (TextView) v.findViewById(R.id.tv_tips_funds);
			furnitureTab = (TextView) v.findViewById(R.id.tv_tips_furniture);
			materialTab = (TextView) v.findViewById(R.id.tv_tips_material);
			designPanel = v.findViewById(R.id.v_design);
			materialPanel = v.findViewById(R.id.v_material);
			fundsPanel = v.findViewById(R.id.v_funds);
			furniturePanel = v.findViewById(R.id.v_furniture);
			titleList = (ListView) v.findViewById(R.id.lv_tips_title);
			loadingLayout = (RelativeLayout) v.findViewById(R.id.rl_loading);
			noNetworkLayout = (RelativeLayout) v
					.findViewById(R.id.rl_no_network);
			// Opening on the design tab starts the first load while the view is being built,
			// before bindClicks wires the tabs.
			showTab(getString(R.string.tipsdesgin));
			bindClicks();
			return v;
	}

	private void bindClicks() {
		designTab.setOnClickListener(this);
		fundsTab.setOnClickListener(this);
		furnitureTab.setOnClickListener(this);
		materialTab.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
	}

	private void showTab(String tab) {
		// Hiding every panel first leaves exactly one visible after the matching branch; a label
		// matching no branch leaves all hidden but still reaches selectTab.
		resetTabs();
		if (TextUtils.equals(tab, getString(R.string.tipsdesgin))) {
			designPanel.setVisibility(View.VISIBLE);
			designTab.setTextColor(Color.parseColor("#FA591B"));
		} else if (TextUtils.equals(tab, getString(R.string.tipsfunds))) {
			fundsPanel.setVisibility(View.VISIBLE);
			fundsTab.setTextColor(Color.parseColor("#FA591B"));
		} else if (TextUtils.equals(tab, getString(R.string.tipsmaterial))) {
			materialPanel.setVisibility(View.VISIBLE);
			materialTab.setTextColor(Color.parseColor("#FA591B"));
		} else if (TextUtils.equals(tab, getString(R.string.tipsfurniture))) {
			furniturePanel.setVisibility(View.VISIBLE);
			furnitureTab.setTextColor(Color.parseColor("#FA591B"));
		}
		selectTab(tab);
	}

	private void selectTab(String tab) {
		// TextUtils.equals is null-safe, so the first call with currentTab null passes; tapping
		// the tab already selected sends no new request.
		if (!TextUtils.equals(tab, currentTab)) {
			currentTab = tab;
			// The loading overlay is shown and raised above the panels only when a load starts.
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.bringToFront();
			loadWikiList(tab);
		}
	}

	private void resetTabs() {
		designPanel.setVisibility(View.GONE);
		designTab.setTextColor(getColorValue(R.color.toptab_normal_text));
		materialPanel.setVisibility(View.GONE);
		materialTab.setTextColor(getColorValue(R.color.toptab_normal_text));
		fundsPanel.setVisibility(View.GONE);
		fundsTab.setTextColor(getColorValue(R.color.toptab_normal_text));
		furniturePanel.setVisibility(View.GONE);
		furnitureTab.setTextColor(getColorValue(R.color.toptab_normal_text));
	}

	private int getColorValue(int id) {
		// Resources.getColor turns a colour resource id into the packed ARGB int that setTextColor
		// expects.
		return getResources().getColor(id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected void onShown() {
		super.onShown();
	}

	private void loadWikiList(String tab) {
		String scene = sceneOf(tab);
		if (scene.equals("0"))
			return; // unknown tab, nothing to load
		CacheRequest request = new CacheRequest();
		// The scene value ("1" to "4") is the only parameter; the URL resolves to the host plus
		// "mouth.php?s=wikiApi&m=wikilist".
		request.params = new HashMap<String, String>();
		request.params.put("scene", scene);
		request.url = ApiConfig.host() + "mouth.php?".concat("s=wikiApi&m=wikilist");
		requestWithCacheFlag(request, new DecoTipsResponseListener(this),
				new DecoTipsErrorListener(this));
	}

	private String sceneOf(String tab) {
		// Maps labels by string comparison: design to "1", material to "2", funds to "3",
		// furniture to "4", and anything else, null included, to "0", which loadWikiList treats as
		// nothing to load.
		return TextUtils.equals(getString(R.string.tipsdesgin), tab) ? "1" : TextUtils
				.equals(getString(R.string.tipsmaterial), tab) ? "2" : TextUtils.equals(
				getString(R.string.tipsfunds), tab) ? "3" : TextUtils.equals(
				getString(R.string.tipsfurniture), tab) ? "4" : "0";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tips_desgin:
			showTab(getString(R.string.tipsdesgin));
			break;
		case R.id.tv_tips_material:
			showTab(getString(R.string.tipsmaterial));
			break;
		case R.id.tv_tips_funds:
			showTab(getString(R.string.tipsfunds));
			break;
		case R.id.tv_tips_furniture:
			showTab(getString(R.string.tipsfurniture));
			break;
		case R.id.rl_no_network:// retry load
			// Retries with currentTab directly, bypassing the equality check in selectTab that
			// would otherwise block a repeat request for the same tab; panels and colours stay as
			// they are.
			loadWikiList(currentTab);
			break;
		default:
			break;
		}
	}

	class TipsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return wikiList == null ? 0 : wikiList.size();
		}

		@Override
		public Object getItem(int position) {
			return wikiList == null ? null : wikiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when none is recycled, but the title view is looked up on
				// every call since no holder is kept.
				convertView = View.inflate(context, R.layout.item_tips, null);
			}
			TextView nameView;
			nameView = (TextView) convertView.findViewById(R.id.tv_tips_name);
			nameView.setText(wikiList.get(position).getTitle());

			return convertView;
		}

	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println(view.getId());
		// Dispatches on the list's id, so only taps on the tips title list are handled.
		switch (parent.getId()) {
		case R.id.lv_tips_title:
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", wikiList.get(position).getTitle());
			// Logs a "design_pic_show" event with value 1 and the tapped title as its name
			// attribute, before leaving for the tip screen.
			MobclickAgent.onEventValue(context, "design_pic_show", map, 1);	
			Intent intent = new Intent(getActivity(), TipsActivity.class);
			intent.putExtra("title", wikiList.get(position).getTitle());
			// The tip's content is passed under the "url" extra.
			intent.putExtra("url", wikiList.get(position).getContent());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause to time this page under the shared "MainScreen" name.
		MobclickAgent.onPageStart("MainScreen"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
