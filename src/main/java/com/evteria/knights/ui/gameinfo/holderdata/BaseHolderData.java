/*
 * Empty base class that several game info holder data classes extend.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

public class BaseHolderData {
    public BaseHolderData() {
    }
}
