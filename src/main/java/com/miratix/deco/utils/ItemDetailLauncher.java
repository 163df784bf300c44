/*
 * Pulls a numeric item id out of a URL query and opens that item's detail page through the SDK's
 * ItemService, with native view type and the taoke params. If the SDK is not yet initialised, it
 * first starts async init, and ItemDetailInitCallback resumes the request. Trade results go to
 * TaokeTradeCallback.
 */
package com.miratix.deco.utils;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.taobao.tae.sdk.model.TaokeParams;

import java.util.HashMap;
import java.util.Map;

public class ItemDetailLauncher {
    public void openFromUrl(Activity activity, String url) {
        // With no '?', indexOf returns -1, so the whole URL is treated as the query.
        String query = url.substring(url.indexOf("?") + 1);
        String[] parts = query.split("&");
        String id = "";
        int i = 0;
        for (int j = parts.length; i < j; ++i) {
            String node = parts[i];
            // Only a parameter that starts exactly with id= counts (itemId= does not), and the
            // last match wins. Example: id=123#desc gives 123, and id=abc gives an empty string.
            if (node.indexOf("id=") == 0) {
                id = node.substring(3).replaceFirst("(?s)\\D.*", "");// 只取 id 开头的数字 (去掉后面的 #锚点 或文字)
            }
        }
        // When no id is found, nothing happens.
        if (!id.equals("")) {
            if (AlibabaSDK.isInitSucceed()) {
                showItemDetail(activity, id);
            } else {
                AlibabaSDK.asyncInitWithFinish(activity, new ItemDetailInitCallback(this, activity, id));
            }
        }
    }

    final void showItemDetail(Activity activity, String itemId) {
        TaokeParams taokeParam = new TaokeParams();
        // 设置淘客参数
        taokeParam.pid = "YOUR_TAOKE_PID";
        Map<String, String> advParam = new HashMap<String, String>();
        //跳转方式
        advParam.put("itemDetailViewType", "taobaoNative");

        ItemService showService = AlibabaSDK.getService(ItemService.class);

        // itemId holds only digits here, but a value longer than the long range makes Long.valueOf
        // throw NumberFormatException.
        showService.showTaokeItemDetailByItemId(activity,
                new TaokeTradeCallback(this), null, Long.valueOf(itemId), 1,
                advParam, taokeParam);
    }

}
