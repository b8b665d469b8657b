package com.baidu.duer.extend.swan.component.impl.svg;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.baiduandroidsvg.SVG;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an SVG document from a stream; one that does not parse is left to Glide's other decoders.
 */
public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options)
            throws IOException {
        return new SimpleResource<>(SVG.getFromInputStream(source));
    }
}
