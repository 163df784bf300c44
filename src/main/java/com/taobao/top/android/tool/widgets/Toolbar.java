/*
 * Builds a slide-out toolbar into a caller-supplied FrameLayout and keeps it in step with data
 * read from a content provider. The static factory validates arguments, inflates the mask and
 * toolbar layouts, and the constructor wires the panel, mask and item buttons to their listeners
 * before querying which items to show. Count bubbles and the recent-app grid are filled from
 * provider queries, with view updates always posted to the shared Handler. registerObservers must
 * be paired with unregisterObservers, and loadRecentApps hands an adapter to the Handler thread
 * and then blocks on lock until gridReady is set.
 */
package com.taobao.top.android.tool.widgets;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Toolbar {
	/**
	 * Every toggleable item tag; refreshItemVisibility hides all of these before re-showing the
	 * provider's list.
	 */
	private static final String[] DEFAULT_ITEMS = { "HOMEPAGE",
			"MESSAGE_CENTER", "WANGWANG", "PLUGINS", "SETTINGS" };
	/**
	 * Tags reported by the provider; stays null when the provider gives no rows, which leaves the
	 * inflated visibility untouched.
	 */
	private String[] visibleItems;

	String appKey;
	private String callbackUrl;
	private Uri pushNumUri;
	private Uri wangwangNumUri;
	Long userId;

	FrameLayout layout;
	View shadowView;
	THandle handle;
	Panel panel;
	View maskView;
	private TipBubble msgBubble;
	private TipBubble wangwangBubble;

	Context context;
	Handler handler;
	private ContentObserver pushObserver;
	private ContentObserver wangwangObserver;
	/**
	 * Monitor for the handshake in loadRecentApps, which waits while gridReady is false and then
	 * resets it.
	 */
	Object lock = new Object();
	volatile boolean gridReady = false;
	ItemSelectionListener selectionListener;

	/**
	 * When false, any item click shows a confirm dialog instead of broadcasting.
	 */
	boolean loggedIn = true;

	private Toolbar(Context context, String appKey, String callbackUrl,
			FrameLayout layout, HandleType handleType, Long userId) {
		this.layout = layout;
		this.userId = userId;
		// The userId is appended as the last path segment, so userId 42 yields a URI ending in
		// /push_num/42; the observers watch exactly these per-user URIs.
		pushNumUri = Uri.parse("content://com.taobao.qianniu.provider/push_num/"
				+ userId);
		wangwangNumUri = Uri
				.parse("content://com.taobao.qianniu.provider/ww_num/"
						+ userId);
		this.appKey = appKey;
		this.callbackUrl = callbackUrl;
		this.context = context;
		// A no-argument Handler binds to the looper of the constructing thread, so create must be
		// called on a thread with a looper, normally the UI thread.
		this.handler = new Handler();
		this.pushObserver = new PushChangeObserver(handler);
		this.wangwangObserver = new WangwangChangeObserver(handler);

		// ui logic
		shadowView = layout.findViewById(ResourceIds.getId("top_toolbar_shadow"));
		maskView = layout.findViewById(ResourceIds.getId("top_toolbar_mask"));
		handle = (THandle) layout.findViewById(ResourceIds
				.getId("top_toolbar_handle"));
		handle.setMainImage(handleType.getDrawable());
		handle.setAlpha(100);

		panel = (Panel) layout.findViewById(ResourceIds.getId("top_toolbar_panel"));
		panel.setFocusable(true);
		panel.setFocusableInTouchMode(true);
		msgBubble = (TipBubble) layout.findViewById(ResourceIds
				.getId("top_toolbar_bubble_msg"));
		wangwangBubble = (TipBubble) layout.findViewById(ResourceIds
				.getId("top_toolbar_bubble_ww"));

		maskView.setOnTouchListener(new MaskTouchListener(this));
		panel.setOnTouchListener(new PanelTouchListener(this));
		panel.setOnPanelListener(new ToolbarPanelListener(this));
		panel.setOnKeyListener(new PanelKeyListener(this));

		// One shared listener serves all five buttons; it tells them apart by each view's tag, not
		// by its id.
		ItemClickListener clickListener = new ItemClickListener();
		layout.findViewById(ResourceIds.getId("top_toolbar_item_home"))
				.setOnClickListener(clickListener);
		layout.findViewById(ResourceIds.getId("top_toolbar_item_notify"))
				.setOnClickListener(clickListener);
		layout.findViewById(ResourceIds.getId("top_toolbar_item_wangwang"))
				.setOnClickListener(clickListener);
		layout.findViewById(ResourceIds.getId("top_toolbar_item_apps"))
				.setOnClickListener(clickListener);
		layout.findViewById(ResourceIds.getId("top_toolbar_item_setting"))
				.setOnClickListener(clickListener);

		// Runs synchronously in the constructor, so the provider query happens on the calling
		// thread.
		queryAndShowItems();
	}

	/**
	 * Only type may be null, in which case it falls back to the default handle; every other
	 * argument throws IllegalArgumentException when null.
	 */
	public static Toolbar create(Context context, String appKey,
			String callbackUrl, FrameLayout layout, HandleType type, Long userId) {
		if (context == null) {
			throw new IllegalArgumentException("context must not null");
		}
		if (layout == null) {
			throw new IllegalArgumentException("layout must not null");
		}
		if (userId == null) {
			throw new IllegalArgumentException("userId must not null");
		}
		if (appKey == null) {
			throw new IllegalArgumentException("appkey must not null");
		}
		if (callbackUrl == null) {
			throw new IllegalArgumentException("callback must not null");
		}
		if (type == null) {
			type = HandleType.TAOBAO;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The mask is inflated first so it sits below the toolbar, because a FrameLayout draws
		// later children on top.
		inflater.inflate(ResourceIds.getLayout("top_toolbar_mask"), layout);
		// inflate with a non-null root attaches the views and returns that root, so parentView is
		// the caller's own layout, later used by removeViews.
		FrameLayout parentView = (FrameLayout) inflater.inflate(
				ResourceIds.getLayout("top_toolbar_layout"), layout);
		return new Toolbar(context, appKey, callbackUrl, parentView,
				type, userId);
	}

	public interface ItemSelectionListener {
		void onPlatformItemSelected(PlatformItem item);

		void onH5ItemSelected(String appkey, String code);
	}

	public void setPanelExpanded(boolean expand) {
		panel.setOpen(expand, true);
	}

	public void removeViews() {
		layout.removeView(panel);
		layout.removeView(maskView);
	}

	public void setSelectionListener(ItemSelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Hide-then-show: every default tag and its "_SPLIT" divider is set GONE, then only listed
	 * tags are set VISIBLE; with rows HOMEPAGE and SETTINGS the other three items and their
	 * dividers disappear. Unknown tags find no view and are skipped.
	 */
	private void refreshItemVisibility() {
		if (visibleItems != null && visibleItems.length > 0) {
			for (String item : DEFAULT_ITEMS) {
				View view = layout.findViewWithTag(item);
				if (view != null) {
					view.setVisibility(View.GONE);
				}

				view = layout.findViewWithTag(item + "_SPLIT");
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}

			for (String item : visibleItems) {
				View view = layout.findViewWithTag(item);
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}

				view = layout.findViewWithTag(item + "_SPLIT");
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void queryAndShowItems() {
		Log.d("Toolbar", "queryAndShowItems");
		ContentResolver contentResolver = context.getContentResolver();
		try {
			Cursor cursor = contentResolver.query(
					Uri.parse("content://com.taobao.qianniu.provider/toolbar_items"),
					null, null, null, null);
			if (cursor != null) {
				List<String> items = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String item = cursor.getString(cursor.getColumnIndex(
							"item"));
					items.add(item);
					Log.d("Toolbar", "show items:" + item);
				}
				// An empty result keeps the previous visibleItems rather than hiding everything.
				if (items.size() > 0) {
					this.visibleItems = items.toArray(new String[0]);
				}
				cursor.close();
			}

			refreshItemVisibility();
		} catch (Exception e) {
		}
	}

	final void showMsgBubble() {
		this.showCountBubble(msgBubble, pushNumUri);
	}

	/**
	 * Reads a count from column 0 of the query; with several rows the last row wins, and an empty
	 * cursor posts 0. The bubble is updated on the Handler thread via BubbleCountTask, and errors
	 * are only logged.
	 */
	private void showCountBubble(TipBubble bubble,
			Uri uri) {
		try {
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			if (cursor != null) {
				long num = 0;
				while (cursor.moveToNext()) {
					num = cursor.getLong(0);
				}
				Log.d("Toolbar", "msg num:" + num);

				handler.post(new BubbleCountTask(this, bubble, num));

				cursor.close();
			}
		} catch (Exception e) {
			Log.e("Toolbar", e.getMessage(), e);
		}
	}

	final void showWangwangBubble() {
		this.showCountBubble(wangwangBubble, wangwangNumUri);
	}

	/**
	 * Blocking: it posts the adapter to the Handler and then waits on lock until gridReady is
	 * true, so running it on the Handler's own thread would stall the queue holding that posted
	 * task. After the wait it decodes missing logos and posts one refresh only if at least one
	 * logo loaded.
	 */
	final void loadRecentApps() {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor apps = contentResolver.query(
				Uri.parse("content://com.taobao.qianniu.provider/get_all_recent_used"),
				null, null, new String[] { String.valueOf(userId) }, null);
		List<RecentAppItem> results = new ArrayList<RecentAppItem>();
		if (apps != null) {
			while (apps.moveToNext()) {
				String appkey = apps.getString(apps
						.getColumnIndex("APP_KEY"));

				// 过滤当前App
				if (!this.appKey.equals(appkey)) {
					RecentAppItem item = new RecentAppItem();
					item.name = apps.getString(apps
							.getColumnIndex("ARTICLE_NAME"));
					item.articleCode = apps.getString(apps
							.getColumnIndex("ARTICLE_CODE"));
					item.appKey = appkey;
					item.callbackUri = apps.getString(apps
							.getColumnIndex("CALLBACK_URI"));
					item.pluginType = apps.getString(apps
							.getColumnIndex("PLUGIN_TYPE"));
					results.add(item);
				}
			}

			Log.d("Toolbar", "recent app size:" + results.size());

			apps.close();
		}

		if (!results.isEmpty()) {
			// Caps the grid at four entries by dropping from the end, so six recent apps keep the
			// first four in provider order.
			while (results.size() > 4) {
				results.remove(results.size() - 1);
			}

			RecentAppsAdapter adapter = new RecentAppsAdapter(context, results);
			handler.post(new GridRefreshTask(this, adapter));

			// The while loop re-checks gridReady after every wakeup, so spurious or interrupted
			// wakeups keep waiting.
			synchronized (lock) {
				Log.d("Toolbar", "waiting for gridview...");
				while (!gridReady) {
					try {
						lock.wait();
					} catch (Exception e) {
						// wait unitl grid ready.
					}
				}
			}

			// Resetting the flag lets the next call wait again for its own grid refresh.
			gridReady = false;

			Log.d("Toolbar", "start refresh logo...");
			boolean needUpdate = false;
			for (RecentAppItem item : results) {
				if (item.logo == null) {
					Uri uri = Uri.parse(String.format(
							"content://com.taobao.qianniu.provider/get_plugin_image?userId=%1$s&articleCode=%2$s",
							userId.toString(), item.articleCode));
					ParcelFileDescriptor fd = null;
					try {
						// Each logo is read through a provider file descriptor; the finally block
						// closes it whether decoding succeeds, returns null or throws.
						fd = contentResolver.openFileDescriptor(uri, null);
						if (fd != null) {
							Bitmap bitmap = BitmapDecoder.decode(fd.getFileDescriptor(),
									128, 16384);
							if (bitmap != null) {
								Log.d("Toolbar", "load logo with app:" + item.name);
								item.logo = bitmap;
								needUpdate = true;
							}
						}

					} catch (Throwable t) {
						Log.e("Toolbar", t.getMessage(), t);
					} finally {
						if (fd != null) {
							try {
								fd.close();
							} catch (IOException e) {
								Log.e("Toolbar", e.getMessage(), e);
							}
						}
					}
				}
			}

			if (needUpdate) {
				handler.post(new LogoRefreshTask(this, adapter));
			}
		}
	}

	/**
	 * Tells the platform receiver which tab to open, passing this app's key and callback URL so
	 * the target can return here.
	 */
	private void sendBackPlatformBroadcast(String whichTab) {
		Bundle bundle = new Bundle();
		bundle.putString("backPlatformWhichTab", whichTab);

		Intent broadcast = new Intent(
				"com.taobao.top.android.broadcast.event",
				Uri.parse("tbsellerplatform://"));
		bundle.putString("command", "BACK_PLATFORM");
		bundle.putString("source_app_key", appKey);
		bundle.putString("source_callback_url", this.callbackUrl);

		broadcast.putExtras(bundle);
		context.sendBroadcast(broadcast);
	}

	/**
	 * Sends a GO_H5 broadcast naming the target app key and article code, then opens the code on a
	 * background thread.
	 */
	private void sendGoH5Broadcast(String targetAppKey, String targetCode) {
		Bundle bundle = new Bundle();
		Intent broadcast = new Intent(
				"com.taobao.top.android.broadcast.event",
				Uri.parse("tbsellerplatform://"));
		bundle.putString("command", "GO_H5");
		bundle.putString("source_app_key", appKey);
		bundle.putString("source_callback_url", this.callbackUrl);
		bundle.putString("target_app_key", targetAppKey);
		bundle.putString("target_article_code", targetCode);
		broadcast.putExtras(bundle);
		context.sendBroadcast(broadcast);

		this.openUrlAsync(targetCode);
	}

	/**
	 * True only when exactly one receiver matches the event action on the platform scheme; none or
	 * several both give false.
	 */
	final boolean isSellerPlatformInstalled() {
		Uri testUri = Uri.parse("tbsellerplatform://");
		Intent broadcast = new Intent(
				"com.taobao.top.android.broadcast.event", testUri);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryBroadcastReceivers(broadcast,
				PackageManager.GET_RECEIVERS);
		if (list.size() != 1) {
			return false;
		}

		return true;
	}

	/**
	 * The intent's data is the target's callback URL, and FLAG_INCLUDE_STOPPED_PACKAGES lets
	 * receivers in stopped apps get it. The article code is then opened on a separate
	 * UrlOpenThread.
	 */
	final void sendGoPluginBroadcast(String callbackUrl, String articleCode) {
		Bundle bundle = new Bundle();
		Intent broadcast = new Intent(
				"com.taobao.top.android.broadcast.event", Uri.parse(callbackUrl));
		bundle.putString("command", "GO_PLUGIN");
		bundle.putString("source_app_key", appKey);
		bundle.putString("source_callback_url", this.callbackUrl);
		bundle.putString("uid", String.valueOf(userId));
		broadcast.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		broadcast.putExtras(bundle);
		context.sendBroadcast(broadcast);

		this.openUrlAsync(articleCode);
	}

	private void openUrlAsync(String code) {
		new UrlOpenThread(this, code).start();
	}

	/**
	 * Starts an initial load task, then watches both count URIs with notifyForDescendants true, so
	 * changes to child URIs also trigger; each call registers again, so calls should match
	 * unregisterObservers.
	 */
	public void registerObservers() {
		new InitialLoadTask(this).execute();
		context.getContentResolver().registerContentObserver(pushNumUri, true,
				pushObserver);
		context.getContentResolver().registerContentObserver(wangwangNumUri,
				true, wangwangObserver);
	}

	public void unregisterObservers() {
		context.getContentResolver().unregisterContentObserver(pushObserver);
		context.getContentResolver().unregisterContentObserver(wangwangObserver);
	}

	static class RecentAppsAdapter extends BaseAdapter {

		private Context context;
		private List<RecentAppItem> items;
		private LayoutInflater inflater;

		public RecentAppsAdapter(Context context, List<RecentAppItem> items) {
			this.context = context;
			this.items = items;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given, and always resets the logo to either the decoded bitmap
		 * or the default drawable so a recycled row never keeps a stale image. The row's tag
		 * carries its RecentAppItem.
		 */
		@Override
		public View getView(int position, View view, ViewGroup container) {
			View convertView = view;
			if (convertView == null) {
				convertView = inflater.inflate(
						ResourceIds.getLayout("top_toolbar_recent_apps"), null);
			}
			RecentAppItem item = items.get(position);
			ImageView logo = (ImageView) convertView.findViewById(ResourceIds
					.getId("toolbar_recent_app"));
			if (item.logo == null) {
				logo.setImageResource(ResourceIds
						.getDrawable("toolbar_recent_app_logo"));
			} else {
				logo.setImageBitmap(item.logo);
			}

			TextView name = (TextView) convertView.findViewById(ResourceIds
					.getId("toolbar_recent_app_name"));
			name.setText(item.name);

			convertView.setTag(item);
			return convertView;
		}
	}

	class PushChangeObserver extends ContentObserver {

		public PushChangeObserver(Handler handler) {
			super(handler);
		}

		/**
		 * Runs on the Handler passed to the constructor and starts a new PushChangeTask for every
		 * change notification.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			new PushChangeTask(this).execute();
		}
	}

	class WangwangChangeObserver extends ContentObserver {

		public WangwangChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			new WangwangChangeTask(this).execute();
		}
	}

	class ItemClickListener implements View.OnClickListener {
		private ItemClickListener() {
		}

		@Override
		public void onClick(View view) {
			// Reads the outer Toolbar's flag, so setting loggedIn on the toolbar changes the
			// behaviour of all item buttons at once.
			if (!Toolbar.this.loggedIn) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						layout.getContext());
				builder.setMessage(ResourceIds.getString("toolbar_dialog_msg"))
						.setTitle(ResourceIds.getString("toolbar_dialog_title"));

				builder.setPositiveButton(android.R.string.ok,
						new ConfirmClickListener(this));
				builder.setNegativeButton(android.R.string.cancel,
						new CancelClickListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// The tag must be one of the PlatformItem names; any other value makes valueOf
				// throw IllegalArgumentException once a listener is set, after the broadcast has
				// already been sent.
				String target = (String) view.getTag();
				Toolbar.this.sendBackPlatformBroadcast(target);

				if (selectionListener != null) {
					PlatformItem item = PlatformItem.valueOf(target);
					selectionListener.onPlatformItemSelected(item);
				}
			}
		}
	}

	public static enum PlatformItem {
		HOMEPAGE, MESSAGE_CENTER, WANGWANG, PLUGINS, SETTINGS;
	}

	/**
	 * Drawable ids are resolved through ResourceIds when the enum class initialises, before any
	 * Toolbar is built.
	 */
	public static enum HandleType {
		TMALL(ResourceIds.getDrawable("handle_tmall")), TAOBAO(ResourceIds
				.getDrawable("handle_taobao"));

		private int iconRes;

		private HandleType(int res) {
			this.iconRes = res;
		}

		public int getDrawable() {
			return iconRes;
		}
	}
}
