/*
 * Plain holder of a single int requestNum, given at construction and replaceable through its
 * setter.
 */
package com.zenvatec.talent.framents;

public class MsgRequestCount {
    private int requestNum;

    public MsgRequestCount(int requestNum) {
        this.requestNum = requestNum;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }
}
