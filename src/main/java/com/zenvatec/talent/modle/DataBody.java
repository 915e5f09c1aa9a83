package com.zenvatec.talent.modle;

/**
 * One amount of the recharge chooser (MoneyActivity, moneyChiceAdapter): the amount in yuan and
 * whether it is the selected one.
 */
public class DataBody {
    private int intData;
    private boolean boolData;

    public DataBody(int intData, boolean boolData) {
        this.intData = intData;
        this.boolData = boolData;
    }

    public int getIntData() {
        return intData;
    }

    public boolean isBoolData() {
        return boolData;
    }

    public void setBoolData(boolean boolData) {
        this.boolData = boolData;
    }
}
