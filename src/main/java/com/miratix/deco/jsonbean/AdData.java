/*
 * One home page ad as three strings: the picture, the ad name and the address opened on a tap.
 */
package com.miratix.deco.jsonbean;

/**
 * 首页广告: 图片、标题和点击打开的地址
 */
public class AdData {
    private String pic;
    private String adname;
    /**
     * Kept exactly as received from the reply.
     */
    private String jumpurl;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}
