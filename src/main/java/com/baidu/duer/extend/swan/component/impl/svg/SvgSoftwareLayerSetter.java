/*
 * Glide request listener that sets the layer type of the target ImageView. A ready drawable puts
 * the view on a software layer, since drawing Picture-backed drawables can need one. A failed load
 * resets the view to no layer, so the view is not left on a software layer.
 */
package com.baidu.duer.extend.swan.component.impl.svg;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<Drawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The target must be an ImageViewTarget, or this cast throws. A null view is skipped.
        ImageView view = ((ImageViewTarget<Drawable>) target).getView();
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Returning false lets Glide continue its default handling, so the error drawable or error
        // placeholder is still applied to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<Drawable>) target).getView();
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Returning false leaves it to Glide to set the drawable on the target.
        return false;
    }
}
