/*
 * Trade-flow callback passed to showTaokeItemDetailByItemId; both handlers are empty, so failures
 * and payment results cause no action.
 */
package com.miratix.deco.utils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

class TaokeTradeCallback implements TradeProcessCallback {
    final ItemDetailLauncher owner;

    TaokeTradeCallback(ItemDetailLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    @Override
    public void onPaySuccess(TradeResult trade) {
    }
}
