/*
 * Enumerates the kinds of rows a personal-center list item can be.
 */
package com.evteria.knights.ui.personal.model;

public enum PersonalItemType {
    TYPE_USER, TYPE_PLAY_GAMES, TYPE_COMMENTS, TYPE_STORIES, TYPE_EMPTY, TYPE_HONOR,
    TYPE_HOLYCUP,
}
