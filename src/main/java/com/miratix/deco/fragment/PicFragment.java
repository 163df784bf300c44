/*
 * Shows the user's favourite pictures in a ViewPager with a "current/total" indicator and lets the
 * user delete the picture on screen. onCreateView binds the views, sizes the pager container from
 * the display width, and sends a cached favor_list request with type 1, whose listeners receive
 * this fragment. showPics builds the pager from favorList once it is filled. The delete button
 * opens a confirm dialog that records currentIndex. DeleteFavorTask then posts favor_del in the
 * background and, on success, removes that index from favorList and refreshes the pager and
 * indicator.
 */
package com.miratix.deco.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.FavorViewPagerAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.parser.FavorPic;
import com.miratix.deco.request.CacheRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PicFragment extends BaseFragment implements View.OnClickListener{
	protected static final String logTag = "PicFragment";
	
	private ViewPager viewPager;
	private RelativeLayout pagerContainer;
	private TextView pageIndicator;
	private Button deleteButton;
	List<FavorPic> favorList;
	private FavorViewPagerAdapter pagerAdapter;
	private PageChangeListener pageChangeListener;
	/**
	 * Set when the delete dialog opens and read by DeleteFavorTask.onDeleteResult as the favorList
	 * index to remove.
	 */
	int currentIndex;


	@Override
	public void onResponse(String resultData){		
		handleMessage(resultData);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){		
		View view  = inflater.inflate(R.layout.fragmentlayout_favor_pic, container,false);
		bindViews(view);
		pageChangeListener = new PageChangeListener();
		
		loadFavors();
		
		return view;
	}
	
	private void loadFavors()
	{
		String url;

		CacheRequest cacheRequest = new CacheRequest();
		url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_list");
		cacheRequest.url = url;
		HashMap<String, String> pms = new HashMap<String, String>();
		// The delete request sends the same type value of 1.
		pms.put("type", "1");
		cacheRequest.params = pms;

		super.requestWithCacheFlag(cacheRequest, new PicFavorResponseListener(this),
				new PicErrorListener(this));
	}
	
	final void showPics() {
		// A null or empty list only shows a long toast saying there are no favourite pictures; the
		// pager gets no adapter and no page listener. Example indicator: current item 0 of 5
		// favourites gives "1/5".
		if (favorList != null && favorList.size() > 0) {
			pagerAdapter = new FavorViewPagerAdapter(favorList, imageLoader, imageOptions, getActivity());
			viewPager.setAdapter(pagerAdapter);
			pageIndicator.setText((viewPager.getCurrentItem() + 1)+"/"+favorList.size());
			pageIndicator.bringToFront();
			viewPager.setOnPageChangeListener(pageChangeListener);
		} else {
			Toast.makeText(getActivity(), "暂无图片收藏", Toast.LENGTH_LONG).show();
		}
	}
	
	private void bindViews(View parent) {
		viewPager = (ViewPager) parent.findViewById(R.id.vp_add_detail);
		pagerContainer = (RelativeLayout) parent.findViewById(R.id.rl_vp);
		ViewGroup.LayoutParams layoutParams = pagerContainer.getLayoutParams();
		layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Keeps a 1060:792 width-to-height ratio, e.g. a 1080-pixel-wide display gives
		// 1080*792/1060 = 806 after integer division.
		layoutParams.height = layoutParams.width * 792 / 1060;
		pagerContainer.setLayoutParams(layoutParams);
		
		pageIndicator = (TextView) parent.findViewById(R.id.tv_page);
		deleteButton = (Button) parent.findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
	}
	
	@Override
	public void onErrorResponse(VolleyError error){
	}
	public void handleMessage(String msg){
	}
	
	@Override
	public void onClick(View view) {
		confirmDelete();
	}
	
	public void confirmDelete() {
		// Captured before the dialog so the task removes the page the message names.
		currentIndex = viewPager.getCurrentItem();
		AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("你确定要删除这张图片吗?第"+(viewPager.getCurrentItem() + 1)+"张");
		// The confirm label is on the negative button and the cancel label on the positive one;
		// each listener receives this fragment.
		builder.setNegativeButton("确定", new PicDeleteConfirmListener(this));
		builder.setPositiveButton("取消", new DialogDismissListener(this));
		builder.create().show();
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// favorList is non-null here, because this listener is attached only after showPics
			// found a non-empty list.
			if (pageIndicator != null)
				pageIndicator.setText((position + 1) + "/" + favorList.size());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	class DeleteFavorTask extends NetworkTask {		
		@Override
		protected void onPostExecute(Object object) {
			onDeleteResult((BaseBean) object); 
		}

		@Override
		protected Object doInBackground(Object... param) {
			// The task must be run with String arguments; param[0] is the id of the favourite to
			// delete.
			return requestDelete((String[]) param);
		}

		protected BaseBean requestDelete(String... param) {
			CacheRequest cacheRequest = new CacheRequest();
			String url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_del");
			cacheRequest.url = url;
			HashMap<String, String> pms = new HashMap<String, String>();
			pms.put("id", param[0]);
			pms.put("type", "1");
			cacheRequest.params = pms;

			// The result is returned directly to doInBackground; the cookie string saved under
			// "cookie" is sent, or an empty string if none was saved.
			return NetUtil.postBean(cacheRequest, preferences.getString("cookie", ""));
		}

		protected void onDeleteResult(BaseBean result) {
			super.onPostExecute(result);
			// ret 0 means success. Example: deleting index 2 of 4 leaves 3 entries and the
			// indicator becomes "(current item + 1)/3". Removing the last entry hides the pager; a
			// null result shows the timeout message instead of a server message.
			if (result != null && result.getRet() == 0) {
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				favorList.remove(currentIndex);
				if (favorList.size() == 0) viewPager.setVisibility(View.GONE);
				pagerAdapter.notifyDataSetChanged();
				pageIndicator.setText((viewPager.getCurrentItem() + 1)+"/"+favorList.size());
			} else {
				Toast.makeText(getActivity(), result == null ? "连接超时，数据提交失败！" : result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
