package com.rennolix.wanchuan.iptv3.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow made from a layout through a Builder. The popup is shown over the window of the
 * activity given to setContext, either at a gravity of that window or next to an anchor view.
 */
public class CustomPopupWindow {

    private final Context mContext;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private final boolean mFouseSet;

    private CustomPopupWindow(Builder builder) {
        mContext = builder.context;
        mContentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(mContentView, builder.width, builder.height);
        // A focusable popup takes the remote's keys, Back included, which closes it.
        mPopupWindow.setFocusable(builder.fouse);
        mFouseSet = builder.fouseSet;
        mPopupWindow.setOutsideTouchable(builder.outSideCancel);
        if (builder.outSideCancel) {
            // An outside touch closes the popup only when it has a background.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mPopupWindow.setOnDismissListener(builder.onDismissListener);
    }

    public View getItemView(int viewId) {
        return mContentView.findViewById(viewId);
    }

    public View findViewById(int viewId) {
        return mContentView.findViewById(viewId);
    }

    /**
     * Shows the popup at a gravity of the screen whose layout is parentLayoutId, that is the window
     * of the builder's activity.
     */
    public void showAtLocation(int parentLayoutId, int gravity, int x, int y) {
        View parent = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows the popup below the anchor, moved by x and y and aligned to it by gravity. Unless
     * setFouse was called, such a drop-down leaves the keys with the anchor's screen, which moves
     * the popup's list itself (the main screen's service and app popups).
     */
    public void showAsLaction(View anchor, int gravity, int x, int y) {
        if (!mFouseSet) mPopupWindow.setFocusable(false);
        mPopupWindow.showAsDropDown(anchor, x, y, gravity);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public static class Builder {
        private Context context;
        private int contentViewId;
        private int width;
        private int height;
        private boolean outSideCancel;
        // Popups are driven by the remote, so they take focus unless told otherwise.
        private boolean fouse = true;
        private boolean fouseSet;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setWidth(int width) {
            return setwidth(width);
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setHeight(int height) {
            return setheight(height);
        }

        public Builder setOutSideCancel(boolean outSideCancel) {
            this.outSideCancel = outSideCancel;
            return this;
        }

        public Builder setFouse(boolean fouse) {
            this.fouse = fouse;
            this.fouseSet = true;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public CustomPopupWindow builder() {
            return new CustomPopupWindow(this);
        }

        public CustomPopupWindow build() {
            return builder();
        }
    }
}
