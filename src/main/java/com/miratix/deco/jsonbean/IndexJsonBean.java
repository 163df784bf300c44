/*
 * Index payload grouping the style list, the program list, user info and the ads_index AdList,
 * which is itself a full BaseJsonBean with its own ret and msg.
 */
package com.miratix.deco.jsonbean;

import java.util.List;

public class IndexJsonBean extends BaseJsonBean {

    private List<StyleJsonBean> stylelist;
    private List<ProgramJsonBean> programlist;
    /**
     * User type, distinct from the UserInfoJsonBean that MessageJsonBean holds.
     */
    private User userinfo;

    private AdList ads_index;

    public AdList getAds_index() {
        return ads_index;
    }

    public void setAds_index(AdList ads_index) {
        this.ads_index = ads_index;
    }

    public List<StyleJsonBean> getStylelist() {
        return stylelist;
    }

    public void setStylelist(List<StyleJsonBean> stylelist) {
        this.stylelist = stylelist;
    }

    public List<ProgramJsonBean> getProgramlist() {
        return programlist;
    }

    public void setProgramlist(List<ProgramJsonBean> programlist) {
        this.programlist = programlist;
    }

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
    }

    public IndexJsonBean() {
        super();
    }

    /**
     * Calls the no-argument base constructor, so beans built here have ret 0, msg null and id 0.
     * No constructor here sets a nonzero ret.
     */
    public IndexJsonBean(List<StyleJsonBean> stylelist,
            List<ProgramJsonBean> programlist, User userinfo,
            AdList ads_index) {
        super();
        this.stylelist = stylelist;
        this.programlist = programlist;
        this.userinfo = userinfo;
        this.ads_index = ads_index;
    }

}
