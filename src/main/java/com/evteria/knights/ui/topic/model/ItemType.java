/*
 * Marks whether a list item is a topic or a game.
 */
package com.evteria.knights.ui.topic.model;

public enum ItemType {
    TYPE_TOPIC,
    TYPE_GAME;
}
