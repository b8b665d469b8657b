package com.baidu.duer.extend.swan.component.impl;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops an image to the circle inside it (an image's circle style): Glide's CircleCrop.
 */
public class CircleTransform extends CircleCrop {

    public CircleTransform(Context context) {
        super();
    }
}
