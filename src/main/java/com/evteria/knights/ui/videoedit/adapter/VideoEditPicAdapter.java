/*
 * Shows a list of image paths, inflating one wid_video_edit_pic_item per entry. When the bound
 * view is a VideoEditPicItem, it is handed its path string to load.
 */
package com.evteria.knights.ui.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.videoedit.widget.VideoEditPicItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class VideoEditPicAdapter extends BaseListAdapter<String> {
    private LayoutInflater inflater;

    public VideoEditPicAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.wid_video_edit_pic_item, parent, false);
    }

    @Override
    public void bindItemView(View view, int position, String data) {
        if (view instanceof VideoEditPicItem) {
            ((VideoEditPicItem) view).loadImage(data);
        }
    }
}
