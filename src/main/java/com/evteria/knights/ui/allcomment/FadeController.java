/*
 * Scroll fade hooks; startFadeIn receives which fade type to run.
 */
package com.evteria.knights.ui.allcomment;

/**
 * 列表滚动时的淡出/淡入（CommentAllFragment实现）
 */
interface FadeController {
    void startFadeOut();

    void startFadeIn(int whichFadeType);
}
