/*
 * EventBus payload holding one string; FirstFragment posts it with "channel" when the add-channel
 * tile is tapped.
 */
package com.zenvatec.talent.framents;

public class MsgEventBack {

    private String data;
    public MsgEventBack(String data) {
        this.data = data;
    }

    public String getTotalNum() {
        return data;
    }

    public void setTotalNum(String data){
        this.data = data;
    }
}
