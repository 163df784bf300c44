/*
 * Describes one device event: its Type, plus source, target, callback URL and string parameters,
 * all set through plain accessors. The string constants are the keys under which commands and
 * parameters travel in intents, URIs and the params map. Each Type pairs an H5 event name with a
 * JS key, and getTypeByJsKey maps a key from script back to its Type.
 */
package com.taobao.top.android.comm;

import java.util.Map;

/**
 * Contain device event(SSO, EVENT_ITEMLIST etc.) name and parameters.
 */
public class Event {
    /**
     * Key of the intent extra or URI query parameter that carries a Type name in DelegateActivity
     * and SDKDelegateReceiver.
     */
    public static final String COMMAND = "command";

    public static final String SOURCE_APP_KEY = "source_app_key";
    public static final String SOURCE_CALLBACK_URL = "source_callback_url";
    public static final String SEQUENCE = "sequence";

    public static final String UID = "uid";
    public static final String NOTIFY_STRING = "notifyString";
    public static final String USER_ID = "user_id";

    public static final String CHAT_NICK = "chatNick";
    public static final String SSO_QUERY = "sso_query";
    public static final String SSO_RESULT = "sso_result";

    public static final String FORCE_REFRESH = "forceRefresh";

    /**
     * IID and ITEM_IID share one key, as do TID and TRADE_TID, so a params map holds only one
     * value for each pair.
     */
    public static final String IID = "iid";
    public static final String SHOP_ID = "shop_id";
    public static final String TID = "tid";
    public static final String TEXT = "text";

    public static final String NUM_IID = "num_iid";

    public static final String ITEM_IID = "iid";
    public static final String ITEM_STATUS = "itemStatus";

    public static final String TRADE_TID = "tid";
    public static final String TRADE_STATUS = "tradeStatus";
    public static final String BUYER_NICK = "buyerNick";
    public static final String START_CREATED = "startCreated";
    public static final String END_CREATED = "endCreated";

    public static final String REFUND_ID = "refundId";
    public static final String REFUND_STATUS = "refund_status";
    public static final String LOGISTICS_NO = "logistics_no";

    public static final String BACK_PLATFORM_WHICH_TAB = "backPlatformWhichTab";
    public static final String TARGET_APP_KEY = "target_app_key";
    public static final String TARGET_ARTICLE_CODE = "target_article_code";

    public static final String CONTENT = "content";
    public static final String TYPE = "type";

    public static final String ACTION = "action";
    public static final String TRADE_NO = "trade_no";
    public static final String SUCCESS = "success";
    public static final String UI_NAME = "uiname";
    public static final String MSG = "msg";
    public static final String AUTH_STRING = "authString";

    public static final String PARAMETER = "parameter";

    /**
     * Null until setType is called; DelegateActivity and SDKDelegateReceiver call getType().equals
     * on events taken from EventStore, which needs it set.
     */
    private Type type;

    /**
     * The first argument is the H5 event name and the second the JS key. GO_PLUGIN and GO_H5 share
     * the same H5 event name, so that name alone does not identify one type.
     */
    public enum Type {
        SSO("", "sso"),
        SSO_RESULT("event_sso", ""),

        ITEM_DETAIL("event_itemDetail", "itemDetail"),
        ITEM_LIST("event_itemList", "itemList"),
        ITEM_AUDIT_DETAIL("event_itemAuditDetail", "itemAuditDetail"),
        ITEM_HEALTH_REPORT("event_itemHealthReport", "itemHealthReport"),

        TRADE_DETAIL("event_tradeDetail", "tradeDetail"),
        TRADE_LIST("event_tradeList", "tradeList"),

        REFUND_DETAIL("event_refundDetail", ""),
        REFUND_LIST("event_refundList", ""),

        WANGWANG_CHAT("event_wangwangChat", "chat"),
        GO_PLUGIN("event_go_plugin", "gotoPlugin"),
        BACK_PLATFORM("event_back_platform", ""),
        GO_H5("event_go_plugin", ""),
        GET_HEADER("", "getCallHeader"), // get http header
        SCAN("", "scan"),
        GO_LOGIN_USER("event_getLoginUsers", ""),
        VPAGE_REFRESH("", "vpageRefresh"),
        MC_DETAIL("event_MCDetail", "MCDetail"),
        MC_LIST("event_MCList", "MCList"),
        CLIPBOARD("", "pasteboard"),
        GONGXIAO("event_gongxiao", "gongxiaoDetail"),
        API("", "api"),
        PAY("", "pay"),
        PAY_RESULT("", ""),
        UI("", "ui"),
        UI_RESULT("", ""),

        JDY_API("", "jdyapi"),
        DIALOG("", "dialog");

        private String h5Event;
        private String jsKey;

        private Type(String h5Event, String jsKey) {
            this.h5Event = h5Event;
            this.jsKey = jsKey;
        }

        public String getH5Event() {
            return h5Event;
        }

        public String getJsKey() {
            return jsKey;
        }

        /**
         * Linear scan in declaration order that returns the first match, or null when none
         * matches. A null key returns null because no constant's key is null. Matching is
         * case-sensitive, so scan finds SCAN but Scan finds nothing. Several types share an empty
         * key, so getTypeByJsKey("") returns the first of them, SSO_RESULT.
         */
        public static Type getTypeByJsKey(String jsKey) {
            for (Type type : Type.values()) {
                if (type.getJsKey().equals(jsKey)) {
                    return type;
                }
            }
            return null;
        }

    }

    private String source;
    private String target;
    private String callbackUrl;
    /**
     * The setter stores the caller's map reference itself, so later changes by the caller show
     * through here.
     */
    private Map<String, String> params;


	public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

}
