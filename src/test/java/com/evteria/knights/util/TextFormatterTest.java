/*
 * Checks the short duration text for a span of whole days and for one under a minute.
 */
package com.evteria.knights.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The short countdown text (tavern events, friend-invite tasks).
 */
@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    @Test
    public void wholeDaysShowNoMinute() {
        assertEquals("2d", TextFormatter.formatDurationShort(2 * 24 * 3600 * 1000L));
        // Twenty seconds is expected to give "1m", so a nonzero span below a minute still shows
        // one minute.
        assertEquals("1m", TextFormatter.formatDurationShort(20 * 1000L));
    }
}
