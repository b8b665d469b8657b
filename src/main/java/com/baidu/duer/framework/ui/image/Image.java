package com.baidu.duer.framework.ui.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class Image {
    /**
     * Every call below goes through this provider; setsImageProvider swaps it for all later loads.
     */
    private static IImageLoaderProvider sImageProvider = new UiImageLoaderProvider();

    /**
     * Set the image provider.
     *
     * @param provider Provides settings for image loading.
     */
    public static void setsImageProvider(IImageLoaderProvider provider) {
        Image.sImageProvider = provider;
    }

    /**
     * Load the image in url into imageView
     *
     * @param iv  Target ImageView
     * @param url The url of image
     */
    public static void loadImage(ImageView iv, String url) {
        // iv must not be null, since the context is taken from it. This form uses no placeholder,
        // a transparent error drawable and no rounding.
        Image.sImageProvider.loadImage(iv.getContext(), iv, url, 0, new ColorDrawable(Color.TRANSPARENT), 0);
    }

    /**
     * Unlike the two-argument form, this passes a null error drawable.
     */
    public static void loadImage(ImageView iv, String url, float cornerRadius) {
        Image.sImageProvider.loadImage(iv.getContext(), iv, url, 0, null, cornerRadius);
    }

    public static void loadImage(ImageView iv, String url, int placeholderResId,
                                 float cornerRadius) {
        Image.sImageProvider.loadImage(iv.getContext(), iv, url, placeholderResId, null,
                cornerRadius);
    }

    public static void loadImage(ImageView iv, String url, Drawable errorDrawableResId,
                                 float cornerRadius) {
        Image.sImageProvider.loadImage(iv.getContext(), iv, url, 0, errorDrawableResId,
                cornerRadius);
    }

    /**
     * The Object-based overloads all pass a size of 0 by 0 and no listener; they differ only in
     * the radius and the boolean.
     */
    public static void loadImage(Object context, ImageView imageView, Object url,
                                 int placeholderId) {
        Image.sImageProvider.loadImage(context, imageView, url, placeholderId, 0, false, 0, 0, null);
    }

    public static void loadCircleCrop(Object context, ImageView imageView, Object url,
                                      int placeholderId) {
        // Same as the loadImage above, except that true is passed for isCenterCrop.
        Image.sImageProvider.loadImage(context, imageView, url, placeholderId, 0, true, 0, 0, null);
    }

    /**
     * Load the image in url into imageView use RoundedCorners
     *
     * @param context       The context of the life cycle
     * @param imageView     target ImageView
     * @param url           the url of image
     * @param placeholderId the Default diagram
     * @param radius        radius
     */
    public static void loadRoundedCorners(Object context, ImageView imageView, Object url,
                                          int placeholderId, int radius) {
        Image.sImageProvider.loadImage(context, imageView, url, placeholderId, radius, false, 0, 0, null);
    }

    /**
     * Clear Memory Cache
     *
     * @param context Application Context
     */
    public static void clearMemory(Context context) {
        Image.sImageProvider.clearMemory(context);
    }

}
