/*
 * Shows the user's favourite pictures in a swipeable pager and lets them pick one to hand back to
 * the calling screen. onCreate sizes the layout, then loadFavorList requests the favourite list.
 * initViewPager builds the pager from photoSimples, so that list must be set before it runs. A tap
 * on btn_replace opens a confirm dialog. uploadFavorPic sends the current picture's picid to the
 * server, and returnPicResult closes the screen with that picture as the result.
 */
package com.miratix.deco.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.FavorViewPagerAdapter;
import com.miratix.deco.listener.VolleyErrorListener;
import com.miratix.deco.parser.FavorPic;
import com.miratix.deco.request.CacheRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 显示收藏的图片
 */
public class ShowMyfavorPicActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "ShowMyfavorPicActivity";

	private ImageButton closeButton;
	private TextView tv_head_title;
	private ViewPager vp_add_detail;
	private RelativeLayout rl_vp;
	private FavorViewPagerAdapter adapter;
	TextView tv_page;
	/**
	 * Backs the pager and is indexed by the pager's current item in every later step, so it must
	 * not change while the pager is showing.
	 */
	List<FavorPic> photoSimples;
	private Button btn_replace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorpic);
		initViews();
		loadFavorList();
	}
	
	private void loadFavorList() {
		CacheRequest request = new CacheRequest();
		// The query string is built by concat, so the url has the form host +
		// "mouth.php?s=userApi&m=favor_list".
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_list");
		HashMap<String, String> params = new HashMap<String, String>();
		// type is sent as "1" on every call; this screen never asks for any other kind of
		// favourite.
		params.put("type", "1");
		request.params = params;
		super.requestWithFile(request, new FavorPicListListener(this),
				new FavorPicErrorListener(this));
	}

	// 初始化viewPager
	final void initViewPager() {
		// On a null or empty list the adapter, the page listener and the btn_replace listener are
		// never set, so the button does nothing and only the toast appears.
		if (photoSimples != null && photoSimples.size() > 0) {
			adapter = new FavorViewPagerAdapter(photoSimples,
					imageLoader, imageOptions, this);
			vp_add_detail.setAdapter(adapter);
			// Shows a 1-based position, so the first of three pictures reads "1/3".
			tv_page.setText(vp_add_detail.getCurrentItem() + 1 + "/"
					+ photoSimples.size());
			// Raises the counter above its siblings so the pager images do not cover it.
			tv_page.bringToFront();
			// 添加页面监听
			vp_add_detail.setOnPageChangeListener(new FavorPicPageChangeListener(this));

			btn_replace.setOnClickListener(this);
		} else {
			Toast.makeText(getApplicationContext(), "暂无图片收藏",
					Toast.LENGTH_LONG).show();
		}

	}

	// 初始化控件
	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.btn_head_left);
		closeButton.setOnClickListener(new FavorPicCloseClickListener(this));
	
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("收藏的图片");
	
		vp_add_detail = (ViewPager) findViewById(R.id.vp_add_detail);
		rl_vp = (RelativeLayout) findViewById(R.id.rl_vp);
		ViewGroup.LayoutParams layoutParams = rl_vp.getLayoutParams();
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		// Integer maths: the multiply runs before the divide, so a width of 1080 gives 1080*792 =
		// 855360, then /1060 = 806 after truncation.
		layoutParams.height = layoutParams.width * 792
				/ 1060;
		rl_vp.setLayoutParams(layoutParams);
		tv_page = (TextView) findViewById(R.id.tv_page);
		btn_replace = (Button) findViewById(R.id.btn_replace);
	
	}

	//点击确定，询问用户是否把图片加入到我的图片中
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("把这张图片加入到我的图片中?");
		builder.setPositiveButton("确定", new FavorPicDeleteClickListener(this));
		builder.setNegativeButton("取消", null);
		// Not cancelable, so only the two buttons close the dialog; the negative button has a null
		// listener and just dismisses it.
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/*
	 * 返回当前的收藏图片作为结果
	 */
	final void returnPicResult(String filePath){
		// Replaces picid on the shared list item itself, so any later read of this item's picid
		// returns filePath.
		FavorPic pic = photoSimples.get(vp_add_detail.getCurrentItem());
		pic.setPicid(filePath);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("favorpic", pic);
		// The caller must check for result code 9992 and read the FavorPic from the "favorpic"
		// extra.
		setResult(9992, resultIntent);
		finish();
	}
	
	//上传收藏的图片,实际是发送一个picid到服务器
	final void uploadFavorPic() {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=uploadApi&m=upload_fromfav");
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads picid from the current page, so it has to run before returnPicResult overwrites
		// that field on the same item.
		params.put("picid",photoSimples.get(vp_add_detail.getCurrentItem()).getPicid());
		request.params = params;
		super.requestWithFile(request, new FavorPicDeleteResponseListener(this),
				new VolleyErrorListener(getApplicationContext()));
	}

	

}
