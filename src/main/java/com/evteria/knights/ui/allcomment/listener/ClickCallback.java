/*
 * One-method hook the comment widgets call just before opening another screen.
 */
package com.evteria.knights.ui.allcomment.listener;

/**
 * 主要是为了确认点击时间发生时，外部能做一些其他的处理
 */
public interface ClickCallback {
    public void onAction();
}
