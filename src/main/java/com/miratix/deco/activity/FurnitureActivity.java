/*
 * Lists the furniture categories of one plan, each with its summed cost, plus a grand total.
 * initViews starts LoadFurnitureTask, whose loading step fetches the plan's furniture by pid. That
 * step sums each category's item costs into priceByCategory and into totalMoney, and stores the
 * category list. showResult then binds FurnitureAdapter, which reads both furnInfoList and
 * priceByCategory, and shows the total, so loading must finish before it runs. Tapping a category
 * opens FurnitureDetailActivity read-only for that category of the plan.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.bean.FurnInfo;
import com.miratix.deco.bean.FurnitureCgi;
import com.miratix.deco.bean.Items;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.parser.FurnitureCgiParser;
import com.miratix.deco.request.HostRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FurnitureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Intent intent;
	private  ListView listView;

	private  TextView headTitle;
	private ImageButton headLeftButton;
	private String  pid;

	private List<FurnInfo> furnInfoList;
	/**
	 * Keyed by category name. If two categories share a name, the later sum overwrites the earlier
	 * one, while totalMoney still counts both.
	 */
	private Map<String,String> priceByCategory;  //<分类,总价>

	private  String  title;

	private  TextView totalText;    //总计
	/**
	 * Built up in loadFurniture, starting at 0 and only ever added to.
	 */
	private double totalMoney = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_furniture);

		intent = getIntent();
		pid = intent.getStringExtra("pid");
		title = intent.getStringExtra("name");
		overridePendingTransition(R.anim.tran_next_right2in, R.anim.tran_next_in2left);
		initViews();
	}

	private void initViews() {
		headTitle =(TextView)findViewById(R.id.tv_head_title);
		totalText =(TextView)findViewById(R.id.tv_total_money);
		listView = (ListView)findViewById(R.id.lv_furniture);
		headLeftButton = (ImageButton)findViewById(R.id.btn_head_left);
		headTitle.setText(title);

		headLeftButton.setOnClickListener(this);

		// Loading starts only after every view is found, because showResult writes to listView and
		// totalText.
		new LoadFurnitureTask().executeIfOnline("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes furnInfoList directly, because FurnitureAdapter has exactly one row per
		// entry.
		Intent intent = new Intent(getApplicationContext(), FurnitureDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("furnInfo", furnInfoList.get(position));
		intent.putExtras(bundle);
		intent.putExtra("name", "家居详情");
		// FurnitureDetailActivity asks for the category's items of this plan, read-only
		intent.putExtra("pid", pid);
		intent.putExtra("category", furnInfoList.get(position).getId());
		intent.putExtra("source", "readOnly");

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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


	class FurnitureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return furnInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return furnInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position; no stable id comes from the data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// 判断是否有缓存
			if (convertView != null) {
				// A recycled row already carries its holder in the tag set below, so no
				// findViewById lookups repeat.
				holder = (ItemViewHolder) convertView.getTag();
			} else {
				holder = new ItemViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_lv_material, null);

				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_item_material_name);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.tv_item_material_price);

				convertView.setTag(holder);
			}

			holder.nameView.setText(furnInfoList.get(position).getCategory());
            // The price text is looked up by category name, so it shows that category's summed
            // cost as a string, for example "20.0".
            holder.priceView.setText(priceByCategory.get(furnInfoList.get(position).getCategory()));

			return convertView;
		}
	}

	static class ItemViewHolder {
		TextView nameView;
		TextView priceView;

		TextView extraView;
	}

	class LoadFurnitureTask extends CheckedAsyncTask<String, String, BaseBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseBean doInBackground(String... params) {

			return loadFurniture(params);
		}

		// 请求家居数据并按分类计算总价
		protected FurnitureCgi loadFurniture(String... params) {
			HostRequest hostRequest = new HostRequest();
			hostRequest.pathRes = R.string.furniturecgi;
			hostRequest.parser = new FurnitureCgiParser();// 设置对应的数据解析器
			hostRequest.context = getApplicationContext();// 设置当前应用环境引用

			// 与其对应的web接口的参数设置
			HashMap<String, String> paramMap = new HashMap<String, String>();


			paramMap.put("pid", pid);// 傳入方案的id

			hostRequest.params = paramMap;
			hostRequest.type = HostRequest.TYPE_GET;
			// Uses the stored cookie, or an empty string when none is saved.
			String cookie = prefs.getString("cookie", "");
			// A null result, or a null furnInfo list, throws in the loop below.
			FurnitureCgi furn = (FurnitureCgi) NetUtil.getParsed(hostRequest, cookie);
			priceByCategory =new HashMap<String,String>();
			// Each category adds its own sum to the grand total before its entry is stored.
			for(FurnInfo info:furn.getFurnInfo()){
				if(info.getItems()!=null){

					double categoryMoney =0;
					for(Items item:info.getItems()){
						// Each cost string is parsed as a double, and a non-numeric cost throws
						// NumberFormatException. For example, costs "12.5" and "7.5" give a
						// category sum of 20.0, and totalMoney rises by 20.0.
						categoryMoney += Double.valueOf(item.getCost());
					}
					totalMoney += categoryMoney;
					priceByCategory.put(info.getCategory(),String.valueOf(categoryMoney));
				}else{
					// A category with no item list shows "0.0" and adds nothing to the total.
					priceByCategory.put(info.getCategory(), "0.0");
				}

			}
			// Set after the sums are done, so the adapter later sees the list and prices together.
			furnInfoList = furn.getFurnInfo();
			return furn;
		}

		@Override
		protected void onPostExecute(BaseBean result) {

			showResult(result);

		}

		protected  void  showResult(BaseBean result){
			// The adapter is bound only here, after loading has filled furnInfoList and
			// priceByCategory.
			listView.setAdapter(new FurnitureAdapter());
			listView.setOnItemClickListener(FurnitureActivity.this);

			// Shown as a plain double string, for example 20.0 when one category sums to 20.
			totalText.setText(String.valueOf(totalMoney));
			super.onPostExecute(result);
		}

	}
}
