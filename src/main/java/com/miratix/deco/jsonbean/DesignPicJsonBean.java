/*
 * One design picture: its id, the picture address held in name, and its favourite flag.
 */
package com.miratix.deco.jsonbean;

/**
 * 设计图片: 编号、图片地址 (name) 和收藏状态 (1 已收藏)
 */
public class DesignPicJsonBean {
    private String picid;
    private String name;
    /**
     * An int, not a boolean, so it maps straight from the numeric field of the reply.
     */
    private int favor_status;

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFavor_status() {
        return favor_status;
    }

    public void setFavor_status(int favor_status) {
        this.favor_status = favor_status;
    }
}
