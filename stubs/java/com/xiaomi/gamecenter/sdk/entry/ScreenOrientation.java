// Stand-in for the Mi game SDK's com.xiaomi.gamecenter.sdk.entry.ScreenOrientation.
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    vertical,
    horizontal
}
