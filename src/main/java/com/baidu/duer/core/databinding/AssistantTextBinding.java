/*
 * Binds the assistant_text layout, a LinearLayout holding a title and a content text view, to
 * typed fields. The inflate methods build the tree and hand it to bind. Bind casts the root, looks
 * up both text views, and throws a NullPointerException naming the first one that is absent.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as the root, reached under the root's own id name.
     */
    @NonNull
    public final LinearLayout text;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    private AssistantTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout text,
            @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.text = text;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AssistantTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AssistantTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.assistant_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AssistantTextBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The cast comes first and involves no lookup, so the root must be a LinearLayout or
            // bind fails with ClassCastException.
            LinearLayout text = (LinearLayout) rootView;

            // tvContent is checked before tvTitle, so if both are absent the message names
            // tvContent.
            id = R.id.tvContent;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new AssistantTextBinding((LinearLayout) rootView, text, tvContent, tvTitle);
        }
        // Reached only by a break, with id still holding the id of the failed lookup;
        // getResourceName turns it into a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
