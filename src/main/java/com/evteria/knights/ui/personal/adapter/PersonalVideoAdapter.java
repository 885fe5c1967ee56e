/*
 * Shows ViewpointModel entries as video rows inflated from a layout resource. Binding forwards
 * both the model and its list position to PersonalVideoItem.
 */
package com.evteria.knights.ui.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.personal.model.ViewpointModel;
import com.evteria.knights.ui.personal.widget.PersonalVideoItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class PersonalVideoAdapter extends BaseListAdapter<ViewpointModel> {

    /**
     * Created once from the adapter's context in the constructor and reused for every row
     * inflation.
     */
    private LayoutInflater inflater;

    public PersonalVideoAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout params come from the list
        // while leaving the attaching to the list itself.
        return inflater.inflate(R.layout.wid_personal_video_item, parent, false);
    }

    @Override
    public void bindItemView(View itemView, final int position, final ViewpointModel viewpoint) {
        // If the inflated root is not a PersonalVideoItem, the row is left unbound instead of
        // failing on the cast.
        if (itemView instanceof PersonalVideoItem) {
            PersonalVideoItem videoItem = (PersonalVideoItem) itemView;
            videoItem.bindData(viewpoint, position);
        }
    }
}
