/*
 * Serializable base for the response beans, holding the ret status, the msg text, an id and
 * updateinfo as public fields with matching accessors. The fragment listeners here treat ret 0 as
 * success and show msg for any other value, so subclasses built with ret 0 always pass that check.
 */
package com.miratix.deco.jsonbean;

import java.io.Serializable;

public class BaseJsonBean implements Serializable{
    private static final long serialVersionUID = 1L;

    public int ret;
    public String msg;
    public int id;
    public String updateinfo;

    public String getUpdateinfo() {
        return updateinfo;
    }

    public void setUpdateinfo(String updateinfo) {
        this.updateinfo = updateinfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BaseJsonBean(int id, int ret, String msg) {
        super();
        this.id = id;
        this.ret = ret;
        this.msg = msg;
    }

    /**
     * Leaves id at 0 and updateinfo null.
     */
    public BaseJsonBean(int ret, String msg) {
        super();
        this.ret = ret;
        this.msg = msg;
    }

    public BaseJsonBean() {
        super();
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static getter for the fixed serialVersionUID of 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
