/*
 * Holds one boolean flag fixed at construction and read through isFlag.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

public class FlagData extends BaseHolderData {

    private boolean flag;

    public FlagData(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
