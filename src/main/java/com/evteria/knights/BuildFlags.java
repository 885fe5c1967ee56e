/*
 * DEBUG is computed once, when the class first loads, so it is true if that happens before
 * KnightsApp has stored its context.
 */
package com.evteria.knights;

public class BuildFlags {
    public static final boolean DEBUG = KnightsApp.isDebugBuild();
}
