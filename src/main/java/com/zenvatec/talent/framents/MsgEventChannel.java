/*
 * Plain holder pairing a refrsh string with an int mode, both given at construction and
 * replaceable through setters.
 */
package com.zenvatec.talent.framents;

public class MsgEventChannel {

    private String refrsh;
    private int mode;

    public MsgEventChannel(String refrsh, int mode) {
        this.refrsh = refrsh;
        this.mode = mode;
    }

    public String getRefrsh() {
        return refrsh;
    }

    public void setRefrsh(String refrsh) {
        this.refrsh = refrsh;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
