// Stand-in for the Xiaomi video player SDK's video size (com.xiaomi.player, the maker's native
// player, not available here).
package com.xiaomi.player.datastruct;

public class VideoSize {
    public long video_width;
    public long video_height;

    public VideoSize(long videoWidth, long videoHeight) {
        this.video_width = videoWidth;
        this.video_height = videoHeight;
    }
}
