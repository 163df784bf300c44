/*
 * Response bean wrapping an ArrayList of MessageJsonBean, each of which is itself a full
 * BaseJsonBean with its own ret and msg. The (id, msg) constructor fixes ret at 0. Only the
 * four-argument constructor sets msgs, and the others leave it null.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class MessageListJsonBean extends BaseJsonBean{
    
    private ArrayList<MessageJsonBean> msgs;
    
    public ArrayList<MessageJsonBean> getMsgs() {
        return msgs;
    }

    public void setMsgs(ArrayList<MessageJsonBean> msgs) {
        this.msgs = msgs;
    }

    public MessageListJsonBean() {
        super();
    }

    public MessageListJsonBean(int id, int ret, String msg) {
        super(id, ret, msg);
    }

    public MessageListJsonBean(int id, String msg) {
        super(id, 0, msg);
    }

    public MessageListJsonBean(int id, int ret, String msg,
            ArrayList<MessageJsonBean> msgs) {
        super(id, ret, msg);
        this.msgs = msgs;
    }
}
