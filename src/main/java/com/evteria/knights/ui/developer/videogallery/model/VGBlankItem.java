/*
 * Marker item that the adapter places at both ends of a non-empty list; it carries no data.
 */
package com.evteria.knights.ui.developer.videogallery.model;

public class VGBlankItem extends VGItem {


}
