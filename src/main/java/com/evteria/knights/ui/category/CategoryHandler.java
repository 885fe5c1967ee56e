/*
 * Routes loader messages to a CategoryView: message 152 first calls onLoadStart, 153 goes straight
 * on, and both then show the categories in msg.obj when there are any.
 */
package com.evteria.knights.ui.category;

import android.content.Context;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.category.request.CategoryAllResult;
import com.evteria.knights.ui.category.model.CategoryBaseModel;

/**
 * 类别列表处理器
 */
public class CategoryHandler extends BaseContext {

    private CategoryView listener;

    public CategoryHandler(Context context, CategoryView listener) {
        super(context);
        this.listener = listener;
    }

    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 152:
                listener.onLoadStart();
                break;
            case 153:
                break;
            default:
                return;
        }

        // Other what values have already returned, so only those two reach this cast; obj must be
        // a CategoryAllResult or null.
        CategoryAllResult result = (CategoryAllResult) msg.obj;
        if (result != null && !result.isEmpty()) {
            listener.showCategories(result.getCategories().toArray(new CategoryBaseModel[0]));
        }
    }
}
