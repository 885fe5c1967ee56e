/*
 * A FrameLayout cell that shows one frame image decoded from a file path into its image_view
 * child. The child is looked up in onFinishInflate, so the cell has to come from an XML layout
 * that contains image_view before loadImage is called. The decoded bitmap is recycled when the
 * view leaves the window.
 */
package com.evteria.knights.ui.videoedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evteria.knights.R;

public class VideoEditPicItem extends FrameLayout {

    private Bitmap bitmap;//frame位图
    private ImageView imageView;

    public VideoEditPicItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty or null paths are ignored. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. If
     * decoding fails, decodeFile returns null and the image is cleared.
     */
    public void loadImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(path, options);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) this.findViewById(R.id.image_view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled and the reference dropped on detach, so a later loadImage decodes
        // the file again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
