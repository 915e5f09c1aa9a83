/*
 * Plain holder of a single netState string, given at construction and replaceable through its
 * setter.
 */
package com.zenvatec.talent.framents;

public class MsgEventState {

    private String netState;

    public MsgEventState(String netState) {
        this.netState = netState;
    }

    public String getNetState() {
        return netState;
    }

    public void setNetState(String netState) {
        this.netState = netState;
    }
}
