/*
 * A settings-style row with a title and either a text value or a round avatar, plus an arrow and a
 * divider. The XML constructor reads the title, row type and divider visibility from attributes;
 * the one-argument constructor leaves the layout's defaults. Callers fill the value with
 * setContentText or setAvatar. They control the arrow through setClickable or setArrowVisibility,
 * and whichever is called last decides.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 个人中心编辑资料的Item
 */

public class PersonalEditItem extends LinearLayout {
    private View arrow;
    private View divider;
    private TextView title;
    private RecyclerImageView avatar;
    private TextView content;


    public PersonalEditItem(Context context) {
        super(context);
        initViews();
    }

    public PersonalEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Attributes are read after initViews, so the child views they change already exist.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditItem);
        // 1: 头像样式, 2: 无箭头
        int type = typedArray.getInt(1, 0);
        // The divider shows unless the attribute turns it off.
        boolean showDivider = typedArray.getBoolean(2, true);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // Type 1 swaps the text value for the avatar and type 2 hides the arrow; any other value
        // keeps the layout as inflated.
        if (type == 1) {
            content.setVisibility(GONE);
            avatar.setVisibility(VISIBLE);
        } else if (type == 2) {
            arrow.setVisibility(GONE);
        }
        setTitleText(typedArray.getString(0));
        typedArray.recycle();


    }

    private void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.wid_personal_edit_item, this);
        setBackgroundResource(R.drawable.bg_transparent_black10_item);
        setOrientation(VERTICAL);

        int dimensionPix = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        setPadding(dimensionPix, 0, dimensionPix, 0);

        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        avatar = (RecyclerImageView) view.findViewById(R.id.avatar);
        arrow = view.findViewById(R.id.arrow_btn);
        divider = view.findViewById(R.id.divider);
    }


    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    public void setAvatar(String uri) {
        // An empty or null URI shows the empty-person placeholder; otherwise the image is
        // circle-cropped, with the same placeholder while it loads.
        if (TextUtils.isEmpty(uri)) {
            ImageLoader.getInstance().setPlaceholder(avatar, R.drawable.icon_person_empty);
        } else {
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(uri), avatar, new CircleCropTransformation(),R.drawable.icon_person_empty);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (clickable) {
            arrow.setVisibility(VISIBLE);
        } else {
            arrow.setVisibility(GONE);
        }
    }

    public void setContentLeftDrawable(int resId){
        content.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        // Puts the drawable to the left of the value text, with padding between them.
        content.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.main_padding_17));
    }

    /**
     * Overload taking a resource id, separate from the framework's drawable setter.
     */
    public void setBackground(int resId){
        this.setBackgroundResource(resId);
    }

    public void setArrowVisibility(int visible){
        arrow.setVisibility(visible);
    }
}
