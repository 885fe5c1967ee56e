package com.evteria.knights.ui.allcomment.item;

/**
 * Each viewpoint yields one item of each type, in this order.
 */
public enum ItemType {
    COMMENT_USER,       //用户信息
    COMMENT_CONTENT,    //评论内容
    COMMENT_REPLY,      //回复信息
    COMMENT_EMPTY,      //分割空白块
}
