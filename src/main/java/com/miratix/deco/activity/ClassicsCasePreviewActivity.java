/*
 * Shows one classic renovation case, fetched by the pid extra. onCreate reads the intent extras,
 * builds the views and sends the overview request. OverviewListener then parses the reply into
 * caseCost, fills the four cost rows and their total, loads the picture and configures sharing.
 * The favourite and share rows get click handlers only after that load succeeds, so the favourite
 * toggle in onClick can rely on caseCost being set. The favourite add and remove requests update
 * caseCost's favour status and the collect icon on success.
 */
package com.miratix.deco.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.bean.ClassicsCaseCost;
import com.miratix.deco.parser.ClassicsCaseParser;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.utils.UiUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 經典装修案例预览页面
 */
@SuppressLint("LongLogTag")
public class ClassicsCasePreviewActivity  extends BaseActivity implements OnClickListener {

	protected static final String TAG = "ClassicsCasePreviewActivity";

	private ImageButton backButton;

	private TextView titleText;
	private TextView shareButton;
	private TextView allCostText;
	private TextView designCostText;
	private TextView materialCostText;
	private TextView constructionCostText;
	private TextView furnitureCostText;

	private TextView designText;
	private TextView materialsText;
	private TextView constructionText;
	private TextView furnitureText;

	private RelativeLayout appliancesLayout;
	private RelativeLayout constructionLayout;
	private RelativeLayout designLayout;
	private RelativeLayout materialsLayout;
	private RelativeLayout loadingLayout;
	private RelativeLayout allCostLayout;
	private RelativeLayout favorLayout;
	private RelativeLayout shareLayout;

	//外部传入参数
	private String caseName;
	private String productId;
	private String picUrl;
	private String source;

	private ImageView collectImage;
	private TextView collectText;

	ImageView indexImage;
	Matrix matrix;

	private Intent intent;

	private ClassicsCaseCost caseCost;
	private View cutLine;
	/**
	 * Static, so every instance shares it; onCreate overwrites it with the case name, and
	 * OverviewListener passes that value to the share setup.
	 */
	private static String shareTitle = "下载装修帮，装修很舒服!";
	private static String shareContent = "  装修帮这里的装修清单，你一定没见过";
	private static String shareUrlPrefix = "http://www.decoapp.example/share/";

	/**
	 * One error listener handles failures for the overview, favourite-add and favourite-remove
	 * requests alike.
	 */
	Response.ErrorListener errorListener = new PreviewErrorListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent =  getIntent();
		setContentView(R.layout.activity_classicscase_preview);
		caseName = intent.getStringExtra("name");
		productId = intent.getStringExtra("pid");
		picUrl = intent.getStringExtra("pic");
		source = intent.getStringExtra("source");

		// Must be set before the overview reply arrives, because the share configuration reads
		// shareTitle at that point.
		shareTitle = caseName;

		initViews();
		bindClickListeners();

		titleText.setText(caseName);

		// initViews and bindClickListeners must run first, because the response handler writes
		// into the text views they look up.
		loadOverview();

		overridePendingTransition(R.anim.tran_next_right2in, R.anim.tran_next_in2left);

	}

	private void initViews() {
		shareButton = (TextView) findViewById(R.id.btn_share);
		designCostText = (TextView) findViewById(R.id.tv_pre_cost_design);
		materialCostText = (TextView) findViewById(R.id.tv_pre_cost_material);
		constructionCostText = (TextView) findViewById(R.id.tv_pre_cost_construction);
		furnitureCostText = (TextView) findViewById(R.id.tv_pre_cost_furniture);
		designText = (TextView) findViewById(R.id.tv_pre_design);
		materialsText = (TextView) findViewById(R.id.tv_pre_materials);
		constructionText = (TextView) findViewById(R.id.tv_pre_construction);
		furnitureText = (TextView) findViewById(R.id.tv_pre_furniture);
		appliancesLayout = (RelativeLayout) findViewById(R.id.rl_appliances);
		constructionLayout = (RelativeLayout) findViewById(R.id.rl_construction);
		designLayout = (RelativeLayout) findViewById(R.id.rl_design);
		materialsLayout = (RelativeLayout) findViewById(R.id.rl_building_materials);

		titleText = (TextView) findViewById(R.id.tv_head_title);
		backButton = (ImageButton) findViewById(R.id.btn_head_left);

		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		allCostText = (TextView) findViewById(R.id.tv_allcost);
		indexImage = (ImageView) findViewById(R.id.iv_showIndex);

		collectImage = (ImageView) findViewById(R.id.iv_collect);
		collectText = (TextView) findViewById(R.id.tv_collect);
		backButton.setOnClickListener(new ClassicsCasePreviewBackListener(this));

		allCostLayout = (RelativeLayout) findViewById(R.id.rl_all_cost);
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		favorLayout = (RelativeLayout) findViewById(R.id.rl_favor);
		cutLine = findViewById(R.id.v_cut_line);

		// When the page is opened from the favourites list, the favourite button and its divider
		// are hidden; any other or missing source shows them.
		if(source != null  && source.equals("favor")){
			cutLine.setVisibility(View.GONE);
			favorLayout.setVisibility(View.GONE);
		}else{
			cutLine.setVisibility(View.VISIBLE);
			favorLayout.setVisibility(View.VISIBLE);
		}
	}

	private void loadOverview(){
		// The query string selects the overview call; the case is identified only by the pid
		// parameter, which is null if the extra was absent.
		String url = ApiConfig.host() + "mouth.php?".concat("s=programApi&m=overview");

		CacheRequest cacheRequest = new CacheRequest();

		cacheRequest.url = url;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", productId);
		cacheRequest.params = params;
		requestWithFile(cacheRequest, 
				new OverviewListener(), errorListener);

	}
	
	class OverviewListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {

			try {
				ClassicsCaseParser parser = new ClassicsCaseParser();
				caseCost = parser.parseClassicsCase(response);
				// ret 0 means success; any other value shows the server message and leaves the
				// cost rows, picture and favourite/share handlers unset.
				if(caseCost.getRet()==0){
					showCost(caseCost);
					
					// The share link is the prefix with the product id appended, so product 42
					// links to the prefix followed by 42.
					ApiConfig.share(ClassicsCasePreviewActivity.this, shareContent, shareTitle, picUrl, shareUrlPrefix + productId);
				}else{
					UiUtils.showToast(getApplicationContext(), caseCost.getMsg());
				}
			} catch (JSONException e) {
				// Parse failures are logged and reported with a toast; caseCost may then stay null
				// and the favourite/share rows stay inert.
				Log.e(TAG, e.getLocalizedMessage());
				UiUtils.showToast(getApplicationContext(), "json解析异常");
			}
		};
	}

	private void bindClickListeners() {
		appliancesLayout.setOnClickListener(this);
		constructionLayout.setOnClickListener(this);
		designLayout.setOnClickListener(this);
		materialsLayout.setOnClickListener(this);
		allCostLayout.setOnClickListener(this);
		// The picture gets a touch listener, not a click listener, although onClick still groups
		// its id with the total and design rows.
		indexImage.setOnTouchListener(new PreviewTouchListener(this));
	}


	private void showCost(ClassicsCaseCost caseCost){
		// "#0" prints whole numbers with DecimalFormat's default half-even rounding, so 1234.5
		// shows 1234 and 1235.5 shows 1236.
		DecimalFormat df=new DecimalFormat("#0");
		double allCost = 0;
		designText.setText(caseCost.getDesign().getTitle());
		materialsText.setText(caseCost.getMaterial().getTitle());
		constructionText.setText(caseCost.getConstruction().getTitle());
		furnitureText.setText(caseCost.getFurniture().getTitle());

		designCostText.setText(df.format(caseCost.getDesign().getExpense()));
		// The total adds the unrounded expenses, so it can differ from the shown parts: with
		// design 10.4, material 10.4 and the rest 0, the rows show 10 and 10 but the total shows
		// 21.
		allCost = allCost + caseCost.getDesign().getExpense();
		materialCostText.setText(df.format(caseCost.getMaterial().getExpense()));
		allCost = allCost + caseCost.getMaterial().getExpense();
		constructionCostText.setText(df.format(caseCost.getConstruction().getExpense()));
		allCost = allCost + caseCost.getConstruction().getExpense();
		furnitureCostText.setText(df.format(caseCost.getFurniture().getExpense()));
		allCost = allCost + caseCost.getFurniture().getExpense();
		allCostText.setText(df.format(allCost));

		imageLoader.displayImage(picUrl,indexImage, imageOptions, new PreviewImageLoadListener(this));
		// Favour status 0 means not collected; any other value is treated as collected.
		if(caseCost.getFavor_status() == 0){
			collectText.setText("收藏");
			collectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_collect));
		}else{
			collectText.setText("已收藏");
			collectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yes_collect));
		}
		
		// These are attached here rather than in bindClickListeners, so the favourite toggle
		// cannot run before caseCost holds a loaded case.
		favorLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// Every branch uses this intent with the same title, picture and pid; only the selectTag
		// extra differs, and only the navigation branches start it.
		Intent intent = new Intent(ClassicsCasePreviewActivity.this, ClassicsCaseFragmentActivity.class);
		// The pid is saved under vpid on every click, including favourite and share taps.
		prefs.edit().putString("vpid", productId).commit();
		intent.putExtra("titlename", caseName);
		intent.putExtra("pic", picUrl);
		intent.putExtra("pid", productId);
		switch (v.getId()) {
		case R.id.rl_favor:{
			// When ApiConfig.loginId is null or empty, a login prompt is shown and the
			// favourite state is left unchanged.
			if(ApiConfig.loginId == null || ApiConfig.loginId.equals("")){
				UiUtils2.showLoginDialog(this, "登录之后才能收藏！");
				
			}else{
				// The request is chosen from the status set by the last response, so each tap
				// toggles: 0 adds, anything else removes.
				if(caseCost.getFavor_status() == 0){
					addFavorite();
				}else{
					removeFavorite();
				}
			}
			
			break;
		}
		case R.id.rl_share:{
			// Sharing uses the content configured when the overview loaded.
			ApiConfig.openShareBoard(this);
			
			break;
		}
		// The picture, the total row and the design row all open the detail screen with the design
		// tag.
		case R.id.iv_showIndex:
		case R.id.rl_all_cost:
		case R.id.rl_design:{
			intent.putExtra("selectTag", getString(R.string.classicscase_tag_desgin));
			startActivity(intent);
			break;
		}
		case R.id.rl_building_materials:{
			intent.putExtra("selectTag", getString(R.string.classicscase_tag_material));
			startActivity(intent);
			break;
		}
		case R.id.rl_construction:{
			intent.putExtra("selectTag", getString(R.string.classicscase_tag_funds));
			startActivity(intent);
			break;
		}
		case R.id.rl_appliances:{
			intent.putExtra("selectTag", getString(R.string.classicscase_tag_furniture));
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause paired in each activity to time page
		// sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		System.out.println("----------------onStop()");
	}

	@Override
	public void showNoNetwork() {	
	}

	@Override
	public void showHasNetwork() {	
	}

	/**
	 * 创建动画:动画图片上下跳动
	 */
	final Animation createBounceAnimation()
	{
		BounceAnimation animation = new BounceAnimation();
		// With REVERSE and INFINITE repeat, each 5000 ms leg runs the interpolated time from 0 to
		// 1 and then back from 1 to 0, endlessly.
		animation.setDuration(5000);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		
		return animation;
	}

	public class BounceAnimation extends Animation
	{
		private float lastTime = 0;

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{

			// Rising time on the forward leg moves the image 0.1 px up per frame, and falling time
			// on the reverse leg moves it back down. The first frame, at time 0, is not above
			// lastTime's initial 0, so it moves down.
			if (lastTime < interpolatedTime)
			{
				lastTime = interpolatedTime;
				matrix.postTranslate(0, -.1f);
			}
			else
			{
				lastTime = interpolatedTime;
				matrix.postTranslate(0, .1f);
			}
			indexImage.setImageMatrix(matrix);
			indexImage.invalidate();
		}
	}

	private void addFavorite() {

		String url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_add");
		CacheRequest cacheRequest = new CacheRequest();
		
		cacheRequest.url = url;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", productId);
		params.put("type", "0");
		
		cacheRequest.params = params;
		requestWithFile(cacheRequest, 
				new FavorAddListener(), errorListener );
	}

	private void removeFavorite() {
		String url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_del");
		CacheRequest cacheRequest = new CacheRequest();
		
		cacheRequest.url = url;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", productId);
		params.put("type", "0");
		cacheRequest.params = params;
		
		requestWithFile(cacheRequest, 
				new FavorRemoveListener(), errorListener );
	}
	
	class FavorRemoveListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			
			// A null parse result is reported below as a connection-timeout message instead of the
			// server text.
			BaseBean base = JSON.parseObject(response, BaseBean.class);
			
			if(base != null && base.getRet() == 0){
				
		    	// Status 0 makes the next favourite tap send an add request.
		    	caseCost.setFavor_status(0);
		    	collectText.setText("收藏");
		    	collectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_collect));
		    	Toast.makeText(getApplicationContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
			}else{
		    	
				Toast.makeText(getApplicationContext(), base == null ? "连接超时，数据提交失败！":base.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class FavorAddListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			
			BaseBean base = JSON.parseObject(response, BaseBean.class);
			
			if(base != null && base.getRet() == 0){
				
		    	// Status 1 makes the next favourite tap send a remove request.
		    	caseCost.setFavor_status(1);
		    	collectText.setText("已收藏");
		    	collectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yes_collect));
		    	Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
			}else{
			
				Toast.makeText(getApplicationContext(), base == null ?"连接超时，数据提交失败！":base.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes that have a Umeng SSO handler are forwarded; after the authorisation
		// callback the activity goes back.
		UMSsoHandler handler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if(handler != null){
			handler.authorizeCallBack(requestCode, resultCode, data);
			ClassicsCasePreviewActivity.this.onBackPressed();
		}	
	}
}
