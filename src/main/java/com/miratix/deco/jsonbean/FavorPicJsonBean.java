/*
 * Holds a ret code, a msg and a list of FavorPic. Unlike the other beans it does not extend
 * BaseJsonBean and is not Serializable, so it has no id or updateinfo.
 */
package com.miratix.deco.jsonbean;

import com.miratix.deco.parser.FavorPic;

import java.util.List;

public class FavorPicJsonBean {
    private int ret;
    private String msg;
    private List<FavorPic> piclist;
    
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public FavorPicJsonBean() {
        super();
    }

    /**
     * Leaves msg null.
     */
    public FavorPicJsonBean(int ret, List<FavorPic> piclist) {
        super();
        this.ret = ret;
        this.piclist = piclist;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<FavorPic> getPiclist() {
        return piclist;
    }

    public void setPiclist(List<FavorPic> piclist) {
        this.piclist = piclist;
    }
    
}
