package com.baidu.duer.extend.swan.component.impl.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;
import com.caverock.baiduandroidsvg.SVG;

import java.io.InputStream;

/**
 * Lets Glide load SVG images (the swan image loader's svg images): a stream decodes to an SVG, drawn
 * into a PictureDrawable by SvgDrawableTranscoder.
 */
@GlideModule
public class SvgModule extends LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }
}
