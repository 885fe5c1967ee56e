/*
 * A holder item with no fields beyond those of BaseHolderData.
 */
package com.evteria.knights.ui.developer.data;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

public class EmptyHolderData extends BaseHolderData {
}
