/*
 * A saved design case: its id, title, two picture strings and total cost, all kept as strings.
 */
package com.miratix.deco.jsonbean;

/**
 * 收藏的方案: 编号、标题、列表图 (pic)、预览图 (pic_m) 和总花费
 */
public class FavorCaseBean {
    private String pid;
    private String title;
    private String pic;
    /**
     * A second picture string, separate from pic, so the list and the preview can use different
     * images.
     */
    private String pic_m;
    /**
     * Total cost as text, shown as is; summing it needs parsing.
     */
    private String allcost;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_m() {
        return pic_m;
    }

    public void setPic_m(String pic_m) {
        this.pic_m = pic_m;
    }

    public String getAllcost() {
        return allcost;
    }

    public void setAllcost(String allcost) {
        this.allcost = allcost;
    }
}
