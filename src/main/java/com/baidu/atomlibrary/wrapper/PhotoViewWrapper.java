/*
 * Shows an image in a zoomable PhotoView and loads its src from an http URL, a # color or a
 * data:image base64 string. Setting src, width, height or scale type does not load at once. Each
 * registers this object once with the runtime as a batch-finish callback, and
 * onBatchCommandsExecFinish then loads the latest src, so several changes in one batch cause a
 * single load. Width and height default to "auto", which turns on adjustViewBounds and leaves the
 * Yoga size undefined. For auto sizes, the http image is fetched without binding it to the view
 * and set on the view once it is ready.
 */
package com.baidu.atomlibrary.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.baidu.atomlibrary.boost.runtime.VM;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.imageloader.AtomImageLoader;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderBuilder;
import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.OnImageLoadListener;
import com.baidu.atomlibrary.util.LogUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * Wrapper for PhotoView
 *
 */
public class PhotoViewWrapper extends ViewWrapper implements VM.BatchCommandsExecFinishCallBack {

    static String TAG = "PhotoViewWrapper";

    /**
     * Set by the size setters when a side is "auto". They decide whether the loader gets the view
     * or only a context.
     */
    private boolean isAutoHeight = false, isAutoWidth = false;
    /**
     * A null width or height means not set yet, and internalSetSrc will not load until both are
     * non-null. onAddView fills any missing one with "".
     */
    private String mHeight = null;
    private String mWidth = null;
    private String mSrc = null;
    private AtomImageLoaderBuilder mAtomImageLoaderBuilder;

    /**
     * True from registration until the callback runs, so each batch registers only once.
     */
    private boolean mHasAddSetSrcCallback = false;

    public PhotoViewWrapper(Context context) {
        super(context, new PhotoView(context));
    }

    /**
     * A value that does not parse as a float falls back to 1.0. The medium and maximum setters
     * fall back to 1.75 and 3.0.
     */
    public void setMinimumScale(String scale) {
        float value = parseFloat(scale, 1.0f);
        ((PhotoView) unwrap()).setMinimumScale(value);
    }

    public void setMediumScale(String scale) {
        float value = parseFloat(scale, 1.75f);
        ((PhotoView) unwrap()).setMediumScale(value);
    }

    public void setMaximumScale(String scale) {
        float value = parseFloat(scale, 3.0f);
        ((PhotoView) unwrap()).setMaximumScale(value);
    }

    /**
     * Any value other than exactly "false", null included, turns zooming on.
     */
    public void setZoomable(String value) {
        boolean zoomable = "false".equals(value) ? false : true;
        ((PhotoView) unwrap()).setZoomable(zoomable);
    }

    /**
     * An empty value becomes "auto". An unchanged value returns early without scheduling a load.
     * Float.NaN leaves the Yoga height undefined, so the adjusted image bounds decide it.
     */
    @Override
    public void setStyleHeight(String height) throws AttributeValueException {
        height = checkIfDefault(height, "auto");
        if (height.equals(mHeight)) {
            return;
        }
        if (height.equals("auto")) {
            ((PhotoView)unwrap()).setAdjustViewBounds(true);
            isAutoHeight = true;
            mYogaNode.setHeight(Float.NaN);
        } else {
            isAutoHeight = false;
            super.setStyleHeight(height);

        }
        mHeight = height;
        addSetSrcCallBack();
    }

    @Override
    public void setStyleWidth(String width) throws AttributeValueException {
        width = checkIfDefault(width, "auto");
        if (width.equals(mWidth)) {
            return;
        }

        if (width.equals("auto")) {
            ((PhotoView)unwrap()).setAdjustViewBounds(true);
            isAutoWidth = true;
            mYogaNode.setWidth(Float.NaN);
        } else {
            isAutoWidth = false;
            super.setStyleWidth(width);
        }
        mWidth = width;
        addSetSrcCallBack();
    }

    /**
     * Fills only the sizes that were never set, then loads at once rather than at batch end. The
     * "" it stores does not count as auto.
     */
    @Override
    protected void onAddView() {
        if (mWidth == null || mHeight == null) {
            if (mWidth == null) mWidth = "";
            if (mHeight == null) mHeight = "";
            internalSetSrc(mSrc);
        }
    }

    /**
     * An empty url is ignored and keeps the previous src.
     */
    public void setSrc(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            mSrc = url;
            addSetSrcCallBack();
        }
    }

    private void addSetSrcCallBack() {
        if(!mHasAddSetSrcCallback){
            getRuntime().addBatchCommandsExecFinishCallBack(this);
            mHasAddSetSrcCallback = true;
        }
    }

    private static final String IMAGE_LOAD = "load";
    private static final String IMAGE_LOAD_FAIL = "error";

    /**
     * Returns without loading on an empty url, on a missing width or height, or when the context
     * counts as destroyed.
     */
    private void internalSetSrc(final String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        } else if (mWidth == null || mHeight == null) {
            return;
        }
        if (isContextDestroyed()) {
            // if the activity is destroyed we return.
            return;
        }
        final PhotoView imageView = (PhotoView) unwrap();

        // The "http" prefix also covers https. For auto sizes the builder gets only a context, and
        // onReady sets the drawable on the view itself.
        if (url.startsWith("http")) {
            if (mAtomImageLoaderBuilder == null) {
                mAtomImageLoaderBuilder = new AtomImageLoaderBuilder();
            }
            if (isAutoHeight || isAutoWidth) {
                mAtomImageLoaderBuilder.setContext(mContext);
            } else {
                mAtomImageLoaderBuilder.setImageView(imageView);
            }
            mAtomImageLoaderBuilder.setUrl(url);
            AtomImageLoader.loadImage(mAtomImageLoaderBuilder, new OnImageLoadListener() {
                @Override
                public void onReady(Drawable drawable, GifDrawableInterface gifDrawableInterface) {
                    // The load event fires before the drawable is set in the auto-size case.
                    triggerEvent(IMAGE_LOAD);

                    if (isAutoHeight || isAutoWidth) {
                        mAtomImageLoaderBuilder.setImageView(imageView);
                        imageView.setImageDrawable(drawable);
                        imageView.requestLayout();
                        invalidate();
                    }
                }

                @Override
                public void onFail(String msg) {
                    triggerEvent(IMAGE_LOAD_FAIL);
                }
            });
        } else if (url.startsWith("#")) {
            // A # value sets the background color, not the image. Color.parseColor accepts forms
            // such as #RRGGBB and #AARRGGBB, and throws IllegalArgumentException for others, which
            // is logged.
            try {
                imageView.setBackgroundColor(Color.parseColor(url));
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "Unknown color src \"" + url + "\".");
            }
        } else if (url.startsWith("data:image/")) {
            // Takes the text after the first comma as the base64 data; without a comma there is none.
            int commaIndex = url.indexOf(',');
            String base64 = commaIndex < 0 ? "" : url.substring(commaIndex + 1);
            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // gives null when the bytes are not a decodable image.
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        } else {
            LogUtils.e(TAG, "Src of Image should start with \"http\" or \"#\", current is \"" +
                    url + "\".");
        }
    }

    @Override
    public void setAttribute(String key, String value) throws AttributeValueException {
        // Each photo key is applied and then stored as an attribute. All other keys go to
        // ViewWrapper.
        switch (key) {
            case "src":
                setSrc(value);
                storeAttribute(key, value);
                break;
            case "minimum-scale":
                setMinimumScale(value);
                storeAttribute(key, value);
                break;
            case "medium-scale":
                setMediumScale(value);
                storeAttribute(key, value);
                break;
            case "maximum-scale":
                setMaximumScale(value);
                storeAttribute(key, value);
                break;
            case "zoomable":
                setZoomable(value);
                storeAttribute(key, value);
                break;
            default:
                super.setAttribute(key, value);
                break;
        }
    }

    /**
     * An empty or unrecognised value gives FIT_CENTER. Like the size setters, it then schedules
     * src to be loaded again at the end of the batch.
     */
    public void setStyleScaleType(String scaleType) {
        if (valueIsEmpty(scaleType)) {
            ((ImageView) unwrap()).setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }

        ImageView.ScaleType actualScaleType = ImageView.ScaleType.FIT_CENTER;

        switch (scaleType) {
            case "centerCrop":
                actualScaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case "center":
                actualScaleType = ImageView.ScaleType.CENTER;
                break;
            case "fitXY":
                actualScaleType = ImageView.ScaleType.FIT_XY;
                break;
            case "centerInside":
                actualScaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
            case "fitCenter":
                actualScaleType = ImageView.ScaleType.FIT_CENTER;
                break;
            case "fitStart":
                actualScaleType = ImageView.ScaleType.FIT_START;
                break;
            case "fitEnd":
                actualScaleType = ImageView.ScaleType.FIT_END;
                break;
            case "matrix":
                actualScaleType = ImageView.ScaleType.MATRIX;
                break;
            default:
                actualScaleType = ImageView.ScaleType.FIT_CENTER;
                break;
        }

        ((ImageView) unwrap()).setScaleType(actualScaleType);
        addSetSrcCallBack();
    }

    /**
     * A null context counts as destroyed. For an Activity, isFinishing is checked, and isDestroyed
     * only on API 17 and later, where that method exists. Other contexts never count as destroyed.
     */
    public boolean isContextDestroyed() {
        if (mContext == null) {
            return true;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            return activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        return false;
    }

    /**
     * Example: "2.5" gives 2.5f, while "abc" gives defaultValue.
     */
    private float parseFloat(String s, float defaultValue) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }

    }

    @Override
    public void onBatchCommandsExecFinish() {
        internalSetSrc(mSrc);
        mHasAddSetSrcCallback = false;
    }

}
