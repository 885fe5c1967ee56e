/*
 * Common type of gallery list entries. It has no members, so the adapter tells kinds apart only by
 * subclass.
 */
package com.evteria.knights.ui.developer.videogallery.model;

public class VGItem {
}
