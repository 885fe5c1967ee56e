/*
 * Holds the parameters of one view-bound image load; ImageLoader.enqueue builds it and its handler
 * reads it from a message. The fields have no setters, so a request does not change after it is
 * built. The view and the callback are held through weak references, so a queued request does not
 * keep them alive. Either reference is null when the matching argument was null.
 */
package com.evteria.knights.image;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.widget.RecyclerImageView;

import java.lang.ref.WeakReference;

public class ImageLoadRequest {
    private ImageUrl imageRef;
    private Transformation transform;
    private WeakReference<RecyclerImageView> viewRef;
    /**
     * 0 means no placeholder or error image is set.
     */
    private int errorResId;
    private Object tag;
    /**
     * The loader passes this value to Picasso's rotate, so it is a rotation angle in degrees, and
     * 0 leaves the image unrotated.
     */
    private float scale=0.f;
    private WeakReference<ImageLoader.LoadCallback> callbackRef;
    private Picasso.Priority priority;



    protected ImageLoadRequest(ImageUrl imageRef, RecyclerImageView view, Transformation transform, int errorResId, Picasso.Priority priority, Object tag, float scale, ImageLoader.LoadCallback callback) {
        this.imageRef = imageRef;
        this.transform = transform;
        if(view != null){
            this.viewRef = new WeakReference<RecyclerImageView>(view);
        }
        this.errorResId = errorResId;
        this.tag = tag;
        this.scale = scale;
        if(callback != null){
            this.callbackRef = new WeakReference<ImageLoader.LoadCallback>(callback);
        }
        this.priority = priority;
    }

    public ImageUrl getImageRef() {
        return imageRef;
    }

    public Transformation getTransform() {
        return transform;
    }

    /**
     * Both this reference and its referent can be null, so callers check each one, as the handler
     * does.
     */
    public WeakReference<RecyclerImageView> getViewRef() {
        return viewRef;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Object getTag() {
        return tag;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Null when no callback was given, and the referent can be collected if nothing else holds the
     * callback.
     */
    public WeakReference<ImageLoader.LoadCallback> getCallbackRef() {
        return callbackRef;
    }

    public Picasso.Priority getPriority() {
        return priority;
    }
}
