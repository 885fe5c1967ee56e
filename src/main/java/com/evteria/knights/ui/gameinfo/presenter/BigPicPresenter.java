/*
 * Builds one full-size picture page. The constructor inflates the item layout with the application
 * context, binds the two image views through ButterKnife, and makes a tap on the main image finish
 * the given activity. loadPictures then draws the same picture URL twice: a smaller thumbnail goes
 * into the loading view and the size-0 version into the preview view.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class BigPicPresenter {
    protected View rootView;
    @BindView(R.id.preview_img)
    RecyclerImageView recyclerImageView;
    @BindView(R.id.load_img)
    RecyclerImageView loadingImageView;

    public BigPicPresenter(BaseActivity context) {
        // Inflated with no parent, so the caller must attach the view returned by getView()
        // itself.
        rootView = LayoutInflater.from(KnightsApp.getAppContext()).inflate(R.layout.big_pic_item, null);
        ButterKnife.bind(this, rootView);

        recyclerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    context.finish();
                }
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void loadPictures(String pictureUrl, int position) {
        // Position 1 passes 90.0F as the float argument for both images, and every other position
        // passes 0.0F. In both branches the thumbnail gets 10 as its last argument and the full
        // image gets 0.
        if(position == 1){
            ImageUrlBuilder.displayImageWithCorner(loadingImageView, ImageUrlBuilder.buildThumbnailUrlBySize(6, pictureUrl),
                    90.0F, 10);
            ImageUrlBuilder.displayImageWithCorner(recyclerImageView, ImageUrlBuilder.buildThumbnailUrlBySize(0, pictureUrl),
                    90.0F, 0);
        }else {
            ImageUrlBuilder.displayImageWithCorner(loadingImageView, ImageUrlBuilder.buildThumbnailUrlBySize(6, pictureUrl),
                    0.0F, 10);
            ImageUrlBuilder.displayImageWithCorner(recyclerImageView, ImageUrlBuilder.buildThumbnailUrlBySize(0, pictureUrl),
                    0.0F, 0);
        }
    }
}
