/*
 * Receives item lists either as handler messages or through updateData, and pushes them as a
 * BaseItem array into the attached DiscoveryView.
 */
package com.evteria.knights.ui.explore;

import android.content.Context;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.module.ModuleItemList;
import com.evteria.knights.ui.module.data.BaseItem;

public class DiscoveryPresenter extends BaseContext
{
    private DiscoveryView view;

    public DiscoveryPresenter(Context context, DiscoveryView view)
    {
        super(context);
        this.view = view;
    }

    public void handleMessage(Message message)
    {
        if(message == null)
        {
            return;
        }

        switch (message.what)
        {
            // 152 clears the current items before the new ones are set
            case 152:
                this.view.clearItems();
            // Reached directly for 153 and by fall-through from 152. obj must be a ModuleItemList,
            // and a null or empty list sets nothing, so a 152 message with an empty list just
            // leaves the view cleared.
            case 153:
                ModuleItemList moduleItemList = (ModuleItemList) message.obj;
                if (moduleItemList != null && !moduleItemList.isEmpty())
                {
                    this.view.setItems(moduleItemList.getItems().toArray(new BaseItem[0]));
                }
                break;
            default:

        }
    }

    public void updateData(ModuleItemList moduleItemList)
    {
        // Fills the view only while it shows zero items, so later lists are ignored until the view
        // is cleared.
        if (moduleItemList != null && !moduleItemList.isEmpty() && this.view.getItemCount() == 0)
        {
            this.view.setItems(moduleItemList.getItems().toArray(new BaseItem[0]));
        }
    }

}
