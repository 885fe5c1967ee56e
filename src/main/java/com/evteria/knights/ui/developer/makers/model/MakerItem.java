/*
 * Empty base type letting blank and real maker entries share one list.
 */
package com.evteria.knights.ui.developer.makers.model;

public class MakerItem {
}
