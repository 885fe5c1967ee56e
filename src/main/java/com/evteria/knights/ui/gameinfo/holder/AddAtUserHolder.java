/*
 * Renders one selectable user row on the add-mention screen: avatar, name and a selected or
 * unselected icon. bindData copies the user id, name and selected flag into fields, which the
 * click handler on the select area later uses to toggle the row. Selecting asks the registered
 * listener through onAdd and changes the icon only if it returns true. Deselecting changes the row
 * at once and reports through onRemove. Views are resolved after inflation, and a listener must be
 * set before the first click.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.holderdata.UserHolderData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 添加At页面用户holder
 */
public class AddAtUserHolder extends LinearLayout implements View.OnClickListener {
    private RecyclerImageView coverView;
    private TextView nameView;

    private long userId;
    private String userName;

    private ImageView selectedIcon;
    private RelativeLayout selectArea;

    /**
     * This is the row's own selection state. onClick updates only this field and the icon, not the
     * bound UserHolderData, so the two can differ after a click until the next bind.
     */
    private boolean selected;

    private UserSelectListener listener;

    public AddAtUserHolder(Context context) {
        super(context);
    }

    public AddAtUserHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (RecyclerImageView)findViewById(R.id.user_cover);
        nameView = (TextView)findViewById(R.id.user_name);
        selectedIcon = (ImageView)findViewById(R.id.selected);
        selectArea = (RelativeLayout)findViewById(R.id.select_area);
        selectArea.setOnClickListener(this);
    }

    public void bindData(UserHolderData data) {
        if (data != null) {
            userId = data.getUserId();
            userName = data.getUserName();
            // An avatar of 0 loads the placeholder drawable directly instead of building an image
            // URL.
            if(data.getAvatar() == 0){
                ImageLoader.getInstance().setPlaceholder(coverView, R.drawable.icon_person_empty);
            } else {
                // Non-zero avatars are fetched by user id and avatar value with a circular crop,
                // and fall back to the empty-person drawable.
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(data.getUserId(), data.getAvatar(),1)), coverView, new CircleCropTransformation(), R.drawable.icon_person_empty);
            }
            nameView.setText(data.getUserName());
            selected = data.isSelected();
            if (selected) {
                selectedIcon.setImageResource(R.drawable.add_at_user_selected);
            } else {
                selectedIcon.setImageResource(R.drawable.add_at_user_unselected);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (selected) {
            selected = false;
            selectedIcon.setImageResource(R.drawable.add_at_user_unselected);
            listener.onRemove(userId);
        } else {
            // The listener decides whether this user may be added; when it returns false, neither
            // the field nor the icon changes.
            boolean canSelect = listener.onAdd(userId, userName);
            if (canSelect) {
                selected = true;
                selectedIcon.setImageResource(R.drawable.add_at_user_selected);
            }
        }
    }

    /**
     * Callback through which the row reports selection changes to its owner, keyed by the user's
     * id; onAdd's return value gates the selection.
     */
    public interface UserSelectListener {
        public boolean onAdd(long uuid, String userName);

        public void onRemove(long uuid);
    }

    public void setListener(UserSelectListener listener) {
        this.listener = listener;
    }
}
