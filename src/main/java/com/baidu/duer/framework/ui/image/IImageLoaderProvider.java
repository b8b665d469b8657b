/*
 * Lets callers swap out how images are loaded into ImageViews and how memory caches are cleared.
 */
package com.baidu.duer.framework.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

public interface IImageLoaderProvider {
    void loadImage(Context context, ImageView iv, String url, int placeholderResId,
                   Drawable errorDrawableResId,
                   float cornerRadius);

    /**
     * The request source and model are untyped, so the implementation decides what it accepts.
     */
    void loadImage(Object glRequests, ImageView imageView, Object url, int placeholderId,
                   int radius, boolean isCenterCrop,
                   int width, int height, RequestListener<Drawable> listener);

    void clearMemory(Context context);
}
