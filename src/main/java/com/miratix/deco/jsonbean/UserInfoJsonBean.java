/*
 * The designer shown with a message: a nickname and an int rating.
 */
package com.miratix.deco.jsonbean;

/**
 * 留言的设计师: 昵称和评价星级
 */
public class UserInfoJsonBean {
    private String nick;
    /**
     * Star rating as a whole number.
     */
    private int appraise;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getAppraise() {
        return appraise;
    }

    public void setAppraise(int appraise) {
        this.appraise = appraise;
    }
}
