/*
 * One message entry as plain values: text, picture address, time and speaker type.
 */
package com.miratix.deco.jsonbean;

/**
 * 留言里的一条: 内容、图片地址 (可为 "")、时间、发言人类型 (1 用户, 2 设计师)
 */
public class InfoJsonBean {
    private String content;
    /**
     * An empty string can mean no picture, so test for both null and empty before loading.
     */
    private String pic;
    /**
     * Time kept as a string, unlike the numeric time in Info.
     */
    private String time;
    private int utype;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }
}
