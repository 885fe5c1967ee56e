/*
 * Singleton around a Picasso instance with its own LRU memory cache that loads images into
 * RecyclerImageView widgets or hands bitmaps to callbacks. View-bound loads are packed into an
 * ImageLoadRequest and posted to a handler. The handler drops the load when the view already has
 * an equal ImageUrl; otherwise it stores the URL on the view, cancels Picasso requests bound
 * directly to the view and starts a new load into an ImageTarget. Targets stay in pendingTargets
 * until they finish, because Picasso holds targets only weakly. Path loads skip the handler and
 * bypass the memory cache.
 */
package com.evteria.knights.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageLoader {

    private static String TAG = "PicassoLoader";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ImageLoader instance;

    private boolean loggingEnabled = false;
    /**
     * Shared by all requests and read when a target completes, so a later load call changes the
     * background that earlier in-flight loads will apply.
     */
    private int backgroundResId = 0;

    private Picasso picasso;
    private LruCache memoryCache;

    /**
     * Strong references to in-flight targets. An entry is removed in onBitmapFailed, or in
     * onBitmapLoaded when the bitmap is non-null.
     */
    private List<Target> pendingTargets;

    /**
     * Field initialisers run before the constructor body, so context is set before the Picasso
     * builder uses it.
     */
    private Context context = KnightsApp.getAppContext();

    /**
     * new Handler() binds to the looper of the thread that creates the singleton, so the first
     * getInstance call must come from a looper thread, and every request is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // what 1 marks an ImageLoadRequest posted by enqueue.
            if (msg.what == 1 && msg.obj != null) {
                ImageLoadRequest request = (ImageLoadRequest) msg.obj;

                if (request.getImageRef() != null
                        && request.getViewRef() != null
                        && request.getViewRef().get() != null) {
                    ImageUrl url = request.getImageRef();
                    RecyclerImageView view = request.getViewRef().get();

                    // Equal URLs mean the view already shows or is loading this image, so the
                    // request is dropped without reloading.
                    if (!url.equals(view.getImage())) {
                        // The URL is stored before loading so that ImageTarget.onBitmapLoaded can
                        // compare it with the view's current URL when the result arrives.
                        view.setImage(url);
                        // Cancels Picasso requests that load straight into this view, such as a
                        // placeholder load from setPlaceholder.
                        picasso.cancelRequest(view);
                        Object tag = request.getTag();
                        float scale = request.getScale();
                        RequestCreator requestCreator = picasso.load(url.getUrl()).rotate(scale);
                        if(tag != null){
                            requestCreator.tag(tag);
                        }
                        // Type 1 marks a target that is bound to a view.
                        ImageTarget target = new ImageTarget(view, 1);
                        target.setImageRef(url);
                        if (request.getCallbackRef() != null) {
                            target.setCallback(request.getCallbackRef().get());
                        }
                        pendingTargets.add(target);
                        Transformation transformation = request.getTransform();
                        if (transformation != null) {
                            requestCreator.transform(transformation);
                        }
                        int errorResId = request.getErrorResId();
                        if (errorResId != 0) {
                            // One resource serves as both the placeholder and the error image.
                            requestCreator.placeholder(errorResId).error(errorResId);
                        }

                        requestCreator.priority(request.getPriority()).into(target);
                    }

                }
            }
        }
    };


    private ImageLoader() {
        try {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.defaultBitmapConfig(Bitmap.Config.ARGB_8888);
            memoryCache = new LruCache(context);
            builder.memoryCache(memoryCache);
            picasso = builder.build();
        }catch (IllegalStateException e){
            LogFacade.error("", "", e);
        }
        pendingTargets = Collections.synchronizedList(new ArrayList<Target>());
    }

    public static ImageLoader getInstance(){
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void load(ImageUrl url, RecyclerImageView view, int errorResId) {
        // Clears the shared background, so targets finishing after this call set no background
        // resource.
        backgroundResId = 0;
        this.enqueue(url, view, null, errorResId, Picasso.Priority.NORMAL, null, 0.0f,null);
    }
    public void loadWithBackground(ImageUrl url, RecyclerImageView view, int errorResId, int bgResId) {
        // bgResId is applied by every target that completes after this call, not only by this
        // load's target.
        backgroundResId = bgResId;
        this.enqueue(url, view, null, errorResId, Picasso.Priority.NORMAL, null, 0.0f,null);
    }


    public void loadWithTransform(ImageUrl url, RecyclerImageView view, Transformation
            transformation, int errorResId) {
        backgroundResId = 0;
        // Transformed loads run at HIGH priority, while plain loads run at NORMAL.
        this.enqueue(url, view, transformation, errorResId, Picasso.Priority.HIGH, null, 0.0f,null);
    }

    public void loadWithTransformScale(ImageUrl url, RecyclerImageView view, Transformation
            transformation, int errorResId, float scale) {
        backgroundResId = 0;
        this.enqueue(url, view, transformation, errorResId, Picasso.Priority.HIGH, null, scale,null);
    }



    public void loadWithCallback(ImageUrl url, RecyclerImageView view, int defaultRes, LoadCallback callback) {

        // Unlike the other view loads, this leaves backgroundResId as the previous call set it.
        // The request holds the callback only weakly, so the caller must keep it referenced.
        this.enqueue(url, view, null, defaultRes, Picasso.Priority.HIGH, null, 0.0f, callback);
    }

    public void enqueue(ImageUrl url, RecyclerImageView view, Transformation
            transformation, int errorResId, Picasso.Priority priority, Object tag, float
            scale, LoadCallback callback) {
        // With a null url, the view shows the error resource and its stored URL is cleared, so a
        // later load of any URL is not dropped as a duplicate. A null view makes the call do
        // nothing.
        if (url != null && view != null) {
            if (loggingEnabled) {
                LogFacade.debug(TAG, "PicassoLoad path=" + url.getUrl());
            }
            ImageLoadRequest request = new ImageLoadRequest(url, view, transformation, errorResId, priority,tag,scale,callback);
            Message message = Message.obtain();
            message.what = 1;
            message.obj = request;
            // Posting defers the load to the handler's looper, even when the caller is already on
            // that thread.
            handler.sendMessage(message);
        } else if (view != null) {
            view.setImage(null);
            view.setImageResource(errorResId);
        }
    }

    public void release(){
        // Drops queued requests that have not been handled and empties the memory cache. Loads
        // already started in Picasso, and pendingTargets, are left as they are.
        handler.removeCallbacksAndMessages(null);
        memoryCache.clear();
        System.gc();
    }

    public void loadPath(String path, LoadCallback callback){
        this.loadPathWithOptions(path,null,callback,null,null);
    }
    public void loadPathWithOptions(String path, Transformation transformation, LoadCallback callback, Object tag, String memoryLru) {
        if(!TextUtils.isEmpty(path)) {
            if (loggingEnabled) {
                LogFacade.debug(TAG, "path=" + path);
            }
            RequestCreator requestCreator = picasso.load(path);
            // Type 2 with no view: the result goes only to the callback, together with the given
            // tag.
            ImageTarget target = new ImageTarget(null, 2);
            target.setCallback(callback);
            target.setTag(tag);
            pendingTargets.add(target);
            if (transformation != null) {
                requestCreator.transform(transformation);
            }
            if(!TextUtils.isEmpty(memoryLru)) {
                requestCreator.stableKey(memoryLru);
            }
            try {
                // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of the
                // cache, so path loads are never served from memory.
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[]{MemoryPolicy.NO_STORE});
                requestCreator.priority(Picasso.Priority.HIGH).into(target);
            }catch (Throwable e){
                LogFacade.error("", "", e);
            }
        }
    }

    public void setPlaceholder(RecyclerImageView view, int resourceId){
        this.setPlaceholderWithCallback(view, resourceId,null);
    }

    public void setPlaceholderWithCallback(RecyclerImageView view, int resourceId, LoadCallback callback){
        if (view != null){
            // Both image slots are cleared before the resource is loaded straight into the view.
            view.setImageBitmap(null);
            view.setImageDrawable(null);
            picasso.load(resourceId).into(view, callback != null ? new Callback() {
                @Override
                public void onSuccess() {
                    // Placeholder results report a fixed string as the tag and a null bitmap.
                    callback.onSuccess("com.evteria.knights.picasso.PicassoLoader.bindPlaceHolderWithCallback(...)", null);
                }

                @Override
                public void onError() {
                    callback.onError("com.evteria.knights.picasso.PicassoLoader.bindPlaceHolderWithCallback(...)");
                }
            }:null);
        }
    }

    /**
     * Load target that binds the result to the view (unless it is a path-only load)
     * and forwards it to the callback.
     */
    public class ImageTarget implements Target {

        private RecyclerImageView view;
        /**
         * 1 for view-bound loads from the handler, 2 for path loads that only notify the callback.
         */
        private int type;
        /**
         * The URL the view was given when this load started, or null for path loads.
         */
        private ImageUrl imageRef;
        private LoadCallback callback;
        private Object tag;


        public ImageTarget(RecyclerImageView view, int type) {
            this.view = view;
            this.type = type;
        }

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        public void setTag(Object tag){
            this.tag = tag;
        }

        public void setImageRef(ImageUrl url) {
            this.imageRef = url;
        }


        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // A null bitmap is ignored and leaves the target in pendingTargets.
            if(bitmap != null) {
                pendingTargets.remove(this);
                // Compares references, so the result is applied only if the view still holds the
                // same ImageUrl object. A view rebound to another URL keeps its new image and the
                // callback is not called. For path loads, imageRef is null, so the view is never
                // touched.
                if(imageRef == null || imageRef == view.getImage()) {
                    if(type != 2 && view != null) {
                        view.setImageDrawable(null);
                        // Reads the loader's shared backgroundResId at completion time, not the
                        // value it had when this load was queued.
                        if(backgroundResId > 0) {
                            view.setBackgroundResource(backgroundResId);
                        } else {
                            view.setBackground(null);
                        }
                        view.setImageBitmap(bitmap);
                    }

                    if(this.callback != null) {
                        this.callback.onSuccess(tag, bitmap);
                    }
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Unlike onBitmapLoaded, a failure removes the target and notifies the callback even
            // if the view has since moved to another URL. The error drawable goes into the
            // background.
            pendingTargets.remove(this);
            if (view != null && errorDrawable != null) {
                view.setBackground(errorDrawable);
            }
            if(callback != null) {
                callback.onError(tag);
            }

        }

        @Override
        public void onPrepareLoad(Drawable placeholderDrawable) {
            // The placeholder goes into the background and both image slots are cleared, so the
            // background shows through.
            if (view != null && placeholderDrawable != null) {
                view.setBackground(placeholderDrawable);
                view.setImageBitmap(null);
                view.setImageDrawable(null);
            }

            if(callback != null) {
                // onPlaceholder is called even when there is no placeholder drawable.
                callback.onPlaceholder();
            }

        }

    }

    /**
     * Receives results from ImageTarget. For view-bound loads the tag is null; for path loads it
     * is the tag that was passed in.
     */
    public interface LoadCallback {
        public void onSuccess(Object tag, Bitmap bitmap);
        public void onError(Object tag);

        public void onPlaceholder();
    }
}
