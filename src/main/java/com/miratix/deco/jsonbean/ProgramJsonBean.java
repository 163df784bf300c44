/*
 * One home page case: its numeric id, title, picture and total cost text.
 */
package com.miratix.deco.jsonbean;

/**
 * 首页的一个方案: 编号、标题、图片和总花费
 */
public class ProgramJsonBean {
    /**
     * An int here, while FavorCaseBean keeps pid as a string, so moving an id between them needs a
     * conversion.
     */
    private int pid;
    private String title;
    private String pic;
    private String allcost;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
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

    public String getAllcost() {
        return allcost;
    }

    public void setAllcost(String allcost) {
        this.allcost = allcost;
    }
}
