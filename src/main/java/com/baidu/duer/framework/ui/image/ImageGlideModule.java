/*
 * Sets app-wide Glide defaults. Every request starts from options that prefer 16-bit RGB_565
 * decoding and forbid hardware bitmaps, which keeps the decoded pixels readable and transformable
 * in software.
 */
package com.baidu.duer.framework.ui.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide配置项
 * 用于定制化配置Glide
 */
@GlideModule
public final class ImageGlideModule extends AppGlideModule {

  @Override
  public void applyOptions(@NonNull final Context context, @NonNull final GlideBuilder builder) {
    super.applyOptions(context, builder);
    //Uses less memory, but high enough quality for most explicit images
    builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565)
            .disallowHardwareConfig());
  }
}
