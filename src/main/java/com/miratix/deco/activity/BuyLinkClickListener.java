/*
 * Opens a purchase link stored as the current item's remark, either through ItemDetailLauncher for
 * product pages or through a browser intent, and shows a long toast when there is none.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.widget.Toast;

import com.miratix.deco.utils.ItemDetailLauncher;
import com.miratix.deco.utils.UrlUtils;

class BuyLinkClickListener implements View.OnClickListener {

	final FavorActivity activity;
	BuyLinkClickListener(FavorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		String url = activity.currentItem.getRemark();
		// A null or empty remark ends the click here with the no-link toast.
		if(null == url || url.equals("")){
			Toast.makeText(activity, "暂无购买链接！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Plain substring checks, so any remark containing either item path goes to the launcher
		// even when other text surrounds it.
		if(url.indexOf("taobao.com/item.htm")>-1 || url.indexOf("tmall.com/item.htm")>-1){
			new ItemDetailLauncher().openFromUrl(activity, url);
		}else if(UrlUtils.containsUrl(url)){
			// Only the last URL found in the remark text is opened.
			Uri uri = Uri.parse(UrlUtils.extractLastUrl(url));   
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());   
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}else{
			Toast.makeText(activity, "暂无购买链接！", Toast.LENGTH_LONG).show();
		}
	}

}
