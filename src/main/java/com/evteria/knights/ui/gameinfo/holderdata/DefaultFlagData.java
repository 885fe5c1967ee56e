/*
 * Holds one boolean flag for a list holder; the no-argument constructor leaves it false.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

public class DefaultFlagData extends BaseHolderData {

    private boolean flag = false;

    public DefaultFlagData() {
    }

    public DefaultFlagData(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
