/*
 * Supplies a grid of photo thumbnails that can open a preview or be toggled into a
 * multi-selection. getView binds each photo to a recycled row through a PhotoViewHolder. Only
 * after setMode(1) does getView attach the shared click listener that setMode builds. That
 * listener adds or removes paths in selectedPaths, caps them at maxSelect and reports each change
 * to the SelectionListener. The listener finds paths through view tags that getView writes on
 * every bind, so selection survives row recycling.
 */
package com.evteria.knights.ui.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evteria.knights.R;
import com.evteria.knights.ui.photopicker.activity.ImagePreviewUI;
import com.evteria.knights.ui.photopicker.model.PhotoItem;
import com.evteria.knights.ui.photopicker.util.PhotoImageLoader;
import com.evteria.knights.ui.photopicker.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoItem> photos;
    private int itemSize;
    private View.OnClickListener clickListener;
    private SelectionListener selectionListener;
    private List<String> selectedPaths;

    private boolean multiSelect = false; // 是否有照相機
    private int mode = 0;
    private int maxSelect = 9;

    public PhotoAdapter(Context ctx, List<PhotoItem> photos) {
        this.photos = photos;
        this.context = ctx;
        // Width of one of three columns: screen width minus 4 dp, split three ways. For a 1080 px
        // screen where 4 dp is 12 px, (1080 - 12) / 3 = 356 px, used for both sides of each
        // thumbnail load.
        itemSize = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(
                context, 4)) / 3;
    }

    public int getViewTypeCount() {
        return 2;

    }

    /**
     * The camera entry gets type 0; real photos, and the null returned for an empty list, get type
     * 1.
     */
    public int getItemViewType(int position) {
        return (getPhoto(position) == null || !getPhoto(position).isCamera()) ? 1
                : 0;
    }

    public int getCount() {
        return photos.size();
    }

    public Object getItem(int position) {
        return getPhoto(position);
    }

    public long getItemId(int position) {
        return photos.get(position).getId();
    }

    /**
     * Returns null for a null or empty list; any other index must be in range.
     */
    public PhotoItem getPhoto(int i) {
        return (photos == null || photos.size() == 0) ? null : photos
                .get(i);
    }

    /**
     * With true, a camera PhotoItem with no path is inserted at index 0 of the list given to the
     * constructor, which shifts every photo position by one. With false, only the flag is
     * recorded.
     */
    public void setShowCamera(boolean b) {
        multiSelect = b;
        if (b) {
            PhotoItem pi = new PhotoItem(null);
            pi.setCamera(true);
            photos.add(0, pi);
        }
    }

    public void setMaxSelect(int d) {
        maxSelect = d;
    }

    public void setSelectionListener(SelectionListener l) {
        selectionListener = l;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    private class PhotoViewHolder {
        private ImageView photoView;
        private ImageView checkmark;
        private RelativeLayout selectArea;

        private FrameLayout wrapLayout;
    }

    /**
     * Only mode 1 turns on selection. Calling it again builds a new empty selectedPaths and drops
     * the earlier selection; until it is called, getSelectedPaths returns null.
     */
    public void setMode(int m) {
        mode = m;
        // 進行多選的監聽
        if (mode == 1)
            initClickListener();
    }

    private void initClickListener() {
        selectedPaths = new ArrayList<String>(); // 被選擇的圖片路徑
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.select_area:
                        // The path comes from the checkmark's tag, written in getView, because the
                        // tapped area itself carries no path.
                        String path = v.findViewById(R.id.checkmark)
                                .getTag().toString();
                        // Removal is checked before the cap, so deselecting still works at the
                        // limit. With maxSelect 9 and nine paths chosen, a tenth tap shows the
                        // capacity toast and returns before the listener is told.
                        if (selectedPaths.contains(path)) {
                            v.findViewById(R.id.checkmark).setSelected(
                                    false);
                            selectedPaths.remove(path);
                        } else {
                            if (selectedPaths.size() >= maxSelect) {
                                Toast.makeText(
                                        context,
                                        TextFormatter.formatResString(R.string.msg_maxi_capacity,
                                                maxSelect),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            selectedPaths.add(path);
                            v.findViewById(R.id.checkmark)
                                    .setSelected(true);
                        }
                        if (selectionListener != null)
                            selectionListener
                                    .onSelectionChanged();
                        break;
                    case R.id.imageview_photo:
                        // The photo view's tag holds its path, set in getView in mode 1.
                        String previewPath = v.getTag().toString();
                        ImagePreviewUI.openActivity(context, previewPath);
                        break;
                }
            }
        };

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder photoViewHolder;
        if (convertView == null) {
            photoViewHolder = new PhotoViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_photo_layout, null);
            photoViewHolder.selectArea = (RelativeLayout) convertView
                    .findViewById(R.id.select_area);
            photoViewHolder.photoView = (ImageView) convertView
                    .findViewById(R.id.imageview_photo);
            photoViewHolder.checkmark = (ImageView) convertView
                    .findViewById(R.id.checkmark);
            photoViewHolder.wrapLayout = (FrameLayout) convertView
                    .findViewById(R.id.wrap_layout);
            convertView.setTag(photoViewHolder);
        } else {
            photoViewHolder = (PhotoViewHolder) convertView.getTag();
        }

        // The placeholder is set before the load so a recycled row does not show its previous
        // photo in the meantime.
        photoViewHolder.photoView.setImageResource(R.drawable.pic_empty_dark);
        PhotoItem photoItem = getPhoto(position);
        if (mode == 1) {
            photoViewHolder.photoView.setTag(photoItem.getPath());
            photoViewHolder.photoView.setOnClickListener(clickListener);
            photoViewHolder.checkmark.setVisibility(View.VISIBLE);
            photoViewHolder.checkmark.setTag(photoItem.getPath());
            photoViewHolder.selectArea.setOnClickListener(clickListener);
            // The checkmark state is recomputed from selectedPaths on every bind, because a
            // recycled row may still show another photo's selection.
            if (selectedPaths != null
                    && selectedPaths.contains(photoItem.getPath())) {
                photoViewHolder.checkmark.setSelected(true);
            } else {
                photoViewHolder.checkmark.setSelected(false);
            }
        } else {
            photoViewHolder.checkmark.setVisibility(View.GONE);
        }
        PhotoImageLoader.getInstance().loadImage(photoItem.getPath(),
                photoViewHolder.photoView, itemSize, itemSize);

        return convertView;
    }

    // Listener
    public interface SelectionListener {
        /**
         * Called after each accepted add or remove; getSelectedPaths gives the new contents.
         */
        public void onSelectionChanged();
    }
}
