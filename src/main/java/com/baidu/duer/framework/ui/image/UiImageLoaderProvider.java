/*
 * Implements the image-loader interface on the generated Glide API, with two load paths. The typed
 * path gets a request manager from the host object and starts a request on the model's exact type.
 * It then adds a placeholder, rounding, circle crop, error, fallback and listener only for the
 * arguments that are set, and loads into the view with full disk caching. The URL path always
 * applies its own rounding transform. It loads into a target that reports timing to the statistics
 * singleton once the drawable is set.
 */
package com.baidu.duer.framework.ui.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.duer.commons.dcs.StatisticUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.net.URL;

/**
 * glide实现的图片加载工具类
 */
public class UiImageLoaderProvider implements IImageLoaderProvider {
  /**
   * Delegates unchanged. A zero resource id or a zero round means that option is left off the
   * request.
   */
  @Override
  public void loadImage(@NonNull final Object host, @NonNull final ImageView imageView, final
  @NonNull Object model, @DrawableRes final int placeholderResId, @Dimension final int round,
                        final boolean circleCrop, @DrawableRes final int errorResId, @DrawableRes
          final int fallbackResId, @Nullable final RequestListener<Drawable> listener) {
    loadImageImpl(host, imageView, model, placeholderResId, round, circleCrop, errorResId, fallbackResId,
        listener);
  }

  @Override
  public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @Nullable String url,
                        @DrawableRes int placeHolderResId, @Nullable Drawable placeHolderDrawable, float round) {
    loadImageImpl(context, imageView, url, placeHolderResId, placeHolderDrawable, round);

  }

  @Override
  public void clearMemory(@NonNull Context context) {
    GlideApp.get(context).clearMemory();
  }

  private void loadImageImpl(@NonNull Context context, @NonNull ImageView imageView, @Nullable String url, @DrawableRes int placeHolderResId, @Nullable Drawable placeHolderDrawable, float round) {
    // The built-in placeholder is set first so that a caller's drawable or resource id below can
    // replace it. A drawable wins over a resource id, and if neither is given the built-in one
    // stays.
    GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(url)
        .placeholder(com.baidu.duer.core.R.drawable.image_loader_placeholder)
        .centerInside();
    if (placeHolderDrawable != null) {
      glideRequest.placeholder(placeHolderDrawable);
    } else if (placeHolderResId != 0) {
      glideRequest.placeholder(placeHolderResId);
    }
    // Each load gets its own transform, so no other load changes its radius. A round of 0 or
    // less leaves the corners square.
    GlideRoundTransform roundTransform = new GlideRoundTransform();
    if (round > 0.0f) {
      roundTransform.setRadius(round);
    }
    glideRequest.apply(RequestOptions.bitmapTransform(roundTransform))
        .into(new ImageTarget(imageView, StatisticUtil.getInstance().duerResultT));
  }

  private void loadImageImpl(@NonNull final Object host, @NonNull final ImageView imageView, final
  @NonNull Object model, @DrawableRes final int placeholderResId, @Dimension final int round, final
                             boolean circleCrop, @DrawableRes final int errorResId,
                             @DrawableRes final int fallbackResId, @Nullable final RequestListener<Drawable>
                                     listener) {
    // Throws IllegalArgumentException before any request is built when host is not one of the
    // supported types.
    GlideRequests requests = getGlideRequests(host);
    GlideRequest<Drawable> glideRequest = loadUrl(requests, model);
    if (placeholderResId != 0) {
      glideRequest.placeholder(placeholderResId);
    }
    if (round != 0) {
      glideRequest.transform(new RoundedCorners(round));
    }
    if (circleCrop) {
      glideRequest.transform(new CircleCrop());
    }
    if (errorResId != 0) {
      glideRequest.error(errorResId);
    }
    if (fallbackResId != 0) {
      glideRequest.fallback(fallbackResId);
    }
    if (listener != null) {
      glideRequest.listener(listener);
    }
    // ALL keeps both the fetched source data and the transformed result in the disk cache.
    glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
    glideRequest.into(imageView);
  }

  /**
   * Picks the load overload that matches the model's runtime type, and the first matching check
   * wins. For example, an Integer model goes to load(Integer).
   */
  private static GlideRequest<Drawable> loadUrl(GlideRequests requests, Object model) {
    GlideRequest<Drawable> builder;
    if (model instanceof Uri) {
      builder = requests.load((Uri) model);
    } else if (model instanceof Bitmap) {
      builder = requests.load((Bitmap) model);
    } else if (model instanceof URL) {
      builder = requests.load((URL) model);
    } else if (model instanceof Drawable) {
      builder = requests.load((Drawable) model);
    } else if (model instanceof String) {
      builder = requests.load((String) model);
    } else if (model instanceof File) {
      builder = requests.load((File) model);
    } else if (model instanceof Integer) {
      builder = requests.load((Integer) model);
    } else {
      // Only models of none of the listed types reach the generic load(Object), and only this
      // branch adds a 200 ms cross-fade.
      builder = requests.load(model).transition(DrawableTransitionOptions.withCrossFade(200));
    }

    return builder;
  }

  /**
   * 默认支持view\fragment\fragmentActivity\activity\context作为参数
   */
  private static GlideRequests getGlideRequests(Object host) {
    GlideRequests requests;
    // FragmentActivity is tested before Activity because it is a subclass of it, and Activity is
    // tested before Context for the same reason. In the reverse order the wider branch would catch
    // the narrower type and the more specific overload would never be used.
    if (host instanceof View) {
      requests = GlideApp.with((View) host);
    } else if (host instanceof Fragment) {
      requests = GlideApp.with((Fragment) host);
    } else if (host instanceof FragmentActivity) {
      requests = GlideApp.with((FragmentActivity) host);
    } else if (host instanceof Activity) {
      requests = GlideApp.with((Activity) host);
    } else if (host instanceof Context) {
      requests = GlideApp.with((Context) host);
    } else {
      throw new IllegalArgumentException("please use view 、fragment、fragmentActivity、activity、context as the " +
              "argument");
    }
    return requests;
  }

  /**
   * Sets the drawable the same way its base target does, then reports the display time together
   * with the identifier captured when the load started.
   */
  private static final class ImageTarget extends DrawableImageViewTarget {

    private final long mIdentifierTime;

    ImageTarget(ImageView imageView, long identifierTime) {
      super(imageView);
      mIdentifierTime = identifierTime;
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
      // The base call hands the drawable to the view first, so the reported time is taken after
      // the image is set.
      super.onResourceReady(resource, transition);
      StatisticUtil.getInstance().reportImageView(System.currentTimeMillis(), mIdentifierTime);
    }
  }
}
