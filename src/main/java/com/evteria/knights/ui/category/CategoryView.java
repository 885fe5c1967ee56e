package com.evteria.knights.ui.category;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.category.model.CategoryBaseModel;

/**
 * 分类标签页中列表中获取游戏的接口。
 */
public interface CategoryView extends PageMarker {

    /**
     * 显示类别列表数据。
     */
    void showCategories(CategoryBaseModel[] categories);

    /**
     * 加载类别数据。
     */
    void onLoadStart();
}
