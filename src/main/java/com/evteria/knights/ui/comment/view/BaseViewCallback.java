/*
 * Empty interface that extends PageMarker and adds no methods.
 */
package com.evteria.knights.ui.comment.view;

import com.evteria.knights.PageMarker;

public interface BaseViewCallback extends PageMarker {
}
