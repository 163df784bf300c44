/*
 * One decoration style as its numeric id and its display name; being Serializable, it can be put
 * into a Bundle.
 */
package com.miratix.deco.jsonbean;

import java.io.Serializable;

/**
 * 一种装修风格
 */
public class StyleJsonBean implements Serializable {
    private int styleid;
    private String sname;

    public int getStyleid() {
        return styleid;
    }

    public void setStyleid(int styleid) {
        this.styleid = styleid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
