/*
 * Response bean wrapping an ArrayList of ItemJsonBean. Both constructors leave ret and id at 0 and
 * msg null, and the no-argument one also leaves data null.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class ItemListJsonBean extends BaseJsonBean{
    private ArrayList<ItemJsonBean> data;

    public ArrayList<ItemJsonBean> getData() {
        return data;
    }

    public void setData(ArrayList<ItemJsonBean> data) {
        this.data = data;
    }

    public ItemListJsonBean() {
        super();
    }

    public ItemListJsonBean(ArrayList<ItemJsonBean> data) {
        super();
        this.data = data;
    }
}
