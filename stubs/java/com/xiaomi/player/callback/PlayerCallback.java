// Stand-in for the Xiaomi video player SDK's event callback (com.xiaomi.player, the maker's native
// player, not available here): the events MediaPlayerImpl listens to.
package com.xiaomi.player.callback;

import com.xiaomi.player.datastruct.VideoSize;

public interface PlayerCallback {
    void onAudioRenderingStart();

    void onVideoRenderingStart();

    void onStartBuffering();

    void onStartPlaying();

    void onPlayerStarted();

    void onPlayerStoped();

    void onPlayerPaused();

    void onPlayerResumed();

    void onSeekCompleted();

    void onStreamEOF();

    void onOpenStreamFailed();

    void onVideoSizeChanged(VideoSize videoSize);
}
