// Stand-in for the Alibaba (Taobao) trade SDK: the callback of a trade. The stand-in never calls
// onPaySuccess (its shop is never paid).
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
	void onFailure(int code, String msg);

	void onPaySuccess(TradeResult tradeResult);
}
