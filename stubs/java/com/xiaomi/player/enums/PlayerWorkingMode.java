// Stand-in for the Xiaomi video player SDK's working modes (com.xiaomi.player, the maker's native
// player, not available here).
package com.xiaomi.player.enums;

public enum PlayerWorkingMode {
    PlayerWorkingLipSyncMode
}
