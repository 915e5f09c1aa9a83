/*
 * EventBus payload holding either a command string, read through getTotalNum, or a boolean state.
 * FirstFragment closes its channel panel on a true state and acts on strings such as "channel" and
 * "refresh".
 */
package com.zenvatec.talent.framents;

public class MsgEvent {

    private String data;
    private String id;
    public MsgEvent(String data) {
        this.data = data;
    }

    public String getTotalNum() {
        return data;
    }

    public void setTotalNum(String data){
        this.data = data;
    }

    public MsgEvent(boolean state) {
        this.state = state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }

    private boolean state;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
