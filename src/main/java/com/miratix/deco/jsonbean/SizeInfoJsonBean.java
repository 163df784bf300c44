/*
 * One room's size data: room_id, room_name and a list of SizeTplJsonBean templates. DesignJsonBean
 * holds a list of these in its sizelist.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class SizeInfoJsonBean extends BaseJsonBean{
    private int room_id;
    private String room_name;
    /**
     * Stored as the caller's list reference, so later changes to that list show through
     * getSize_tpl.
     */
    private ArrayList<SizeTplJsonBean> size_tpl;
    
    public int getRoom_id() {
        return room_id;
    }
    
    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
    
    public String getRoom_name() {
        return room_name;
    }
    
    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }
    
    public ArrayList<SizeTplJsonBean> getSize_tpl() {
        return size_tpl;
    }
    
    public void setSize_tpl(ArrayList<SizeTplJsonBean> size_tpl) {
        this.size_tpl = size_tpl;
    }

    /**
     * Fixes ret at 0 itself, unlike SizeTplJsonBean's full constructor, which takes ret from the
     * caller.
     */
    public SizeInfoJsonBean(int id, String msg, int room_id, String room_name,
            ArrayList<SizeTplJsonBean> size_tpl) {
        super(id, 0, msg);
        this.room_id = room_id;
        this.room_name = room_name;
        this.size_tpl = size_tpl;
    }

    public SizeInfoJsonBean() {
        super();
    }

    /**
     * Sets only id and msg with ret 0, leaving room_id at 0 and room_name and size_tpl null.
     */
    public SizeInfoJsonBean(int id, String msg) {
        super(id, 0, msg);
    }
}
