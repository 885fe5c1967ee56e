/*
 * Callback for a click on a gallery video, with the adapter position of its row.
 */
package com.evteria.knights.ui.developer.videogallery.callback;

import com.evteria.knights.ui.developer.videogallery.model.VGVideo;

public interface VGItemListener {

    void onItemClick(VGVideo item, int position);

}
