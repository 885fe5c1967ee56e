/*
 * Empty marker type the adapter uses to pad lists with blank rows.
 */
package com.evteria.knights.ui.developer.makers.model;

public class BlankMakerItem extends MakerItem {
}
