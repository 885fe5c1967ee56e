/*
 * The two output modes a LogConfig can report; new configs start in FULL.
 */
package com.evteria.knights.logging;

public enum LogMode {
    FULL(),
    NONE();
}
