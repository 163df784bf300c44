/*
 * Response bean wrapping a list of FavorCaseBean entries. Only the four-argument constructor sets
 * the list, and the other three leave it null. The (id, msg) form fixes ret at 0.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class FavorList extends BaseJsonBean{
    private ArrayList<FavorCaseBean> list;

    public FavorList() {
        super();
    }

    public FavorList(int id, int ret, String msg) {
        super(id, ret, msg);
    }

    public FavorList(int id, String msg) {
        super(id, 0, msg);
    }

    public FavorList(int id, int ret, String msg, ArrayList<FavorCaseBean> list) {
        super(id, ret, msg);
        this.list = list;
    }
    
    public ArrayList<FavorCaseBean> getList() {
        return list;
    }

    public void setList(ArrayList<FavorCaseBean> list) {
        this.list = list;
    }
}
