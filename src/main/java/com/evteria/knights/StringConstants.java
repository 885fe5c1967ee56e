/*
 * Holds shared strings as non-final statics, so any code can reassign them; separator is "&".
 */
package com.evteria.knights;

public class StringConstants {
    // 将分隔符定义为&
    public static String separator = "&";
    public static String emptyString = "";
}
