/*
 * Message bean carrying msgtime, rootid, scene, a UserInfoJsonBean and a list of InfoJsonBean, on
 * top of BaseJsonBean's ret, msg, id and updateinfo. MessageListJsonBean collects these, so each
 * message keeps its own status fields.
 */
package com.miratix.deco.jsonbean;

import java.util.List;

public class MessageJsonBean extends BaseJsonBean {
    
    /**
     * Kept as a string; no parsing or format check happens here.
     */
    private String msgtime;
    private int rootid;
    private int scene;
    private UserInfoJsonBean userinfo;
    private List<InfoJsonBean> info;

    public String getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }

    public int getRootid() {
        return rootid;
    }

    public void setRootid(int rootid) {
        this.rootid = rootid;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public UserInfoJsonBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoJsonBean userinfo) {
        this.userinfo = userinfo;
    }

    public List<InfoJsonBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoJsonBean> info) {
        this.info = info;
    }

    public MessageJsonBean() {
        super();
    }

    public MessageJsonBean(int id, int ret, String msg) {
        super(id, ret, msg);
    }

    /**
     * Fixes ret at 0 and leaves every message field at its default.
     */
    public MessageJsonBean(int id, String msg) {
        super(id, 0, msg);
    }

    /**
     * Sets every message field except msgtime, which stays null until setMsgtime is called.
     */
    public MessageJsonBean(int id, int ret, String msg, int rootid, int scene,
            UserInfoJsonBean userinfo, List<InfoJsonBean> info) {
        super(id, ret, msg);
        this.rootid = rootid;
        this.scene = scene;
        this.userinfo = userinfo;
        this.info = info;
    }
}
