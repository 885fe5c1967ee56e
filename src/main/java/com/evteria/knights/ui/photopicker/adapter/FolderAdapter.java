/*
 * Supplies the rows of a photo-folder list. Each row shows a folder's name, its photo count, a
 * selection check and a thumbnail of its first photo. getView inflates a row once, keeps its child
 * views in a FolderViewHolder stored as the view's tag, and rebinds that holder each time the list
 * recycles the row.
 */
package com.evteria.knights.ui.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.photopicker.model.PhotoFolder;
import com.evteria.knights.ui.photopicker.util.PhotoImageLoader;
import com.evteria.knights.ui.photopicker.util.ScreenUtils;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    Context context;
    List<PhotoFolder> folders;

    // 取圖片的大小，指定區域後，可以減少圖片的載入量
    int thumbSize;

    public FolderAdapter(Context context, List<PhotoFolder> folders) {
        this.folders = folders;
        this.context = context;
        // 90 dp converted to pixels, used as both width and height of every thumbnail request.
        this.thumbSize = ScreenUtils.dipToPx(context, 90);
    }

    public int getCount() {
        return (folders == null) ? 0 : folders.size();
    }

    public Object getItem(int position) {
        return getFolder(position);
    }

    /**
     * Returns null for a null or empty list. Any other index goes straight to List.get, so it must
     * lie in 0..size-1.
     */
    public PhotoFolder getFolder(int i) {
        return (folders == null || folders.size() == 0) ? null : folders
                .get(i);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder folderViewHolder;
        if (convertView == null) {
            folderViewHolder = new FolderViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_folder_layout, null);
            folderViewHolder.image = (ImageView) convertView
                    .findViewById(R.id.imageview_folder_img);
            folderViewHolder.name = (TextView) convertView
                    .findViewById(R.id.textview_folder_name);
            folderViewHolder.count = (TextView) convertView
                    .findViewById(R.id.textview_photo_num);
            folderViewHolder.check = (ImageView) convertView
                    .findViewById(R.id.imageview_folder_select);
            convertView.setTag(folderViewHolder);
        } else {
            folderViewHolder = (FolderViewHolder) convertView.getTag();
        }

        PhotoFolder folderItem = getFolder(position);
        // A folder that is null or has no photos is not bound, so a recycled row keeps the text
        // and image it showed before.
        if (folderItem != null
                && folderItem.getPhotos() != null
                && folderItem.getPhotos().size() != 0) {
            // The check is hidden first and shown again only for a selected folder, because the
            // recycled view may carry another folder's state.
            folderViewHolder.check.setVisibility(View.GONE);
            folderViewHolder.image.setImageResource(R.drawable.empty_icon); // 載入一個預設圖片
            if (folderItem.isSelected() == true) {
                folderViewHolder.check.setVisibility(View.VISIBLE);
            }
            folderViewHolder.name.setText(folderItem.getName());
            // The count is the number of photos followed by a fixed one-character suffix.
            folderViewHolder.count
                    .setText(folderItem.getPhotos().size() + "\u5f20");
            // Loads over the placeholder set above, scaled to thumbSize on both sides.
            PhotoImageLoader.getInstance().loadImage(
                    folderItem.getPhotos().get(0).getPath(),
                    folderViewHolder.image, thumbSize, thumbSize); // 以相簿的第一張圖片取為Icon

        }
        return convertView;
    }

    private class FolderViewHolder {
        private ImageView image, check;
        private TextView name, count;
    }

}
