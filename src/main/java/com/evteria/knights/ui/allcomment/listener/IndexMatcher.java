/*
 * Tests a position against a rule, given the position and an item count.
 */
package com.evteria.knights.ui.allcomment.listener;

public interface IndexMatcher {
    boolean matches(int index, int count);
}
