/*
 * Rank entry subtype that adds no members, reusing RankUser's fields and equality.
 */
package com.evteria.knights.ui.gameinfo.data;

public class RankUserDetail extends RankUser {
}
