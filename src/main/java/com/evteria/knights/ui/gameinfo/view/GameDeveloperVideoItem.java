/*
 * Shows one selectable video thumbnail in a horizontal list: a rounded banner, a title, and a
 * highlight frame with a triangle marker. bind either auto-selects the group or restores the
 * group's stored selected flag, and onItemLongClick selects it when asked. A selection is reported
 * through OnVideoSelectListener with the group's "720" video and its poster URL. setItemSelect
 * writes the flag back into the group, so a later bind of the same group shows the same state.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameVideoGroup;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

public class GameDeveloperVideoItem extends LinearLayout implements OnItemLongClickListener {
    private RecyclerImageView bannerView;
    private RelativeLayout selectArea;
    private TextView titleView;
    private View selectTriangle;

    /**
     * The group currently shown; setItemSelect writes its selected flag, so a group must be bound
     * before setItemSelect is called.
     */
    private GameVideoGroup videoData;
    private int position;

    private RoundedCornersTransformation imageOptions;
    /**
     * Kept per view instance and cleared by every bind, so only the first bind of this view can
     * auto-select.
     */
    private boolean firstLoad=true;

    private OnVideoSelectListener selectListener;
    public GameDeveloperVideoItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(GameVideoGroup videoGroup,int position){
        this.position=position;
        this.videoData=videoGroup;
        if(this.videoData!=null){
            ImageUrl imageUrl=ImageUrl.create( ImageUrlBuilder.buildThumbnailUrlBySize(5,this.videoData.getVideoPic()));
            ImageLoader.getInstance().loadWithTransform(imageUrl,bannerView,imageOptions,R.drawable.pic_empty_dark);
            titleView.setText(videoGroup.getTitle());
            // the first item is selected automatically the first time it is bound
            if(firstLoad&&position==0){
                setItemSelect(true);
                firstLoad=false;
                if(selectListener!=null){
                    selectListener.onVideoSelected(position,this.videoData.findVideo("720"),videoGroup.getVideoPic());
                }
            }else{
                // A recycled view uses the stored flag: a view first bound at position 3 and later
                // at position 0 is not auto-selected.
                setItemSelect(videoGroup.getSelected());
            }
            firstLoad=false;
        }
    }

    public void setVideoSelectListener(OnVideoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        bannerView=(RecyclerImageView)findViewById(R.id.banner);
        selectArea=(RelativeLayout)findViewById(R.id.select_area);
        titleView=(TextView)findViewById(R.id.title);
        selectTriangle=findViewById(R.id.select_triangle);

        imageOptions=new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_8),15);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The listener receives the position passed in here, not the one stored by bind.
        if(videoData!=null){
            setItemSelect(true);
            if(selectListener!=null){
                selectListener.onVideoSelected(position,videoData.findVideo("720"),videoData.getVideoPic());
            }
        }
    }

    public void setItemSelect(boolean selected){
        if(selected){
            // The selected state shows the framed background and the triangle; the unselected
            // state clears the background and makes the triangle INVISIBLE, so the layout keeps
            // its space.
            selectArea.setBackgroundResource(R.drawable.bg_corner_8_stroke_ffda44);
            selectTriangle.setVisibility(VISIBLE);
        }else{
            selectArea.setBackground(null);
            selectTriangle.setVisibility(INVISIBLE);
        }
        videoData.setSelected(selected);
    }

    /**
     * GameDeveloperVideoView implements this and is set on every item its adapter creates.
     */
    public interface OnVideoSelectListener{
        public void onVideoSelected(int position, GameInfoData.VideoInfo videoInfo,String poterUrl);
    }
}
