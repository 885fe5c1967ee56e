// Stand-in for the Xiaomi video player SDK's seeking modes (com.xiaomi.player, the maker's native
// player, not available here).
package com.xiaomi.player.enums;

public enum PlayerSeekingMode {
    PlayerSeekingFastMode
}
