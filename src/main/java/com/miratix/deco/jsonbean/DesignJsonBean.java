/*
 * Bean for a design record: program and user ids, a free-text requirement, a piclist of
 * DesignPicJsonBean and a sizelist of SizeInfoJsonBean, each of which carries its room's
 * SizeTplJsonBean entries. The ret inherited from BaseJsonBean is fixed at 0 by both constructors
 * that take arguments.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class DesignJsonBean extends BaseJsonBean{
    private int program_id;
    private int user_id;
    private String requirement;
    /**
     * Both lists are stored as the caller's ArrayList references, so later changes to those lists
     * show through the getters.
     */
    private ArrayList<DesignPicJsonBean> piclist;
    private ArrayList<SizeInfoJsonBean> sizelist;
    
    public int getProgram_id() {
        return program_id;
    }
    
    public void setProgram_id(int program_id) {
        this.program_id = program_id;
    }
    
    public int getUser_id() {
        return user_id;
    }
    
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    
    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public ArrayList<DesignPicJsonBean> getPiclist() {
        return piclist;
    }
    
    public void setPiclist(ArrayList<DesignPicJsonBean> piclist) {
        this.piclist = piclist;
    }
    
    public ArrayList<SizeInfoJsonBean> getSizelist() {
        return sizelist;
    }
    
    public void setSizelist(ArrayList<SizeInfoJsonBean> sizelist) {
        this.sizelist = sizelist;
    }

    public DesignJsonBean() {
        super();
    }

    /**
     * Sets only id and msg, leaving program_id and user_id at 0 and the requirement and both lists
     * null.
     */
    public DesignJsonBean(int id, String msg) {
        super(id, 0, msg);
    }

    public DesignJsonBean(int id, String msg, int program_id, int user_id,
            String requirement, ArrayList<DesignPicJsonBean> piclist,
            ArrayList<SizeInfoJsonBean> sizelist) {
        super(id, 0, msg);
        this.program_id = program_id;
        this.user_id = user_id;
        this.requirement = requirement;
        this.piclist = piclist;
        this.sizelist = sizelist;
    }
}
