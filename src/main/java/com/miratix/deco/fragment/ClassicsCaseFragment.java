/*
 * Shows a pull-to-refresh list of case programs, loaded a page at a time either from all_list,
 * whose first page also carries an auto-scrolling ad header, or from index_list filtered by a
 * style id. Each response is parsed by IndexParser into an IndexJsonBean, and its programs are
 * appended to programList, which callers set to null before a first-page reload. The adapter is
 * rebuilt on a first page and refreshed when appending, while styles in responses feed the
 * StylePopupWindow. Request errors become a warning panel with a retry or settings action, and a
 * long press offers to favorite a program.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.activity.ClassicsCasePreviewActivity;
import com.miratix.deco.adapter.AdViewPagerAdapter;
import com.miratix.deco.adapter.ClassicsLVAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.callback.NetCallbacks.StringCallback;
import com.miratix.deco.jsonbean.AdList;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.IndexJsonBean;
import com.miratix.deco.jsonbean.ProgramJsonBean;
import com.miratix.deco.jsonbean.StyleJsonBean;
import com.miratix.deco.listener.VolleyErrorListener;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.parser.IndexParser;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.view.AutoScrollViewPager;
import com.miratix.deco.view.StylePopupWindow;
import com.miratix.deco.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ClassicsCaseFragment extends BaseFragment implements
        OnItemClickListener, OnItemLongClickListener {

    /**
     * The last parsed response; each listener overwrites it before reading programs, ads and
     * styles from it.
     */
    private IndexJsonBean indexBean;
    /**
     * Programs accumulated across pages; null means the next response starts a new list.
     */
    List<ProgramJsonBean> programList;
    private XListView listView;

    String favorPid;
    StringCallback fragmentCallback;
    /**
     * Set only when the host activity implements ChoiceCallback; onErrorResponse reports choice 0
     * through it.
     */
    private ChoiceCallback loadingCallback;

    private RelativeLayout loadingLayout;
    private RelativeLayout warnLayout;

    private ClassicsLVAdapter listAdapter;

    private TextView emptyText;
    private TextView warnText;

    private AutoScrollViewPager adPager;

    /**
     * When true, a first-page request skips the full-screen loading panel and handleResponse
     * updates the existing adapter instead of replacing it; both request listeners reset it at
     * their end, and each retry tap resets it too.
     */
    boolean loadingMore = false;

    public int refreshFlag = 0;

    List<StyleJsonBean> styleList;
    StylePopupWindow stylePopup;

    /**
     * Style filter reused when the network comes back; 0 is sent to index_list as 100.
     */
    int styleId = 0;

    /**
     * The page a retry re-requests and the last page a listener showed; onCreateView starts it at
     * 1.
     */
    int currentPage;

    @Override
    public void onResponse(String response) {
        // Routes the fragment's own response callback to handleResponse, which, unlike the
        // per-request listeners, knows no page number and builds no ad header.
        handleResponse(response);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast happens only if the activity implements that interface; otherwise the field
        // stays null.
        if (activity instanceof ChoiceCallback)
            loadingCallback = (ChoiceCallback) activity;
        if (activity instanceof StringCallback)
            fragmentCallback = (StringCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragmentlayout_classicscase,
                container, false);
        listView = (XListView) rootView.findViewById(R.id.lv_classicscase);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        warnLayout = (RelativeLayout) rootView.findViewById(R.id.rl_warn);
        warnText = (TextView) rootView.findViewById(R.id.tv_warn);

        // The first request goes out only after the views it toggles are found; loadingMore is
        // still false, so the loading panel shows.
        currentPage = 1;
        requestPrograms(currentPage, false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new ClassicsCaseListViewListener(this));

        return rootView;
    }

    /**
     * Handles picks from the style popup; showStylePopup attaches it each time the popup opens.
     */
    OnItemClickListener itemClickListener = new ClassicsCaseStyleItemClickListener(this);

    /**
     * Requests one page of the unfiltered program list; page and append travel with
     * ProgramResponseListener so the response knows whether to rebuild the adapter with ads or
     * extend it, while errors go to this fragment's onErrorResponse.
     */
    void requestPrograms(int page, boolean append) {
        // Only a fresh, non-paging load covers the screen with the loading panel; appends rely on
        // the list's load-more indicator, which stopListLoading ends.
        if (!append && !loadingMore) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Any earlier warning is hidden as soon as a new request starts.
        warnLayout.setVisibility(View.GONE);
        String url = ApiConfig.host() + "mouth.php?" + "s=homeApi&m=all_list";
        CacheRequest request = new CacheRequest();
        request.url = url;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        request.params = params;
        super.requestWithCacheFlag(request, new ProgramResponseListener(append,page), this);
    }

    /**
     * Builds the ad header: a pager over the ad list that advances on its own every 4000 ms and
     * pauses while the user drags it.
     */
    private View buildAdView(AdList ads) {
        View adView = View.inflate(getActivity(), R.layout.layout_ad, null);
        adPager = (AutoScrollViewPager) adView.findViewById(R.id.vp_ad);
        adPager.setAdapter(new AdViewPagerAdapter(context, ads, imageLoader,
                imageOptions));
        adPager.setCurrentItem(1073741823);
        adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentIndex = 0;

            @Override
            public void onPageSelected(int position) {
                this.currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Resuming at idle and stopping on drag keeps the timer from moving the page under
                // the user's finger; the settling state leaves the timer as it is.
                switch (state) {

                    case ViewPager.SCROLL_STATE_IDLE:
                        adPager.startAutoScroll();
                        // 开始滚动
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        adPager.stopAutoScroll();
                        // 开始拖动
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }

            }
        });
        // Auto scroll starts here, and onResume and onPause restart and stop it with the fragment.
        adPager.startAutoScroll();
        adPager.setInterval(4000);
        adPager.setBorderAnimation(false);
        adPager.setStopScrollWhenTouch(false);
        return adView;
    }

    /**
     * Requests one page of programs for a style from index_list; unlike requestPrograms it turns
     * caching off, so each call reaches the server, and its IndexResponseListener builds no ad
     * header.
     */
    void requestIndexList(int styleid, int page, boolean append) {
        if (!append && !loadingMore) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        warnLayout.setVisibility(View.GONE);

        String url = ApiConfig.host() + "mouth.php?" + "s=homeApi&m=index_list";
        CacheRequest request = new CacheRequest();
        request.url = url;
        HashMap<String, String> params = new HashMap<String, String>();

        // A style id of 0, as reloadFirstPage leaves it, is sent as 100: onNetworkConnected with
        // styleId 0 posts styleid=100 and page=1.
        if (styleid == 0)
            styleid = 100;
        params.put("styleid", String.valueOf(styleid));
        params.put("page", String.valueOf(page));
        request.params = params;
        request.shouldCache=false;
        super.requestWithCacheFlag(request, new IndexResponseListener(append, page),
                this);

    }

    /**
     * Parses a response into programs and styles without page tracking; any exception ends in a
     * toast, and the list indicators are stopped after the try block.
     */
    public void handleResponse(String response) {

        loadingLayout.setVisibility(View.GONE);
        try {

            IndexParser parser = new IndexParser();

            BaseJsonBean bean = parser.parseIndex(response);

            // A nonzero ret is a server-side failure: its message is shown and the current list
            // stays unchanged.
            if (bean.getRet() != 0) {
                UiUtils.showToast(getActivity(),bean.getMsg());
                return;
            }
            indexBean = (IndexJsonBean) bean;
            warnLayout.setVisibility(View.GONE);
            if (programList == null)
                programList = new ArrayList<ProgramJsonBean>();
            // A response without programs leaves the list and styles as they were.
            if (indexBean.getProgramlist() == null) {

                return;
            }
            // Appends to any existing list; programList is reset to null before each first-page
            // reload (reloadFirstPage, refresh, style pick, onNetworkConnected).
            programList.addAll(indexBean.getProgramlist());

            // 方案列表
            listView.setVisibility(View.VISIBLE);
            // While paging, the existing adapter gets the grown list; otherwise a new adapter
            // replaces it, here without an ad header.
            if (loadingMore) {
                listAdapter.setProgramList(programList);
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter = new ClassicsLVAdapter(getActivity(), programList,
                        imageLoader, imageOptions);
                listView.setAdapter(listAdapter);
            }

            // 风格列表
            if (indexBean.getStylelist() != null) {
                // Each response carrying styles replaces both styleList and the popup together, so
                // the popup shows the latest styles.
                styleList = indexBean.getStylelist();
                stylePopup = new StylePopupWindow(context);
                stylePopup.setStyleList(styleList);
            }

            stopListLoading();

        } catch (JSONException e1) {
            Toast.makeText(getActivity(), "json解析异常", Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e1) {
            Toast.makeText(getActivity(), "空值异常", Toast.LENGTH_SHORT).show();
        } catch (Exception e1) {
            Toast.makeText(getActivity(), "程序异常", Toast.LENGTH_SHORT).show();
        }
        stopListLoading();

    }

    /**
     * Ends both the pull-refresh and load-more indicators; the null check covers calls made while
     * no list view has been found.
     */
    private void stopListLoading() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    };

    @Override
    public void onErrorResponse(VolleyError error) {
        // NetErrorMapper turns the Volley error into a code; 3000, 3002, 3003 and 3004 get a tap
        // that resets loadingMore and re-requests currentPage from all_list, even when a style
        // request failed, 3001 opens system settings, and any other code keeps the previous text
        // and click action.
        int errorCode = NetErrorMapper.getErrorCode(error, getActivity());
        // The host activity hears of the failure, with choice 0, before the warning appears.
        loadingCallback.onChoice(0);
        warnLayout.setVisibility(View.VISIBLE);
        switch (errorCode) {
            case 3000:
                warnText.setText("请求异常");
                warnLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadingMore = false;
                        requestPrograms(currentPage, false);

                    }
                });
                break;
            case 3001:
                warnText.setText(getResources().getString(R.string.common_msg_neterror));
                warnLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(Settings.ACTION_SETTINGS));

                    }
                });
                break;

            case 3002:
                warnText.setText("连接超时,点击刷新!");
                warnLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadingMore = false;
                        requestPrograms(currentPage, false);

                    }
                });
                break;
            case 3003:
                warnText.setText("服务器异常,请稍后重试!");
                warnLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadingMore = false;
                        requestPrograms(currentPage, false);
                    }
                });
                break;
            case 3004:
                warnText.setText("url地址错误,请更新到最新版本!");
                warnLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadingMore = false;
                        requestPrograms(currentPage, false);
                    }
                });
                break;

        }
        // The loading panel and list indicators are cleared whatever the code.
        loadingLayout.setVisibility(View.GONE);
        stopListLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Item listeners are attached here, once onCreateView has created the list.
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.lv_classicscase:
                int realPosition = programIndex(position);// 减去列表头部和广告行
                // A row one past the last program maps to no program: with ads and 10 programs,
                // position 12 gives index 10 == size, so the list is hidden and refreshFlag set to
                // 1 instead of opening a preview; a null programList before any load takes the
                // same path.
                if (programList == null || realPosition == programList.size()) {
                    listView.setVisibility(View.GONE);
                    this.refreshFlag = 1;
                    return;
                }

                // The list header and the ad header map to no program.
                if (realPosition < 0) {
                    // 广告项不跳转
                } else {

                    ProgramJsonBean program = programList.get(realPosition);

                    // Reports the click to the analytics service with the program's pid, title and
                    // picture, counted as 1.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pid", String.valueOf(program.getPid()));
                    map.put("title", program.getTitle());
                    map.put("pic", program.getPic());
                    com.umeng.analytics.MobclickAgent.onEventValue(getActivity(), "index_program_click",
                            map, 1);

                    // The preview receives the picture, the title as name, and pid as a string.
                    Intent intent = new Intent(context,
                            ClassicsCasePreviewActivity.class);
                    intent.putExtra("pic", program.getPic());
                    intent.putExtra("name", program.getTitle());
                    intent.putExtra("pid", String.valueOf(program.getPid()));
                    startActivity(intent);

                }
                break;

            default:

                break;
        }

    }

    /**
     * The program index of a list row: the list's own header comes first, then the ad header
     * when the adapter shows ads.
     */
    int programIndex(int position) {
        // With ads, position 2 is program 0 and positions 0 and 1 give -2 and -1; without ads,
        // position 1 is program 0.
        return listAdapter.hasAds() ? position - 2 : position - 1;
    }

    /**
     * Resets to the unfiltered first page: clears programs and style so the response starts fresh,
     * stores the default title under both ctitle and titlename, tells the activity, then requests
     * page 1 of all_list.
     */
    public void reloadFirstPage() {
        programList=null;
        styleId=0;
        preferences.edit().putString("ctitle", getString(R.string.title_classicscase))
                .putString("titlename", getString(R.string.title_classicscase)).commit();
        notifyActivity(getString(R.string.title_classicscase));
        requestPrograms(1, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择样式回结果处理
        if (data != null) {
            // The picked style arrives as a serializable extra; its id requests page 1 of that
            // style's programs with a new adapter.
            StyleJsonBean style = (StyleJsonBean) data
                    .getSerializableExtra("style");

            requestIndexList(style.getStyleid(), 1, false);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void releaseMemory() {
        super.releaseMemory();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // 长按方案收藏
        int index = programIndex(position);
        // Header rows and indices at or past the end of programList return false, leaving the
        // press unconsumed.
        if (programList == null || index < 0 || index >= programList.size())
            return false;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("您想要收藏此项吗?");
        // The confirm label sits on the negative button, which hands the row's program index to
        // ProgramSelectListener; the cancel label on the positive button only dismisses.
        dialog.setNegativeButton("确定", new ProgramSelectListener(this, index));
        dialog.setPositiveButton("取消", new DismissDialogListener(this));
        dialog.create().show();

        // Returning true consumes the long press, so the list delivers no item click when the
        // finger lifts.
        return true;
    }

    /**
     * 收藏方案: favor_add with type "0", as the case preview does.
     */
    void addFavorite(String pid) {
        CacheRequest request = new CacheRequest();
        request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_add");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", pid);
        params.put("type", "0");
        request.params = params;
        // FavorAddListener turns the reply into a toast; network errors go to a
        // VolleyErrorListener rather than this fragment's warning panel.
        super.requestWithCacheFlag(request, new FavorAddListener(),
                new VolleyErrorListener(getActivity()));
    }

    class FavorAddListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // A null bean shows a submit-failed message, ret 0 a success message, and any other
            // ret the server's own message.
            BaseBean bean = JSON.parseObject(response, BaseBean.class);
            Toast.makeText(getActivity(), bean == null ? "连接超时，数据提交失败！"
                    : bean.getRet() == 0 ? "收藏成功" : bean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is pushed to the activity on every resume, so it reappears after returning to
        // this screen.
        notifyActivity(getString(R.string.title_classicscase));

        // Page start and end use the same name in onResume and onPause so the analytics service
        // can pair them.
        com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");

        // The ad pager exists only after a first all_list page has built the header.
        if (adPager != null)
            adPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");

        if (adPager != null)
            adPager.stopAutoScroll();

    }

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
        // On reconnect the list is cleared and page 1 of index_list is requested with the current
        // styleId.
        programList = null;
        requestIndexList(styleId, 1, false);
    }

    @Override
    protected void onNetworkDisconnected() {
        super.onNetworkDisconnected();
        // Shows the network-error warning with a tap that opens system settings, as error code
        // 3001 does.
        warnLayout.setVisibility(View.VISIBLE);
        warnText.setText(getResources().getString(R.string.common_msg_neterror));
        warnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public void showStylePopup(View v) {
        // The popup is usable only once a response has supplied styles; styleList and stylePopup
        // are assigned together, so a non-empty list means the popup exists.
        if (styleList == null || styleList.size() == 0) {
            Toast.makeText(getActivity(), "数据还没加载完成，请稍等！", Toast.LENGTH_SHORT).show();
            return;
        }
        stylePopup.setOnItemClickListener(itemClickListener);
        stylePopup.show(v);
    }

    static class StyleViewHolder {
        TextView nameText;
    }

    /**
     * Lists each style's sname straight from styleList, so that list must be loaded before this
     * adapter is used.
     */
    class StyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return styleList.size();
        }

        @Override
        public Object getItem(int position) {
            return styleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            StyleViewHolder holder = null;
            View view;
            // Recycled rows reuse the holder kept in their tag instead of looking the view up
            // again.
            if (convertView != null) {
                view = convertView;
                holder = (StyleViewHolder) view.getTag();
            } else {
                view = View.inflate(getActivity(), R.layout.item_style_list, null);
                holder = new StyleViewHolder();
                holder.nameText = (TextView) view
                        .findViewById(R.id.tv_item_material_name);
                view.setTag(holder);
            }
            holder.nameText.setText(styleList.get(position).getSname());
            return view;
        }
    }

    /**
     * Handles an index_list page; page and append are captured per request, so each response knows
     * what it asked for.
     */
    class IndexResponseListener implements Response.Listener<String> {

        private boolean append;
        private int page;

        public IndexResponseListener(boolean append, int page) {
            this.append = append;
            this.page = page;
        }

        @Override
        public void onResponse(String response) {
            loadingLayout.setVisibility(View.GONE);
            try {

                IndexParser parser = new IndexParser();

                BaseJsonBean bean = parser.parseIndex(response);

                if (bean.getRet() != 0) {
                    UiUtils.showToast(getActivity(), bean.getMsg());
                    return;
                }
                indexBean = (IndexJsonBean) bean;
                warnLayout.setVisibility(View.GONE);
                if (programList == null)
                    programList = new ArrayList<ProgramJsonBean>();
                // An empty page while appending is announced as the end of the list; either way
                // the indicators stop and the list stays.
                if (indexBean.getProgramlist() == null) {
                    if (append) {
                        Toast.makeText(getActivity(), "没有更多方案了！", Toast.LENGTH_SHORT).show();
                    }
                    stopListLoading();
                    return;

                }
                programList.addAll(indexBean.getProgramlist());

                // 方案列表
                listView.setVisibility(View.VISIBLE);
                // Appends and paging reuse the adapter; otherwise a new adapter without an ad
                // header replaces it.
                if (loadingMore || append) {
                    listAdapter.setProgramList(programList);
                    listAdapter.notifyDataSetChanged();
                } else {
                    listAdapter = new ClassicsLVAdapter(getActivity(), programList,
                            imageLoader, imageOptions);
                    listView.setAdapter(listAdapter);
                }

                // 风格列表
                if (indexBean.getStylelist() != null) {
                    styleList = indexBean.getStylelist();
                    stylePopup = new StylePopupWindow(context);
                    stylePopup.setStyleList(styleList);
                }
                // currentPage advances only after a page with programs is shown, so it stays at
                // the last page actually displayed.
                currentPage = page;
                stopListLoading();

            } catch (JSONException e1) {
                Toast.makeText(getActivity(), "json解析异常", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e1) {
                Toast.makeText(getActivity(), "空值异常", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                Toast.makeText(getActivity(), "程序异常", Toast.LENGTH_SHORT).show();
            }
            // loadingMore resets only when the try block completes or throws; the early returns
            // above leave it as it was.
            loadingMore = false;
            stopListLoading();

        }

    }

    /**
     * Handles an all_list page; unlike IndexResponseListener it builds the ad header on a first
     * page and stops the list indicators on a server error.
     */
    class ProgramResponseListener implements Response.Listener<String> {
        private boolean append;
        private int page;

        public ProgramResponseListener(boolean append, int page) {
            this.append = append;
            this.page = page;
        }

        @Override
        public void onResponse(String response) {
            loadingLayout.setVisibility(View.GONE);
            try {

                IndexParser parser = new IndexParser();

                BaseJsonBean bean = parser.parseIndex(response);

                if (bean.getRet() != 0) {
                    UiUtils.showToast(getActivity(), bean.getMsg());
                    stopListLoading();
                    return;
                }
                indexBean = (IndexJsonBean) bean;
                warnLayout.setVisibility(View.GONE);
                if (programList == null)
                    programList = new ArrayList<ProgramJsonBean>();
                if (indexBean.getProgramlist() == null) {
                    if (append) {
                        Toast.makeText(getActivity(), "没有更多方案了！", Toast.LENGTH_SHORT).show();
                    }
                    stopListLoading();
                    return;

                }
                programList.addAll(indexBean.getProgramlist());

                // 方案列表
                listView.setVisibility(View.VISIBLE);
                if (loadingMore || append) {
                    listAdapter.setProgramList(programList);
                    listAdapter.notifyDataSetChanged();
                } else {
                    listAdapter = new ClassicsLVAdapter(getActivity(), programList,
                            imageLoader, imageOptions);
                    // A first page gets a fresh ad header and the matching ad list on the new
                    // adapter.
                    listAdapter.headerView = buildAdView(indexBean
                            .getAds_index());
                    listAdapter.adList = indexBean.getAds_index();
                    listView.setAdapter(listAdapter);
                }

                // 风格列表
                if (indexBean.getStylelist() != null) {
                    styleList = indexBean.getStylelist();
                    stylePopup = new StylePopupWindow(context);
                    stylePopup.setStyleList(styleList);
                }
                // The page is recorded only when the response parsed without error.
                currentPage = page;
            } catch (JSONException e1) {
                Toast.makeText(getActivity(), "json解析异常", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e1) {
                Toast.makeText(getActivity(), "空值异常", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                Toast.makeText(getActivity(), "程序异常", Toast.LENGTH_SHORT).show();
            }
            loadingMore = false;
            stopListLoading();

        }

    }
}
