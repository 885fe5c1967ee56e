/*
 * Renders a developer header with a circular logo, a name, a country flag and name, and product
 * info, and opens the developer's personal page when the logo is tapped. initViews inflates the
 * layout once, sets a minimum height and creates the circle-crop transform. bind then stores the
 * developer and fills the views, hiding the logo, the flag or the whole info area when their data
 * is empty. The logo click listener reads the field set by bind, so it does nothing until a
 * non-null developer has been bound.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.developer.activity.DeveloperPersonalActivity;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo2;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class GameDeveloperHeadView extends LinearLayout {
    private RecyclerImageView iconView;
    private TextView developerNameView;
    private RecyclerImageView flagView;
    private TextView countryNameView;
    private TextView productInfoView;
    private View infoArea;

    private GameDeveloperInfo2 developerInfo;
    private CircleCropTransformation imageOptions;

    public GameDeveloperHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        View contentView=inflate(getContext(), R.layout.wid_game_developer_head_view,this);
        iconView=(RecyclerImageView)contentView.findViewById(R.id.developer_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(developerInfo!=null){
                    DeveloperPersonalActivity.start(getContext(), developerInfo.getId());
                }
            }
        });
        developerNameView=(TextView)contentView.findViewById(R.id.developer_name);
        flagView=(RecyclerImageView)contentView.findViewById(R.id.flag);
        countryNameView=(TextView)contentView.findViewById(R.id.country_name);
        productInfoView=(TextView)contentView.findViewById(R.id.product_info);
        infoArea=contentView.findViewById(R.id.info_area);

        // Keeps the header at least this tall even when the info area is hidden.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_210));

        imageOptions=new CircleCropTransformation();
    }

    public void bind(GameDeveloperInfo2 developerInfo){
        this.developerInfo=developerInfo;
        if(this.developerInfo!=null){
            // The logo uses the circle crop with a person placeholder; with no logo, the icon is
            // hidden instead of showing the placeholder.
            if(!TextUtils.isEmpty(this.developerInfo.getLogo())){
                ImageUrl imageUrl=ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(1,this.developerInfo.getLogo()));
                ImageLoader.getInstance().loadWithTransform(imageUrl,iconView,imageOptions,R.drawable.icon_person_empty);
            }else{
                iconView.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(this.developerInfo.getCountryFlag())){
                // The flag is loaded without a transform, using a dark placeholder.
                ImageUrl imageUrl=ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(7,this.developerInfo.getCountryFlag()));
                ImageLoader.getInstance().load(imageUrl,flagView,R.drawable.pic_empty_dark);
            }else{
                flagView.setVisibility(GONE);
            }
            // The info area is hidden only when the flag, the country name and the product info
            // are all empty; any one of them keeps it visible.
            if(TextUtils.isEmpty(this.developerInfo.getCountryFlag())
                    &&TextUtils.isEmpty(developerInfo.getCountryName())
                    &&TextUtils.isEmpty(developerInfo.getProductInfo())){
                infoArea.setVisibility(GONE);
            }
            // Text is set even on views that were hidden above.
            developerNameView.setText(developerInfo.getTitle());
            countryNameView.setText(developerInfo.getCountryName());
            productInfoView.setText(developerInfo.getProductInfo());
        }
    }
}
