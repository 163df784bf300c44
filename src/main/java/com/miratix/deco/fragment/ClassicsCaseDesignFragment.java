/*
 * Shows one project's design read-only, taking the project id from the "vpid" preference: a
 * requirement text, a horizontal list of room sizes whose structure templates fill a second list,
 * and a paged image gallery with a favorite toggle. onCreateView finds the views, builds the empty
 * imageBeans list and starts the design request. showDesign then fills the size and structure
 * lists and hands the pictures to addPictures, which wires the pager adapter and page listener
 * over that same imageBeans list. Favorite taps go through onPairSelected, which stores
 * selectedPosition before the request so that the reply listeners know which image to update.
 */
package com.miratix.deco.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.activity.RoomSizeDetailActivity;
import com.miratix.deco.adapter.HLvAdapter;
import com.miratix.deco.adapter.LvMsgAdapter;
import com.miratix.deco.adapter.RoomStructureAdapter;
import com.miratix.deco.adapter.ShowViewPagerDesignAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.bean.Message;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.callback.NetCallbacks.TwoIntCallback;
import com.miratix.deco.jsonbean.DesignJsonBean;
import com.miratix.deco.jsonbean.DesignPicJsonBean;
import com.miratix.deco.jsonbean.MessageJsonBean;
import com.miratix.deco.jsonbean.SizeInfoJsonBean;
import com.miratix.deco.jsonbean.SizeTplJsonBean;
import com.miratix.deco.listener.ClickTouchListener;
import com.miratix.deco.listener.MyPagerViewListener;
import com.miratix.deco.listener.VolleyErrorListener;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.ListViewUtil;
import com.miratix.deco.utils.UiUtils2;
import com.miratix.deco.view.HorizontialListView;
import com.miratix.deco.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles taps on the size list itself and, through TwoIntCallback, the (position, status) pairs
 * that toggle an image's favorite state.
 */
@TargetApi(11)
public class ClassicsCaseDesignFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, TwoIntCallback {

	protected static final String TAG = "ClassicsCaseDesignFragment";

	private String pendingNote;
	private String pendingTitle;
	private Message pendingMessage;

	/**
	 * Assigned only when the host activity implements ChoiceCallback, otherwise it stays null.
	 */
	private ChoiceCallback activityCallback;

	private NoScrollListView msgDetailList;

	private TextView pageIndicator;

	TextView demandText;

	private String projectId;

	private LinearLayout selectedPicLayout;

	private LinearLayout roomStructureLayout;
	private LinearLayout structureDetailLayout;
	private LinearLayout noStructureLayout;

	private ShowViewPagerDesignAdapter pagerAdapter;
	private MyPagerViewListener pagerListener;

	private RoomStructureAdapter roomStructureAdapter;

	private RelativeLayout viewPagerContainer;

	private ImageButton favorButton;
	/**
	 * Index of the image whose favorite request was sent last; FavorAddListener and
	 * FavorDelListener read it when the reply arrives, so they update whatever index is stored at
	 * that moment.
	 */
	private int selectedPosition;

	// 空间尺寸
	private HorizontialListView sizeListView;
	/** 空间尺寸adapter */
	private HLvAdapter sizeAdapter;
	/**
	 * Row last tapped in the size list, passed as "position" by openSizeDetail; it stays 0 until
	 * the first tap.
	 */
	private int selectedSizeIndex;

	/** 空间结构 */
	private ListView structureListView;
	/**
	 * Size rows taken from the design; when null or empty, showDesign hides the structure section
	 * and shows the no-structure layout instead.
	 */
	private ArrayList<SizeInfoJsonBean> sizeInfos;
	/** 空间模板 */
	private ArrayList<SizeTplJsonBean> sizeTemplates;

	LinearLayout msgLayout;
	private TextView moreSizeText;
	ViewPager viewPager;
	LinearLayout msgTitleLayout;
	ImageView expandImage;
	ScrollView scrollView;
	private TextView designerNameView;
	private TextView designerAppraiseView;
	boolean collapsed = true;

	/**
	 * Source for refreshMessages; null or empty leaves msgLayout cleared and with no rows.
	 */
	List<MessageJsonBean> messages;
	/**
	 * Indexed by pager position and shared by the pager adapter, the page listener, the favorite
	 * button and both favorite reply listeners.
	 */
	List<ImageBean> imageBeans;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ChoiceCallback) {
			activityCallback = (ChoiceCallback) activity;
		}
		// An empty string is the default when no cookie has been stored.
		cookie = preferences.getString("cookie", "");
	}

	@Override
	public void onResponse(String response) {
		// Forwards to onSuccess, whose body is empty, so a response delivered here has no effect.
		this.onSuccess(response);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageLoader.clearMemoryCache();
		// "0" is the default project id when none is stored; it is sent as "pid" by both
		// loadDesignData and loadMessages.
		projectId = preferences.getString("vpid", "0");
		View view = inflater.inflate(R.layout.fragmentlayout_classicscase_desgin, container,
				false);
		initViews(view);

		sizeListView = (HorizontialListView) view.findViewById(R.id.hlv_my_desgin);
		scrollView = (ScrollView) view.findViewById(R.id.sv_all_view);

		// Created before loadDesignData so that the list already exists when pictures from the
		// reply are appended.
		imageBeans = new ArrayList<ImageBean>();
		ClickTouchListener touchListener = new ClickTouchListener();
		// Touches on the pager go through ClickTouchListener, which reports clicks to
		// ClassicsCaseImageClickCallback.
		touchListener.setListener(new ClassicsCaseImageClickCallback(this));
		viewPager.setOnTouchListener(touchListener);
		loadDesignData();
		return view;
	}

	/**
	 * Looks up every view except sizeListView and scrollView, which onCreateView assigns
	 * afterwards.
	 */
	private void initViews(View view) {
		moreSizeText = (TextView) view.findViewById(R.id.tv_more_size);

		viewPager = (ViewPager) view.findViewById(R.id.vp_add_detail);
		demandText = (TextView) view.findViewById(R.id.et_deco_demand);

		// 空间结构列表
		structureListView = (ListView) view
				.findViewById(R.id.lv_structure_detail);

		msgLayout = (LinearLayout) view.findViewById(R.id.ll_msg);
		selectedPicLayout = (LinearLayout) view
				.findViewById(R.id.ll_selectedpic);
		roomStructureLayout = (LinearLayout) view
				.findViewById(R.id.ll_room_structure);
		structureDetailLayout = (LinearLayout) view
				.findViewById(R.id.ll_structure_detail);
		noStructureLayout = (LinearLayout) view
				.findViewById(R.id.ll_no_structure);

		pageIndicator = (TextView) view.findViewById(R.id.tv_page);

		msgTitleLayout = (LinearLayout) view.findViewById(R.id.ll_msg_title);
		expandImage = (ImageView) view.findViewById(R.id.iv_expand);

		expandImage.setOnClickListener(new ClassicsExpandToggleListener(this));

		viewPagerContainer = (RelativeLayout) view.findViewById(R.id.rl_vp);
		ViewGroup.LayoutParams layoutParams = viewPagerContainer
				.getLayoutParams();
		layoutParams.width = getActivity().getWindowManager()
				.getDefaultDisplay().getWidth();
		// Keeps the pager container at a 1060:792 ratio at full screen width; multiplying before
		// dividing keeps integer precision, e.g. width 1080 gives 1080 * 792 / 1060 = 806.
		layoutParams.height = layoutParams.width * 792 / 1060;
		viewPagerContainer.setLayoutParams(layoutParams);

		// Raised above the pager so the page counter and favorite button draw on top of the
		// images.
		pageIndicator.bringToFront();
		favorButton = (ImageButton) view.findViewById(R.id.btn_favor);
		favorButton.bringToFront();
	}

	/**
	 * Needs sizeListView, which only onCreateView assigns, so it must run after the view is
	 * created; size taps come back to this class's onItemClick.
	 */
	final void bindListeners() {
		sizeListView.setOnItemClickListener(this);
		moreSizeText.setOnClickListener(new ClassicsRefreshClickListener(this));
		structureListView
				.setOnItemClickListener(new ClassicsItemClickListener(this));
	}

	/**
	 * Opens RoomSizeDetailActivity in "readOnly" mode with the whole size list and the selected
	 * index, so the detail screen can start at the row last tapped.
	 */
	final void openSizeDetail() {
		Intent intent = new Intent(getActivity(), RoomSizeDetailActivity.class);
		Bundle bd = new Bundle();
		bd.putString("res", "readOnly");
		bd.putSerializable("rooms", sizeInfos);
		bd.putInt("position", selectedSizeIndex);
		intent.putExtras(bd);
		this.startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9991:
			// A null result intent or a missing "picposition" extra both give -1, which leaves the
			// pager where it is.
			int position = data == null ? -1 : data.getIntExtra("picposition", -1);
			if (position != -1) {
				// Requires pagerAdapter, which exists only after addPictures has run.
				viewPager.setCurrentItem(position);
				pagerAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}

	private void buildFilenameList() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < imageBeans.size(); i++) {
			buf.append(imageBeans.get(i).getFilename() + "|");
		}
	}

	/**
	 * Posts the project id to the design endpoint through the base class's cached request; the
	 * reply goes to ClassicsDesignResponseListener and failures go to ClassicsDesignErrorListener.
	 */
	private void loadDesignData() {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=programApi&m=design");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", projectId);
		request.params = params;
		super.requestWithCacheFlag(request,
				new ClassicsDesignResponseListener(this),
				new ClassicsDesignErrorListener(this));
	}

	/**
	 * Same request shape as loadDesignData, plus "scene" set to "1", sent to the message list
	 * endpoint.
	 */
	final void loadMessages() {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=msgApi&m=listmsg");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", projectId);
		params.put("scene", "1");
		request.params = params;
		super.requestWithCacheFlag(request,
				new ClassicsMessageResponseListener(this),
				new ClassicsMessageErrorListener(this));

	}

	/**
	 * 刷新所有的Message
	 */
	protected void refreshMessages() {
		// Cleared first so repeated refreshes do not stack duplicate rows.
		this.msgLayout.removeAllViews();
		if (messages != null && messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				MessageJsonBean msg = messages.get(i);
				View v = View.inflate(getActivity().getApplicationContext(),
						R.layout.item_msg, null);
				TextView msgTimeText = (TextView) v
						.findViewById(R.id.tv_msg_date);
				msgTimeText.setText(msg.getMsgtime());
				// msgDetailList, designerNameView and designerAppraiseView are reassigned on each
				// pass, so after the loop they point at the last row's views.
				msgDetailList = (NoScrollListView) v
						.findViewById(R.id.lv_msg_detail);
				LvMsgAdapter msgAdapter = new LvMsgAdapter(msg.getInfo(),
						context, imageLoader, imageOptions);
				msgAdapter.setNick(msg.getUserinfo().getNick());
				msgAdapter.setRootid(String.valueOf(msg.getRootid()));
				msgDetailList.setAdapter(msgAdapter);
				designerNameView = (TextView) v.findViewById(R.id.tv_desginer_name);
				designerNameView.setText(msg.getUserinfo().getNick());
				designerAppraiseView = (TextView) v.findViewById(R.id.tv_desginer_appraise);
				designerAppraiseView.setText(String.valueOf(msg.getUserinfo().getAppraise()));
				msgLayout.addView(v);
			}
		}
	}

	/**
	 * Runs after the views are found; the first size row is highlighted and its templates fill the
	 * structure list.
	 */
	void showDesign(DesignJsonBean design) {
		demandText.setText(design.getRequirement());

		sizeInfos = design.getSizelist();
		sizeAdapter = new HLvAdapter(context, sizeInfos);
		sizeAdapter.setSelectedPosition(0);
		sizeListView.setAdapter(sizeAdapter);

		if (sizeInfos != null && sizeInfos.size() >= 1) {
			// 先显示第一个模块的信息
			sizeTemplates = sizeInfos.get(0).getSize_tpl();
			roomStructureAdapter = new RoomStructureAdapter(sizeTemplates,
					context, true);
			structureListView.setAdapter(roomStructureAdapter);
			// Called after setAdapter so the list height is worked out from the new rows.
			ListViewUtil.setListViewHeightBasedOnChildren(structureListView);
		} else {
			// roomStructureAdapter is not created on this path.
			this.roomStructureLayout.setVisibility(View.GONE);
			this.structureDetailLayout.setVisibility(View.GONE);
			this.noStructureLayout.setVisibility(View.VISIBLE);
		}

		List<DesignPicJsonBean> pics = design.getPiclist();
		addPictures(pics);
	}

	// 添加图片列表
	private void addPictures(List<DesignPicJsonBean> result) {
		// One ImageBean is appended per picture, keeping the pager order equal to the server's
		// list order.
		for (DesignPicJsonBean bean : result) {
			this.addImage(bean.getName(), String.valueOf(bean.getPicid()),
					bean.getFavor_status());
		}
		pagerAdapter = new ShowViewPagerDesignAdapter(imageBeans, imageLoader,
				imageOptions, getActivity(), "readOnly");
		viewPager.setAdapter(pagerAdapter);

		// The listener shares imageBeans with the adapter and gets the favorite button and page
		// indicator, so it can update both when the page changes.
		pagerListener = new MyPagerViewListener(imageBeans, null, null);
		pagerListener.productName = projectId;
		pagerListener.productCode = preferences.getString("pname", "");
		pagerListener.favorButton = favorButton;
		pagerListener.activity = getActivity();
		pagerListener.setActivity(this);
		viewPager.setOnPageChangeListener(pagerListener);
		pagerListener.setPageIndicator(pageIndicator);
		pagerListener.setPageCount(imageBeans.size());

		if (imageBeans.size() > 0) {
			favorButton.bringToFront();
			// The icon starts from the first image's state, because the pager opens on page 0.
			if (imageBeans.get(0).getFavor_status() == 0) {
				favorButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.no_collect));
			} else {
				favorButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.yes_collect));
			}
			favorButton.setOnClickListener(new FavorButtonClickListener());
			pageIndicator.bringToFront();
			// With 3 images the counter starts as "1/3".
			pageIndicator.setText("1" + "/" + imageBeans.size());

			viewPager.setVisibility(View.VISIBLE);
			selectedPicLayout.setVisibility(View.GONE);
		} else {
			viewPager.setVisibility(View.GONE);
			selectedPicLayout.setVisibility(View.VISIBLE);
		}
	}

	private void addImage(String filename, String id, int status) {
		ImageBean bean = new ImageBean();
		bean.path = filename;
		bean.filename = bean.getFilename();
		if (filename.indexOf("http://") > -1) {
			bean.path = filename;
		} else {
			bean.path = ImageDownloader.Scheme.FILE.wrap(filename);
		}

		bean.id = id;
		bean.favor_status = status;

		imageBeans.add(bean);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Depends on showDesign having created sizeAdapter and roomStructureAdapter and filled
		// sizeInfos.
		this.selectedSizeIndex = position;
		this.sizeAdapter.setSelectedPosition(position);
		this.sizeAdapter.notifyDataSetChanged();
		sizeTemplates = sizeInfos.get(position).getSize_tpl();
		// The existing structure adapter gets the tapped row's templates instead of a new adapter
		// being built, so the list keeps its height and scroll state.
		this.roomStructureAdapter.setSizes(sizeTemplates);
		this.roomStructureAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the analytics SDK can
		// measure time on screen.
		com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	protected void onShown() {
		super.onShown();
	}

	@Override
	protected void releaseMemory() {
		super.releaseMemory();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	public void onSuccess(String response) {

	}

	/**
	 * Handles the favor_add reply: ret 0 marks the image at selectedPosition as favored (status 1)
	 * and shows the filled icon; otherwise it shows the server's message, or a timeout text when
	 * parsing returns null.
	 */
	class FavorAddListener implements com.android.volley.Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			BaseBean bean = JSON.parseObject(response, BaseBean.class);
			if (bean != null && bean.getRet() == 0) {
				imageBeans.get(selectedPosition).setFavor_status(1);
				favorButton.setImageBitmap(BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.yes_collect));
				Toast.makeText(getActivity(), "图片收藏成功!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						getActivity(),
						bean == null ? "连接超时，数据提交失败！" : bean.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Mirror of FavorAddListener for favor_del: on ret 0 it sets status 0 and shows the empty
	 * icon.
	 */
	class FavorDelListener implements com.android.volley.Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			BaseBean bean = JSON.parseObject(response, BaseBean.class);
			if (bean != null && bean.getRet() == 0) {
				imageBeans.get(selectedPosition).setFavor_status(0);
				favorButton.setImageBitmap(BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.no_collect));
				Toast.makeText(getActivity(), "图片已取消收藏!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						getActivity(),
						bean == null ? "连接超时，数据提交失败！" : bean.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 新增收藏
	 */
	private void addFavorite(String seqId) {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_add");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", seqId);
		params.put("type", "1");
		request.params = params;
		super.requestWithCacheFlag(request, new FavorAddListener(),
				new VolleyErrorListener(getActivity()));
	}

	/**
	 * Same request as addFavorite but sent to the favor_del endpoint.
	 */
	private void removeFavorite(String seqId) {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_del");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", seqId);
		params.put("type", "1");
		request.params = params;
		super.requestWithCacheFlag(request, new FavorDelListener(),
				new VolleyErrorListener(getActivity()));
	}
	
	@Override
	public void onPairSelected(int position, int status) {
		// A non-null, non-empty loginId counts as logged in; otherwise a login dialog is shown and
		// no request is sent.
		if (ApiConfig.loginId != null && !ApiConfig.loginId.equals("")) {// 已登录
			this.selectedPosition = position;
			// Status 0 means the image is not yet a favorite, so it is added; any other value
			// removes it.
			if (status == 0) {
				this.addFavorite(imageBeans.get(position).getId());
			} else {
				this.removeFavorite(imageBeans.get(position).getId());
			}
		} else {
			UiUtils2.showLoginDialog(getActivity(), "登录之后才能收藏！");
		}
	}

	class FavorButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the current page so the request targets the image on screen, and passes its
			// stored status as 0 or 1.
			int position = viewPager.getCurrentItem();
			if (imageBeans.get(position).getFavor_status() == 0) {
				ClassicsCaseDesignFragment.this.onPairSelected(position, 0);
			} else {
				ClassicsCaseDesignFragment.this.onPairSelected(position, 1);
			}
		}

	}

}
