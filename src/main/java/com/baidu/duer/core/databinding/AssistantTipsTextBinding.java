/*
 * Binds the assistant_tips_text layout, an image and a tips text view on a RelativeLayout root, to
 * typed fields. Inflate creates the tree and passes it to bind. Bind resolves each view and throws
 * a NullPointerException with the resource name of the first one that is absent.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantTipsTextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView image;

    /**
     * The root itself, under its id name; getRoot returns this same object.
     */
    @NonNull
    public final RelativeLayout tips;

    @NonNull
    public final TextView tvTips;

    private AssistantTipsTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
            @NonNull RelativeLayout tips, @NonNull TextView tvTips) {
        this.rootView = rootView;
        this.image = image;
        this.tips = tips;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AssistantTipsTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AssistantTipsTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the parent shape the layout parameters.
        // A true attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.assistant_tips_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AssistantTipsTextBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The image is looked up before the root is cast, so a missing image is reported even
            // when the root is not a RelativeLayout. If the image is present, the cast throws
            // ClassCastException for a wrong root type before tvTips is checked.
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            RelativeLayout tips = (RelativeLayout) rootView;

            id = R.id.tvTips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            return new AssistantTipsTextBinding((RelativeLayout) rootView, image, tips, tvTips);
        }
        // id holds whichever of image or tvTips failed, since each assignment to id comes before
        // its lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
