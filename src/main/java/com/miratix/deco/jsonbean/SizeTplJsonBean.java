/*
 * Size template entry: the ids sid, pid, uid and rtypeid, a name, three dimensions and a unit
 * code. Length, width and height are strings while unit is an int, so this bean does no arithmetic
 * or unit conversion, and callers must parse the strings themselves.
 */
package com.miratix.deco.jsonbean;

public class SizeTplJsonBean extends BaseJsonBean{
    private int sid;
    private int pid;
    private int uid;
    private int rtypeid;
    private String sname;
    /**
     * Stored as given: "3.6" stays the string "3.6", and a null or non-numeric value is kept as
     * is.
     */
    private String slength;
    private String swidth;
    private String sheight;
    /**
     * Plain int held beside the dimension strings; it is not applied to them here.
     */
    private int unit;
    
    public int getSid() {
        return sid;
    }
    
    public void setSid(int sid) {
        this.sid = sid;
    }
    
    public int getPid() {
        return pid;
    }
    
    public void setPid(int pid) {
        this.pid = pid;
    }
    
    public int getUid() {
        return uid;
    }
    
    public void setUid(int uid) {
        this.uid = uid;
    }
    
    public int getRtypeid() {
        return rtypeid;
    }

    public void setRtypeid(int rtypeid) {
        this.rtypeid = rtypeid;
    }

    public String getSname() {
        return sname;
    }
    
    public void setSname(String sname) {
        this.sname = sname;
    }
    
    public String getSlength() {
        return slength;
    }
    
    public void setSlength(String slength) {
        this.slength = slength;
    }
    
    public String getSwidth() {
        return swidth;
    }
    
    public void setSwidth(String swidth) {
        this.swidth = swidth;
    }
    
    public String getSheight() {
        return sheight;
    }
    
    public void setSheight(String sheight) {
        this.sheight = sheight;
    }
    
    public int getUnit() {
        return unit;
    }
    
    public void setUnit(int unit) {
        this.unit = unit;
    }
    
    /**
     * Takes ret from the caller, so a bean built here can carry a nonzero status, unlike
     * SizeInfoJsonBean's full constructor.
     */
    public SizeTplJsonBean(int id, int ret, String msg, int sid, int pid,
            int uid, int rtypeid, String sname, String slength, String swidth,
            String sheight, int unit) {
        super(id, ret, msg);
        this.sid = sid;
        this.pid = pid;
        this.uid = uid;
        this.rtypeid = rtypeid;
        this.sname = sname;
        this.slength = slength;
        this.swidth = swidth;
        this.sheight = sheight;
        this.unit = unit;
    }

    /**
     * Leaves every id and unit at 0 and the four strings null.
     */
    public SizeTplJsonBean() {
        super();
    }

    public SizeTplJsonBean(int id, int ret, String msg) {
        super(id, ret, msg);
    }

    /**
     * Fixes ret at 0 and leaves all template fields at their defaults.
     */
    public SizeTplJsonBean(int id, String msg) {
        super(id, 0, msg);
    }
}
