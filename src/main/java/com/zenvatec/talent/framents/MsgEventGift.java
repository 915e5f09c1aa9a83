/*
 * Plain holder of a single giftid string, given at construction and replaceable through its
 * setter.
 */
package com.zenvatec.talent.framents;

public class MsgEventGift {
    private String giftid;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public MsgEventGift(String giftid) {

        this.giftid = giftid;
    }

}
