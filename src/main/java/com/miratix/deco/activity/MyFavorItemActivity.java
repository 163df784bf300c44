/*
 * Shows a list of items passed in by the launching intent, with an image pager above it that has
 * one page and one indicator dot per item. onCreate reads the "items" extra. When it is present,
 * the views are found and the list adapter is bound, and a non-empty list also fills the pager and
 * reveals its container. MyAdapter renders each item's name, its budget and a cost colored against
 * that budget, and it highlights the row at selectedPosition. The pager's page listener receives
 * the image beans, the dot group, the adapter and the list view.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.miratix.deco.R;
import com.miratix.deco.adapter.ShowViewPagerAdapter;
import com.miratix.deco.callback.NetCallbacks.ItemSelectCallback;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.bean.MyFavorItem;
import com.miratix.deco.listener.MyFavorViewPagerListener;
import com.miratix.deco.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目收藏的详细页面
 * 
 */
public class MyFavorItemActivity extends BaseActivity implements ItemSelectCallback {
	// 页面名称及返回
	private TextView								titleView;
	private ImageButton								backButton;
	private TextView								spareLabel;
	// 项目详情列表
	private ListView								listView;
	// 意图
	private Intent									launchIntent;
	// 适配器
	private MyAdapter								adapter;
	// 收藏的项目
	private ArrayList<MyFavorItem>					items;
	// 轮播的图片资源
	private List<ImageBean>							imageBeans;
	// 父布局
	private RelativeLayout							vpContainer;
	// 点布局
	private LinearLayout							pointGroup;
	// 轮播页
	private ViewPager								pager;
	// 轮播页适配器
	private ShowViewPagerAdapter					pagerAdapter;
	// 轮播页的监听器
	private MyFavorViewPagerListener			pageListener;
	private String									category;
	private String									spareName;
	private String									itemName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_detail);
		launchIntent = getIntent();
		category = launchIntent.getStringExtra("category");
		// The extra must hold an ArrayList of MyFavorItem, and getExtras() must be non-null here.
		// Without "items", nothing below runs and the screen stays empty.
		items = (ArrayList<MyFavorItem>) launchIntent.getExtras().get("items");
		itemName = launchIntent.getStringExtra("itemname");
		if (items != null) {
			// initViews must run before initList, which sets the back button's listener. It must
			// also run before bindPager, which uses pager and pointGroup.
			initViews();
			initList();
			// The bean list is created before bindPager, which appends one bean per item.
			imageBeans = new ArrayList<ImageBean>();
			// The size check guarantees that pointGroup has a first child when bindPager enables
			// it.
			if (items.size() > 0) {
				vpContainer.setVisibility(View.VISIBLE);
				bindPager();
			}
			imageLoader.clearMemoryCache();
		}
	}

	private void addImageItem(MyFavorItem item) {
		ImageBean imageBean = new ImageBean();
		if (item.getPic() != null) {
			imageBean.path = getString(R.string.picUrl).concat(item.getPic().getUrl());
		} else {
			imageBean.path = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_empty));
		}
		imageBean.filename = imageBean.getFilename();
		// Concatenation turns the source id into the bean's string id.
		imageBean.id = item.getSource_id() + "";
		imageBeans.add(imageBean);
		// 向线性布局中添加多个点
		View point = new View(MyFavorItemActivity.this);
		point.setBackgroundResource(R.drawable.point_background);
		// The object is discarded right away; only the constructor call matters before the static
		// dpToPx below.
		new DensityUtil(getApplicationContext()); // 初始化工具类
		int px = DensityUtil.dpToPx(8.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
		params.leftMargin = px;
		// Every dot starts disabled, and bindPager enables the first one to mark the current page.
		point.setEnabled(false);
		point.setLayoutParams(params);
		pointGroup.addView(point);
	}

	/**
	 * Clears the old dots first, then adds a bean and a dot per item, in list order.
	 */
	private void bindPager() {
		// 移除线性布局中的所有点
		pointGroup.removeAllViews();
		// 添加图片和点
		for (MyFavorItem item : items) {
			addImageItem(item);
		}
		// 对第一点高亮显示
		pointGroup.getChildAt(0).setEnabled(true);
		// The pager adapter is built from the filled bean list in "readOnly" mode.
		pagerAdapter = new ShowViewPagerAdapter(imageBeans, imageLoader, imageOptions, MyFavorItemActivity.this, "readOnly");
		pager.setAdapter(pagerAdapter);

		// The listener also takes the list adapter, which initList has already created because it
		// runs before bindPager.
		pageListener = new MyFavorViewPagerListener(imageBeans, pointGroup, adapter, listView);
		pager.setOnPageChangeListener(pageListener);
	}

	private void initList() {
		backButton.setOnClickListener(new MyFavorItemBackClickListener(this));
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_head_title);
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		listView = (ListView) findViewById(R.id.lv_material_detail);
		titleView.setText("我的收藏的详情");
		pager = (ViewPager) findViewById(R.id.vp_detail);
		pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
		vpContainer = (RelativeLayout) findViewById(R.id.rl_vp);
	}

	/**
	 * Reads rows straight from the outer items field. selectedPosition starts at 0, so the first
	 * row is highlighted until setSelectedPosition changes it, and setting it does not refresh the
	 * list by itself.
	 */
	public class MyAdapter extends BaseAdapter {
		// 选中的位置
		private int selectedPosition;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * 设置选择的位置
		 * 
		 * @param selectedPosition
		 */
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the item, or null when there is no list.
			return items == null ? null : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// A recycled view is reused only if it carries a holder tag. Otherwise a new row is
			// inflated, its views are cached in a holder and the holder is set as its tag.
			if (convertView == null || convertView.getTag() == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_material_detail_lv, null);
				holder = new ItemViewHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_lv_item);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_matname);
				holder.budgetView = (TextView) convertView.findViewById(R.id.tv_matwidth);
				holder.costView = (TextView) convertView.findViewById(R.id.tv_matheight);
				holder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
				holder.selectView = (TextView) convertView.findViewById(R.id.tv_select_favor);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// The background is set on every bind, so a recycled row never keeps another row's
			// highlight.
			if (selectedPosition == position) {
				holder.itemLayout.setBackgroundResource(R.drawable.home_tv_bg_selected);
			} else {
				holder.itemLayout.setBackgroundResource(R.drawable.home_tv_bg_normol);
			}
			holder.selectView.setText("移除");
			MyFavorItem item = items.get(position);
			 
			// Concatenating with "" turns the name into text and prints "null" when it is null.
			holder.nameView.setText(""+item.getItem());
			holder.budgetView.setText("预算:"+item.getBudget());
			
			SpannableString ss = new SpannableString("支出:"+item.getCost());
			// Budget and cost are parsed with Double.valueOf, so both must be numeric. Cost turns
			// green when it is under budget and red otherwise, ties included: budget 500 with cost
			// 300 is green, and cost 500 is red. The span starts at 3, just past the
			// three-character "支出:" prefix, so only the amount is colored.
			if(Double.valueOf(item.getBudget())>Double.valueOf(item.getCost())){
				ss.setSpan(new ForegroundColorSpan(0xFF00FF00), 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}else{
				ss.setSpan(new ForegroundColorSpan(0xFFFF0000), 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.costView.setText(ss);
			holder.remarkView.setText(item.getRemark());

			return convertView;

		}

	}

	/**
	 * Caches a row's views, so getView looks them up only when a row is inflated.
	 */
	static class ItemViewHolder {
		// 项目的轮廓设置
		LinearLayout	itemLayout;
		// 名称
		TextView		nameView;
		// 预算
		TextView		budgetView;
		// 支出
		TextView		costView;
		// 备注
		TextView		remarkView;
		// 选择的该项目的标签
		TextView		selectView;
	}

	@Override
	public void onItemSelected(int position) {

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
}
