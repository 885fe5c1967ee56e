/*
 * Page callback that receives one ViewpointInfo through onViewpoint.
 */
package com.evteria.knights.ui.comment.view;

import com.evteria.knights.ui.comment.data.ViewpointInfo;

public interface ViewpointListener extends BaseViewCallback {
    public void onViewpoint(ViewpointInfo info);
}
