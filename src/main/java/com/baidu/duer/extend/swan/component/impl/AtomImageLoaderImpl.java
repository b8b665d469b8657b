/*
 * Loads images for the atom engine with Glide. loadImage turns the builder's settings into Glide
 * request options (placeholder, which also serves as the fallback, error image, circle crop and
 * fixed size) and attaches a listener that reports failure text or the ready drawable to the
 * engine's listener. Animated results are wrapped in a delegate, APNG or GIF, that carries the
 * requested loop count. The image goes into the builder's ImageView when one is given, otherwise
 * into a target that ignores the result, so it reaches the caller only through the listener. The
 * clearMemory methods act on the Glide instance of the stored context.
 */
package com.baidu.duer.extend.swan.component.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.atomlibrary.imageloader.AtomImageLoaderBuilder;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderInterface;
import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.OnImageLoadListener;
import com.baidu.duer.extend.swan.component.impl.svg.SvgSoftwareLayerSetter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.FrameAnimationDrawable;

/**
 * 原子引擎的图片加载实现，使用glide库
 */
public class AtomImageLoaderImpl implements AtomImageLoaderInterface {
    private Context mContext;
    public AtomImageLoaderImpl(Context context) {
        mContext = context;
    }

    @Override
    public void loadImage(final AtomImageLoaderBuilder builder,
                          final OnImageLoadListener imageLoadListener) {
        RequestOptions options = new RequestOptions();
        // A resource id of 0 means none was given; the same placeholder is also shown when the URL
        // is null, via the fallback.
        if (builder.getPlaceHolder() != 0) {
            options.placeholder(builder.getPlaceHolder());
            options.fallback(builder.getPlaceHolder());
        }

        if (builder.getFailHolder() != 0) {
            options.error(builder.getFailHolder());
        }
        if (builder.isCircle()) {
            options.transform(new CircleTransform(builder.getContext()));
        }
        if (builder.getImageSize() != null) {
            options.override(builder.getImageSize().width, builder.getImageSize().height);
        }
        RequestBuilder<Drawable> drawableRequestBuilder =
                Glide.with(builder.getContext()).load(builder.getUrl())
                        .apply(options)
                        .listener(new SvgSoftwareLayerSetter() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                                    target, boolean isFirstResource) {
                                // The base SVG listener's handling runs only for requests marked
                                // as SVG.
                                if (builder.isSVG()) {
                                    super.onLoadFailed(e, model, target, isFirstResource);
                                }
                                if (imageLoadListener != null) {
                                    // The listener receives the exception text, or a fixed message
                                    // when Glide gives no exception.
                                    imageLoadListener.onFail(e == null ? "Glide Image Load Fail" : e.toString());
                                }
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                // Returning false lets Glide go on with its own failure handling,
                                // such as setting the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                                    target, DataSource dataSource, boolean isFirstResource) {
                                if (builder.isSVG()) {
                                    super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                                }
                                GifDrawableInterface gifDrawable = null;
                                // APNG frames and Glide GIFs get their own delegates; any other
                                // drawable is passed on with a null animation handle.
                                if (resource instanceof FrameAnimationDrawable) {
                                    gifDrawable = new APNGDrawableDelegate((FrameAnimationDrawable) resource);
                                } else if (resource instanceof GifDrawable) {
                                    gifDrawable = new GifDrawableDelegate((GifDrawable) resource);
                                }
                                // Only a positive play count is applied; 0 or a negative count
                                // keeps the drawable's own looping.
                                if (gifDrawable != null && builder.getGifPlayCount() > 0) {
                                    gifDrawable.setLoopCount(builder.getGifPlayCount());
                                }
                                if (imageLoadListener != null) {
                                    imageLoadListener.onReady(resource, gifDrawable);
                                }
                                // Returning false lets Glide still deliver the drawable to the
                                // target.
                                return false;
                            }
                        });
        if (builder.getImageView() != null) {
            drawableRequestBuilder.into(builder.getImageView());
        } else {
            // With no ImageView the target discards the result, so the listener above is the only
            // consumer.
            drawableRequestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }
            });
        }

    }


    @Override
    public void clearMemory() {
        Glide.get(mContext).clearMemory();
    }

    @Override
    public void clearMemory(View host) {
        // Clears the Glide request bound to the given view, using the constructor's context rather
        // than the view's.
        Glide.with(mContext).clear(host);

    }

    @Override
    public void destroy(Context context) {
    }

}
