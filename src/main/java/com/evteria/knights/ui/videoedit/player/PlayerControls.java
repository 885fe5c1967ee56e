/*
 * Declares the controller-widget operations a player screen drives: anchoring to a view, binding a
 * MediaPlayerControl, showing, hiding, enabling and setting progress.
 */
package com.evteria.knights.ui.videoedit.player;

import android.view.View;
import android.widget.MediaController;

public interface PlayerControls {

    /**
     * Set the View to hold some Controller.
     */
    void setAnchorView(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void hide();

    void setProgress(int pos);

}
