/*
 * Callbacks for replacing or extending a message list and marking when a load starts and finishes.
 */
package com.evteria.knights.ui.message.callback;

import com.evteria.knights.push.data.PushMsg;

import java.util.List;

/**
 * 推送消息展示接口
 */
public interface PushMessageView {

    public void refreshList(List<PushMsg> list);

    public void appendList(List<PushMsg> list);

    public void onLoadStart();

    public void onLoadFinish();

}
