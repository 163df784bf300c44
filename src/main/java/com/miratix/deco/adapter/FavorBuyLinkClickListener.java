/*
 * Handles a tap on a buy link in MyFavorItemListAdapter, following the same steps as
 * BuyLinkClickListener, with the bean's remark text as the link. A null or empty remark shows the
 * no-link toast. A Taobao or Tmall item page goes to ItemDetailLauncher, and other text goes to
 * the system browser.
 */
package com.miratix.deco.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.widget.Toast;

import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.utils.ItemDetailLauncher;
import com.miratix.deco.utils.UrlUtils;

class FavorBuyLinkClickListener implements View.OnClickListener {
    final MyFavorItemListAdapter adapter;
    final ItemJsonBean bean;

    FavorBuyLinkClickListener(MyFavorItemListAdapter adapter, ItemJsonBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        String urlStr=bean.getRemark();
        if (urlStr==null||urlStr.equals(""))
            Toast.makeText(adapter.activity, "暂无购买链接！", Toast.LENGTH_LONG).show();
        else {
            // A match anywhere in the text counts, so an item-page URL wrapped in other words
            // still goes to ItemDetailLauncher.
            if (urlStr.indexOf("taobao.com/item.htm")>-1||urlStr.indexOf("tmall.com/item.htm")>-1){
                new ItemDetailLauncher().openFromUrl(adapter.activity,urlStr);
            }else {
                // Only a URL that UrlUtils finds in the text is opened; otherwise the no-link
                // toast shows.
                if (UrlUtils.containsUrl(urlStr)) {
                    // If UrlUtils finds more than one URL, the last one found is the one opened.
                    Uri urlToOpen = Uri.parse(UrlUtils.extractLastUrl(urlStr));
                    Intent intent = new Intent(Intent.ACTION_VIEW, urlToOpen);
                    // The browser gets this app's package id so it can group these links in one
                    // window.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, adapter.activity.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.activity.startActivity(intent);
                } else Toast.makeText(adapter.activity, "暂无购买链接！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
