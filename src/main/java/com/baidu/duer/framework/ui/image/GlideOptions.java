package com.baidu.duer.framework.ui.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type Glide's annotation processor generates for ImageGlideModule (committed,
 * annotation processing is off). ImageGlideModule adds no GlideExtension, so it is RequestOptions
 * under its own type, which GlideRequests keeps its options in.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
