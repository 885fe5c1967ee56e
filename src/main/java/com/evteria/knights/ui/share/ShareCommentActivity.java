/*
 * Shows one comment (a viewpoint) and turns it into a shareable image. onCreate reads the comment
 * id, starts loader 1 and blocks the screen. The loaded ViewpointInfo fills the views, and a
 * screen-sized game cover is fetched, blurred and cropped into the scroll view's background. Once
 * that background is set, shareComment snapshots the game, user, title and share views, composes
 * them off the main thread with the background and the comment text, and opens the share dialog
 * with the saved image path. The dialogDismissed flag and the content area's enabled state are
 * shared by these steps to block scrolling and taps while work or a dialog is active.
 */
package com.evteria.knights.ui.share;

import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BackgroundTask;
import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.CropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.share.model.ViewpointLoader;
import com.evteria.knights.ui.share.model.ViewpointResult;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.util.ShareImage;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.KnightsScrollView;
import com.evteria.knights.widget.RecyclerImageView;

public class ShareCommentActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        DialogInterface.OnDismissListener,ImageLoader.LoadCallback {

    private KnightsScrollView scrollView;
    private RecyclerImageView gameCover;
    private RecyclerImageView gameIcon;
    private RecyclerImageView avatar;
    private TextView gameName;
    private TextView nickName;
    private TextView playTime;
    private TextView scoreLabel;
    private TextView commentTitle;
    private TextView commentDesc;
    private TextView scoreView;
    private View backButton;
    /**
     * Pixel size passed to the game info and the thumbnail builder when choosing the icon URL.
     */
    private int coverSize;
    private RoundedCornersTransformation roundCornerTransform;
    private ViewpointInfo viewpointInfo;
    private View gameView;
    private View userView;
    private View titleView;
    private View shareView;
    private ViewpointLoader loader;
    /**
     * Path of the composed share image; while it is empty, a tap on the content area composes the
     * image again instead of reopening the dialog.
     */
    private String shareImagePath;
    private EmptyLoadingView loadingView;
    private View contentArea;
    private String commentId;
    /**
     * Holds a template until initViews formats it once into the background thumbnail size
     * parameter.
     */
    private String sizeFormat = "w%sh%s";
    /**
     * While false, the scroll view's touch listener consumes every touch, so scrolling stays
     * blocked during loading and while the share dialog is up.
     */
    private boolean dialogDismissed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share_comment_layout);
        initViews();
        // initViews has already run at this point, so a missing intent or id only closes the
        // screen after the layout is set up.
        if (getIntent() == null) {
            finish();
            return;
        }
        commentId = getIntent().getStringExtra("comment_id");

        if (TextUtils.isEmpty(commentId)) {
            finish();
            return;
        }

        // Loader id 1 is the only id onCreateLoader answers and the one onDestroy tears down.
        getLoaderManager().initLoader(1, null, this);
        loadingView.show();
        // Scrolling and taps stay blocked until shareComment's result or the dialog's dismissal
        // clears them.
        dialogDismissed = false;
        contentArea.setEnabled(false);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }


    private void initViews() {
        scrollView = (KnightsScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the event, so the scroll view never sees it while the
                // flag is false.
                return !dialogDismissed;
            }
        });
        gameCover = (RecyclerImageView) findViewById(R.id.game_cover);
        gameIcon = (RecyclerImageView) findViewById(R.id.game_icon);
        avatar = (RecyclerImageView) findViewById(R.id.avatar);
        gameName = (TextView) findViewById(R.id.game_name);
        nickName = (TextView) findViewById(R.id.nick_name);
        playTime = (TextView) findViewById(R.id.play_time);
        scoreLabel = (TextView) findViewById(R.id.score_label);
        commentTitle = (TextView) findViewById(R.id.comment_title);
        commentDesc = (TextView) findViewById(R.id.comment_desc);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scoreView = (TextView) findViewById(R.id.score);
        coverSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_80);
        // Shared transform for the blurred-size cover thumbnail in populateViews.
        roundCornerTransform = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_14), 3);
        gameView = findViewById(R.id.game_view);
        userView = findViewById(R.id.user_view);
        titleView = findViewById(R.id.title_view);
        shareView = findViewById(R.id.share_view);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        contentArea = findViewById(R.id.content_area);

        contentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first share image is built automatically after the background blur; this tap
                // path rebuilds only if that attempt left no path.
                if (TextUtils.isEmpty(shareImagePath)) {
                    shareComment();
                } else {
                    DialogHelper.showShareDialog(ShareCommentActivity.this, shareImagePath, ShareCommentActivity.this);
                }
            }
        });

        // Uses a tenth of each screen side, so a 1920 by 1080 screen gives "w192h108". The
        // template is replaced here, so this must run only once.
        sizeFormat = String.format(sizeFormat, ScreenInfo.getInstance().getLongSide() / 10, ScreenInfo.getInstance().getShortSide() / 10);
    }

    private void populateViews() {
        // A null load result closes the screen, and so does a missing game info further down,
        // possibly after some views are already filled.
        if (viewpointInfo == null) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(viewpointInfo.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            commentTitle.setText(viewpointInfo.getTitle());
        }
        commentDesc.setText(TextFormatter.stripMentions(viewpointInfo.getContent()));
        int score = viewpointInfo.getScore();
        // A perfect 10 is shown as a bare integer; any other score goes through the float format
        // resource.
        if (score == 10) {
            scoreView.setText(String.valueOf(score));
        } else {
            scoreView.setText(TextFormatter.formatResString(R.string.score_format, new Object[]{(float) score}));
        }
        // Zero means the score falls outside every hint band, so the label is cleared instead of
        // set.
        if (scoreToHintRes(viewpointInfo.getScore()) != 0) {
            scoreLabel.setText(scoreToHintRes(viewpointInfo.getScore()));
        } else {
            scoreLabel.setText("");
        }
        // A zero duration hides the line; otherwise the value is scaled by 1000 before formatting.
        if (viewpointInfo.getPlayDuration() == 0) {
            playTime.setVisibility(View.GONE);
        } else {
            playTime.setVisibility(View.VISIBLE);
            playTime.setText(getResources().getString(R.string.the_impression_after_playing,
                    TextFormatter.formatMinutesOrHours(viewpointInfo.getPlayDuration() * 1000)));
        }
        GameInfo gameInfo = viewpointInfo.getGameInfo();
        if (gameInfo == null) {
            finish();
            return;
        }
        gameName.setText(gameInfo.getGameName());
        String url = gameInfo.getIconUrl(coverSize);
        // Without a ready icon URL, a thumbnail URL is built from the icon key and loaded with no
        // corner rounding.
        if (TextUtils.isEmpty(url)) {
            String imgUrl = ImageUrlBuilder.buildThumbnailUrlBySize(coverSize, gameInfo.getGameIcon());
            ImageLoader.getInstance().load(ImageUrl.create(imgUrl), gameIcon, R.drawable.game_icon_empty);
        } else {
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(url), gameIcon,
                    new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_16), 15), R.drawable.game_icon_empty);
        }

        ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(8, gameInfo.getCoverKey())), gameCover,
                roundCornerTransform, R.drawable.pic_empty);
        // Fetched as a raw bitmap through this activity's LoadCallback, so onSuccess can blur it
        // before use; that blur is what later starts shareComment.
        String backgroundImgUrl = ImageUrlBuilder.buildThumbnailUrlByParam( sizeFormat,gameInfo.getCoverKey());
        ImageLoader.getInstance().loadPath(backgroundImgUrl,this);
        User user = viewpointInfo.getUser();
        if (user != null) {
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUserId(), user.getAvatarVersion(), 7)), avatar,
                    new CircleCropTransformation(), R.drawable.icon_person_empty);
            nickName.setText(user.getNickName());
        }
    }


    /**
     * Must run on the main thread after layout, because it reads each view's drawing cache and
     * expects the scroll view background to be a BitmapDrawable, as blurBackground sets it.
     */
    private void shareComment() {
        gameView.setDrawingCacheEnabled(true);
        gameView.buildDrawingCache();
        // Each cache is copied before caching is disabled, since disabling may release the cached
        // bitmap.
        Bitmap gameBitmap = Bitmap.createBitmap(gameView.getDrawingCache());
        gameView.setDrawingCacheEnabled(false);
        userView.setDrawingCacheEnabled(true);
        userView.buildDrawingCache();
        Bitmap  userBitmap = Bitmap.createBitmap(userView.getDrawingCache());
        userView.setDrawingCacheEnabled(false);
        Bitmap  titleBitmap = null;

        // A hidden title view contributes no bitmap, so null is passed as the third top bitmap.
        if(titleView.getVisibility() == View.VISIBLE){
            titleView.setDrawingCacheEnabled(true);
            titleView.buildDrawingCache();
            titleBitmap = Bitmap.createBitmap(titleView.getDrawingCache());
            titleView.setDrawingCacheEnabled(false);
        }
        shareView.setDrawingCacheEnabled(true);
        shareView.buildDrawingCache();
        Bitmap   shareBitmap = Bitmap.createBitmap(shareView.getDrawingCache());
        shareView.setDrawingCacheEnabled(false);

        BitmapDrawable backgroundDrawable = ((BitmapDrawable)scrollView.getBackground());
        // Copied into a final local so the anonymous task can capture it.
        Bitmap title = titleBitmap;
        BackgroundHandler.getInstance().post(new BackgroundTask<String>() {
            @Override
            public String compute() {
                // Stacks the top snapshots over the blurred background with a 60 percent black
                // tint, adds the share bar at the bottom and the comment text, and returns the
                // saved file path; an empty path is treated as failure.
                return new ShareImage.ShareImageBuilder()
                        .setTopBitmaps(gameBitmap, userBitmap, title).setBackground(backgroundDrawable.getBitmap()).setBackgroundColor(ShareCommentActivity.this.getResources().
                                getColor(R.color.color_black_trans_60)).setBottomBitmaps(new Bitmap[]{shareBitmap}).
                                setText(TextFormatter.stripMentions(viewpointInfo.getContent())).build().compose(ShareCommentActivity.this);
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }

        }, new BackgroundTask.ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                shareImagePath = result;
                loadingView.hide();
                // On failure a toast is shown, the content area is enabled and scrolling is
                // unblocked.
                if(TextUtils.isEmpty(result)){
                    AppUtils.showToastForRes(R.string.share_failed, Toast.LENGTH_SHORT);
                    contentArea.setEnabled(true);
                    dialogDismissed = true;
                }else {
                    contentArea.setEnabled(true);
                    // Scrolling stays blocked while the dialog is open; onDismiss releases it.
                    dialogDismissed = false;
                    DialogHelper.showShareDialog(ShareCommentActivity.this, result, ShareCommentActivity.this);
                }
            }
        });
    }

    /**
     * Maps scores to bands of two points each, for example 7 or 8 gives the A hint and 1 or 2 the
     * D hint. Zero, negatives and values above 10 return 0.
     */
    private int scoreToHintRes(int score) {
        if (score > 8 && score <= 10) {
            return R.string.s_hint;
        } else if (score > 6 && score <= 8) {
            return R.string.a_hint;
        } else if (score > 4 && score <= 6) {
            return R.string.b_hint;
        } else if (score > 2 && score <= 4) {
            return R.string.c_hint;
        } else if (score > 0 && score <= 2) {
            return R.string.d_hint;
        }
        return 0;
    }

    @Override
    public Loader<ViewpointResult> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // Reuses the same loader instance if the manager asks again, keeping the comment id
            // already set.
            if (loader == null) {
                loader = new ViewpointLoader(this, null);
                loader.setViewpointId(commentId);
            }
            return loader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // Cast is needed because the callbacks interface is implemented raw.
        onViewpointLoaded(loader, (ViewpointResult) o);
    }

    public void onViewpointLoaded(Loader<ViewpointResult> loader, ViewpointResult data) {
        // A null result is ignored and leaves the loading view showing; a result with null data
        // closes the screen in populateViews.
        if (data != null) {
            viewpointInfo = data.getData();
            populateViews();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public void onSuccess(Object tag, Bitmap bitmap) {
        // A failed or null bitmap ends the chain here, so no background and no automatic share
        // image are produced.
        if(bitmap!= null){
           blurBackground(bitmap);
        }
    }

    @Override
    public void onError(Object tag) {

    }

    @Override
    public void onPlaceholder() {

    }

    private CropTransformation cropTransformation;
     private void blurBackground(final Bitmap source){
         // Crops to the short side by long side of the screen, matching a portrait full-screen
         // background.
         cropTransformation = new CropTransformation();
         cropTransformation.setWidth(ScreenInfo.getInstance().getShortSide());
         cropTransformation.setHeight(ScreenInfo.getInstance().getLongSide());
         BackgroundHandler.getInstance().post(new BackgroundTask<Drawable>() {
             @Override
             public Drawable compute() {
                 // 25 is the largest radius ScriptIntrinsicBlur accepts. The blur and the crop
                 // (which recycles its input) work on a copy, so the loader's bitmap stays as delivered.
                 Bitmap result = blur(source.copy(source.getConfig(), true), 25);
                 Bitmap resultBitmap = cropTransformation.transform(result);
                 // A null crop makes the result callback skip both the background swap and the
                 // share step.
                 if(resultBitmap == null){
                     return null;
                 }
                 return new BitmapDrawable(getResources(), resultBitmap);
             }

             @Override
             public boolean runOnMainThread() {
                 return true;
             }

         }, new BackgroundTask.ResultCallback<Drawable>() {
             @Override
             public void onResult(Drawable result) {
                 if(result!= null){
                     scrollView.setBackground(result);
                     // The share image is composed only after the blurred background is in place,
                     // since shareComment reads it back from the scroll view.
                     shareComment();
                 }
             }
         });
     }

    /**
     * Blurs in place on the given bitmap and returns that same bitmap. U8_4 matches four 8-bit
     * channels per pixel, and the RenderScript context is destroyed after each call.
     */
    private Bitmap blur(Bitmap originBitmap, float radius) {
        RenderScript renderScript = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(renderScript, originBitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.forEach(output);
        // Writes the blurred pixels back over the input bitmap, which is why the caller passes a
        // copy.
        output.copyTo(originBitmap);
        renderScript.destroy();
        return originBitmap;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Re-enables scrolling once the share dialog closes.
        dialogDismissed = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogFacade.error("onActivityResult requestCode=" + requestCode +",resultCode=" + resultCode);
        // Every result is forwarded to the QQ account manager so it can finish login or share
        // flows it started from this screen.
        QqAccountManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }


}
