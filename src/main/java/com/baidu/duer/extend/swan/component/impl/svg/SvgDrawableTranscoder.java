/*
 * Converts a decoded SVG resource into a drawable Glide can display. The SVG is rendered into an
 * android.graphics.Picture, and that picture is wrapped in a PictureDrawable and returned as a
 * SimpleResource.
 */
package com.baidu.duer.extend.swan.component.impl.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.baiduandroidsvg.SVG;

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
        SVG svg = toTranscode.get();
        // Each transcode call renders again and keeps nothing between calls.
        Picture picture = svg.renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        // SimpleResource does no pooling, so releasing it recycles nothing.
        return new SimpleResource<>(drawable);
    }
}
