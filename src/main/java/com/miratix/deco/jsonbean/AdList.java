/*
 * Response bean pairing an ad count with a list of AdData, on top of the ret, msg and id kept by
 * BaseJsonBean.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class AdList extends BaseJsonBean{
    /**
     * Held independently of ad_list; nothing here keeps it equal to the list's size.
     */
    private int ad_nums;
    private List<AdData> ad_list;

    public AdList() {
        super();
    }

    public AdList(int id, int ret, String msg, int ad_nums, ArrayList<AdData> ad_list) {
        super(id, ret, msg);
        this.ad_nums = ad_nums;
        this.ad_list = ad_list;
    }

    /**
     * Fixes ret at 0, so a bean built this way reads as a success to any getRet check.
     */
    public AdList(int id, String msg, int ad_nums, ArrayList<AdData> ad_list) {
        super(id, 0, msg);
        this.ad_nums = ad_nums;
        this.ad_list = ad_list;
    }

    /**
     * Skips the base fields, leaving id and ret at 0 and msg null.
     */
    public AdList(int ad_nums, ArrayList<AdData> ad_list) {
        this.ad_nums = ad_nums;
        this.ad_list = ad_list;
    }

    public int getAd_nums() {
        return ad_nums;
    }

    public void setAd_nums(int ad_nums) {
        this.ad_nums = ad_nums;
    }

    public List<AdData> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<AdData> ad_list) {
        this.ad_list = ad_list;
    }
}
