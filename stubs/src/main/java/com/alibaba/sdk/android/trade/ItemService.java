// Stand-in for the Alibaba (Taobao) trade SDK: shows an item by opening its Taobao page in the
// browser, then answers "unpaid" through the callback's onFailure. It never reports a payment (the
// callback's onPaySuccess is never called).
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;

import java.util.Map;

public class ItemService {
	public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, Object uiSettings,
			Long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
		// Only itemId is used; uiSettings, itemType, exParams and taokeParams are ignored, so no
		// affiliate pid goes along as the SDK would send it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://item.taobao.com/item.htm?id=" + itemId)));
		callback.onFailure(1, "unpaid");
	}
}
