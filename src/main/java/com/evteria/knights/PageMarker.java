package com.evteria.knights;

/**
 * 标记接口
 */
public interface PageMarker {
}
