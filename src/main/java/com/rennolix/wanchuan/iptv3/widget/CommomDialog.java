/*
 * Builds a confirm dialog whose button labels must be set before it is first shown, because
 * onCreate reads them only then and later calls to the setters have no effect.
 */
package com.rennolix.wanchuan.iptv3.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;

/**
 * A dialog with a message and two buttons. Either button reports to the OnCloseListener, with
 * confirm true for the positive one; the listener decides when the dialog closes.
 */
public class CommomDialog extends Dialog {

    private final String mContent;
    private final OnCloseListener mListener;
    private String mPositiveName;
    private String mNegativeName;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContent = content;
        mListener = listener;
    }

    public void setPositiveButton(String name) {
        mPositiveName = name;
    }

    public void setNegativeButton(String name) {
        mNegativeName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Touching outside does not close the dialog, so closing is left to the listener. Back can
        // still cancel it, since cancelable keeps its default.
        setCanceledOnTouchOutside(false);
        TextView contentView = findViewById(R.id.content);
        TextView submitView = findViewById(R.id.submit);
        TextView cancelView = findViewById(R.id.cancel);
        contentView.setText(mContent);
        // A null name keeps the label given in the layout.
        if (mPositiveName != null) {
            submitView.setText(mPositiveName);
        }
        if (mNegativeName != null) {
            cancelView.setText(mNegativeName);
        }
        // Neither click dismisses the dialog by itself. A listener that never calls dismiss leaves
        // it on screen.
        submitView.setOnClickListener(v -> mListener.onClick(this, true));
        cancelView.setOnClickListener(v -> mListener.onClick(this, false));
        // Focus starts on the positive button, so the remote's OK key confirms straight away.
        submitView.requestFocus();
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
