// Stand-in for the Alibaba (Taobao) trade SDK: the result of a paid trade. The stand-in shop is
// never paid, so none is ever made.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
