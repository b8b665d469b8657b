/*
 * Wraps an SvgImageView so image attributes and styles coming from the runtime (src, size, scale
 * type, placeholder, mask, corners, gif options) are collected first and applied once per command
 * batch. Setters that affect loading only record state and call addSetSrcCallBack, which registers
 * this wrapper for the runtime's batch-finish callback at most once per batch;
 * onBatchCommandsExecFinish then runs internalSetSrc on the latest src. That method picks a source
 * by prefix: http URLs go through the shared AtomImageLoader builder asynchronously, "#" colours
 * paint the background, and "data:image/" URIs are decoded in place. Load results are reported as
 * "load" or "error" events, and a returned gif drawable is kept so the gif methods can control it.
 */
package com.baidu.atomlibrary.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.baidu.atomlibrary.R;
import com.baidu.atomlibrary.boost.runtime.VM;
import com.baidu.atomlibrary.customview.SvgImageView;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.imageloader.AtomImageLoader;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderBuilder;
import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.GifStateListener;
import com.baidu.atomlibrary.imageloader.OnImageLoadListener;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;

public class ImageViewWrapper extends ViewWrapper implements VM.BatchCommandsExecFinishCallBack {

    static String TAG = "ImageViewWrapper";
    /**
     * Event names sent by triggerLoadEvent; the two timestamp keys below name the millisecond time
     * sent with each event.
     */
    private static final String IMAGE_LOAD = "load";
    private static final String IMAGE_LOAD_FAIL = "error";
    private static final String ERROR_TIME_STAMP = "errorTimestamp";
    private static final String LOAD_TIME_STAMP = "loadTimestamp";

    /**
     * Registered on every gif drawable an http load returns; only the end of playback is reported,
     * and only while the runtime and the view still exist.
     */
    private GifStateListener mGifStateListener = new GifStateListener() {
        @Override
        public void onGifStart() {
        }

        @Override
        public void onGifEnd() {
            if (getRuntime() != null && unwrap() != null) {
                getRuntime().onEvent(getId(), GIF_END_TYPE, null);
            }
        }
    };

    private static final String GIF_START_TYPE = "gifStart";
    private static final String GIF_END_TYPE = "gifEnd";

    /**
     * True while the matching dimension is "auto"; internalSetSrc then hands the loader a context
     * instead of the view and sets the drawable itself in onReady.
     */
    private boolean isAutoHeight = false;
    private boolean isAutoWidth = false;

    /**
     * Last applied size after the "auto" default is substituted; null until first set, and
     * internalSetSrc will not load while either size is null.
     */
    private String mHeight = null;

    private String mWidth = null;

    private String mSrc = null;

    /**
     * Keeps a batch to one registration for the batch-finish callback; cleared in
     * onBatchCommandsExecFinish.
     */
    private boolean mHasAddSetSrcCallback = false;

    private String mLastLoadEvent = null;

    /**
     * The url that mLastLoadEvent was sent for.
     */
    private String mLastLoadEventUrl = null;

    /**
     * Gif handle from the last successful http load; cleared on load failure, on colour or data
     * sources and on destroy, and while null the gif controls do nothing.
     */
    private GifDrawableInterface mGifDrawableInterface;

    private boolean mHasSetPlaceholder = false;

    /**
     * Created lazily and reused for every load, so settings such as placeholder, gif loop count
     * and rounded corners carry over to all later loads.
     */
    private AtomImageLoaderBuilder mAtomImageLoaderBuilder;

    /**
     * Cleared by the "auto-stop" attribute and restored when it is removed; applied to each gif in
     * onReady.
     */
    private boolean mAutoPlay = true;
    /**
     * Stays -1 until a "trans-duration" value parses, and is passed to the loader unchanged.
     */
    private int mCrossFadeDuration = -1;

    private String mImageMask = null;

    private AtomImageLoaderBuilder getAtomImageLoaderBuilder() {
        if (mAtomImageLoaderBuilder == null) {
            mAtomImageLoaderBuilder = new AtomImageLoaderBuilder();
        }
        return mAtomImageLoaderBuilder;
    }

    public ImageViewWrapper(Context context, View wrappedView) {
        super(context, wrappedView);
    }

    @Override
    public void setStyleHeight(String heightStr) throws AttributeValueException {
        // An unchanged value returns early so no reload is scheduled; any change schedules one
        // because the loader target depends on whether a size is "auto".
        heightStr = checkIfDefault(heightStr, "auto");
        if (heightStr.equals(mHeight)) {
            return;
        }
        // For "auto", Yoga gets NaN (undefined) so layout can size the node from the drawable, and
        // adjustViewBounds keeps its aspect ratio.
        if (heightStr.equals("auto")) {
            ((SvgImageView) unwrap()).setAdjustViewBounds(true);
            isAutoHeight = true;
            mYogaNode.setHeight(Float.NaN);
        } else {
            isAutoHeight = false;
            super.setStyleHeight(heightStr);
        }
        mHeight = heightStr;
        addSetSrcCallBack();
    }

    @Override
    public void setStyleWidth(String widthStr) throws AttributeValueException {
        widthStr = checkIfDefault(widthStr, "auto");
        if (widthStr.equals(mWidth)) {
            return;
        }
        if (widthStr.equals("auto")) {
            ((SvgImageView) unwrap()).setAdjustViewBounds(true);
            isAutoWidth = true;
            mYogaNode.setWidth(Float.NaN);
        } else {
            isAutoWidth = false;
            super.setStyleWidth(widthStr);
        }
        mWidth = widthStr;
        addSetSrcCallBack();
    }

    @Override
    protected void onAddView() {
        // Only dimensions never set are filled with "auto", so an image given no size still meets
        // internalSetSrc's non-null size check.
        if (mWidth == null || mHeight == null) {
            if (mWidth == null) {
                setStyleWidth("auto");
            }
            if (mHeight == null) {
                setStyleHeight("auto");
            }
        }
    }

    public void setSrc(String srcStr) {
        // An empty src is ignored and the previous src is kept; a non-empty one only schedules a
        // load at the end of the batch.
        if (TextUtils.isEmpty(srcStr)) {
            return;
        }
        mSrc = srcStr;
        addSetSrcCallBack();
    }

    private void addSetSrcCallBack() {
        if (!mHasAddSetSrcCallback) {
            getRuntime().addBatchCommandsExecFinishCallBack(this);
            mHasAddSetSrcCallback = true;
        }
    }

    /**
     * Runs once per batch; returns without loading while the src is empty, either size is still
     * unset, or the context has gone.
     */
    private void internalSetSrc(final String srcStr) {
        if (TextUtils.isEmpty(srcStr) || mWidth == null || mHeight == null) {
            return;
        }
        if (isContextDestroyed()) {
            return;
        }
        final SvgImageView imageView = (SvgImageView) unwrap();
        if (srcStr.startsWith("http")) {
            final AtomImageLoaderBuilder imgLoader = getAtomImageLoaderBuilder();
            // With width "100px" and height "auto", the auto path is taken: the loader gets only
            // the context, and the drawable is placed in onReady so the view can re-measure; with
            // both sizes fixed the loader places it into the view directly.
            if (isAutoHeight || isAutoWidth) {
                imgLoader.setContext(mContext);
            } else {
                imgLoader.setImageView(imageView);
            }
            imgLoader.setUrl(srcStr);
            imgLoader.setCrossFadeDuration(mCrossFadeDuration);
            imgLoader.setImageMask(mImageMask);
            // Both callbacks use the captured srcStr, not mSrc, so a result arriving after src
            // changed is still reported, through triggerLoadEvent's other-URL branch.
            AtomImageLoader.loadImage(imgLoader, new OnImageLoadListener() {
                @Override
                public void onFail(String error) {
                    triggerLoadEvent(srcStr, IMAGE_LOAD_FAIL, ERROR_TIME_STAMP);
                    mGifDrawableInterface = null;
                }

                @Override
                public void onReady(Drawable drawable, GifDrawableInterface gifDrawableInterface) {
                    triggerLoadEvent(srcStr, IMAGE_LOAD, LOAD_TIME_STAMP);
                    mGifDrawableInterface = gifDrawableInterface;
                    if (mGifDrawableInterface != null) {
                        mGifDrawableInterface.registerGifEndListener(mGifStateListener);
                        mGifDrawableInterface.setAutoPlay(mAutoPlay);
                    }
                    // 只有auto size需要在这里设置图片并强制刷新界面
                    if (isAutoHeight || isAutoWidth) {
                        imgLoader.setImageView(imageView);
                        // The drawable changes the view's measured size under auto sizing, so
                        // layout and redraw are requested after it is set.
                        imageView.setImageDrawable(drawable);
                        imageView.requestLayout();
                        invalidate();
                    }
                }
            });
        } else if (srcStr.startsWith("#")) {
            // A "#" src paints the background colour, not an image. A colour Color.parseColor
            // refuses is logged and paints nothing.
            try {
                imageView.setBackgroundColor(Color.parseColor(srcStr));
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "Unknown color src \"" + srcStr + "\".");
            }
            mGifDrawableInterface = null;
        } else if (srcStr.startsWith("data:image/")) {
            // Everything after the first comma is treated as Base64 payload; without a comma an
            // empty payload is decoded.
            int commaIndex = srcStr.indexOf(',');
            String imageDataStr = commaIndex < 0 ? "" : srcStr.substring(commaIndex + 1);
            byte[] decode = Base64.decode(imageDataStr, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            imageView.setImageBitmap(bitmap);
            mGifDrawableInterface = null;
        } else {
            LogUtils.e(TAG,
                    "Src of Image should start with \"http\" or \"#\", " + "current is " + "\""
                            + srcStr + "\".");
        }
    }

    /**
     * For the current src an event fires only when it differs from the last one sent for that src,
     * so reloading the same URL after a size change does not repeat "load". A result for a
     * different URL always fires.
     */
    private void triggerLoadEvent(String url, String event, String timeStampName) {
        // With mSrc "a": load for "a" fires, a second load for "a" is suppressed, an error for "a"
        // fires; a load for "b" always fires and records "b" as the last URL.
        if (url.equals(mSrc)) {
            if (!event.equals(mLastLoadEvent) || !url.equals(mLastLoadEventUrl)) {
                mLastLoadEvent = event;
                mLastLoadEventUrl = url;
                triggerEvent(event, timeStampName, System.currentTimeMillis());
            }
        } else {
            mLastLoadEvent = event;
            mLastLoadEventUrl = url;
            triggerEvent(event, timeStampName, System.currentTimeMillis());
        }
    }

    public void setGifLoopCount(String loopCount) {
        // Marks the builder as gif for every later load; a non-integer count throws
        // NumberFormatException out of setAttribute.
        AtomImageLoaderBuilder imageLoaderBuilder = getAtomImageLoaderBuilder();
        imageLoaderBuilder.setGif(true);
        imageLoaderBuilder.setGifPlayCount(Integer.parseInt(loopCount));
    }

    public void setStyleScaleType(String scaleTypeStr) {
        // Empty and unrecognised names both fall back to FIT_CENTER, but the empty case returns
        // without scheduling a reload.
        if (valueIsEmpty(scaleTypeStr)) {
            ((ImageView) unwrap()).setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }
        ImageView.ScaleType scaleType;
        switch (scaleTypeStr) {
            case "matrix":
                scaleType = ImageView.ScaleType.MATRIX;
                break;
            case "fitXY":
                scaleType = ImageView.ScaleType.FIT_XY;
                break;
            case "fitStart":
                scaleType = ImageView.ScaleType.FIT_START;
                break;
            case "fitCenter":
                scaleType = ImageView.ScaleType.FIT_CENTER;
                break;
            case "fitEnd":
                scaleType = ImageView.ScaleType.FIT_END;
                break;
            case "center":
                scaleType = ImageView.ScaleType.CENTER;
                break;
            case "centerCrop":
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case "centerInside":
                scaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
            default:
                scaleType = ImageView.ScaleType.FIT_CENTER;
                break;
        }
        ((ImageView) unwrap()).setScaleType(scaleType);
        addSetSrcCallBack();
    }

    @Override
    public void setAttribute(String attrKey, String attrValue) throws AttributeValueException {
        // Handled keys are stored with storeAttribute after the switch; the default case hands the
        // key to the parent and returns so it is not stored again here.
        switch (attrKey) {
            case "src":
                setSrc(attrValue);
                break;
            case "gifLoopCount":
            case "gif-loop-count":
                setGifLoopCount(attrValue);
                break;
            case "trans-duration":
                try {
                    mCrossFadeDuration = Integer.parseInt(attrValue);
                } catch (Exception e) {
                    LogUtils.e(TAG, "trans-duration needs a int value," + " but value is : '"
                            + attrValue + "'");
                }
                break;
            case "placeholder":
                // An empty value or "placeholder" selects the bundled placeholder drawable; any
                // other value is passed on as a placeholder name.
                if ("".equals(attrValue) || "placeholder".equals(attrValue)) {
                    getAtomImageLoaderBuilder().setPlaceHolder(R.drawable.image_placeholder);
                } else {
                    getAtomImageLoaderBuilder().setPlaceHolderName(attrValue);
                }
                break;
            case "auto-stop":
                // Any value disables autoplay; it only reaches gifs from loads that finish
                // afterwards, since onReady applies it.
                mAutoPlay = false;
                break;
            case "mask":
                // Mask and trans-duration do not schedule a reload; they take effect at the next
                // load.
                mImageMask = attrValue;
                break;
            case "rounded-corners":
                // An empty value leaves the corner radius the builder already holds.
                if (!TextUtils.isEmpty(attrValue)) {
                    setStyleRoundedCorners(attrValue);
                }
                break;

            default:
                super.setAttribute(attrKey, attrValue);
                return;
        }
        storeAttribute(attrKey, attrValue);
    }

    @Override
    public void removeAttribute(String attrKey) {
        super.removeAttribute(attrKey);
        // Only "auto-stop" is reverted here; loader settings from other attributes stay in the
        // builder.
        switch (attrKey) {
            case "auto-stop":
                mAutoPlay = true;
                break;
            default:
                break;
        }
    }

    public void setStyleBlurRadius(String blurRadiusStr) throws AttributeValueException {
        blurRadiusStr = checkIfDefault(blurRadiusStr, "0");
        // The radius is converted with the screen density and applied straight to the view,
        // without reloading the image.
        int blurRadius = ParserUtils.attrValueToSize(getDensity(), blurRadiusStr);
        ((SvgImageView) unwrap()).setBlurRadius(blurRadius);
    }

    public void setStyleRoundedCorners(String roundedCornersStr) throws AttributeValueException {
        int corners = ParserUtils.attrValueToSize(getDensity(), roundedCornersStr);
        // Corners are applied by the loader, so a reload is scheduled for the change to show.
        getAtomImageLoaderBuilder().setRoundCorner(corners);
        addSetSrcCallBack();
    }

    public void stopGif() {
        if (mGifDrawableInterface != null && unwrap() != null) {
            mGifDrawableInterface.stop();
        }
    }

    public void startGif() {
        if (mGifDrawableInterface != null && unwrap() != null) {
            // An auto-stop gif would otherwise stay paused, so autoplay is turned on before
            // starting it.
            if (!mAutoPlay) {
                mGifDrawableInterface.setAutoPlay(true);
            }
            mGifDrawableInterface.start();
        }
    }

    public void restartGif() {
        if (mGifDrawableInterface != null && unwrap() != null) {
            mGifDrawableInterface.restart();
        }
    }

    /**
     * 图片返回的时候，Context有可能已经销毁，需要检查Context的状态，保证在Context销毁后，不会继续使用Context
     */
    public boolean isContextDestroyed() {
        // A null context counts as destroyed; a non-Activity context is never treated as
        // destroyed.
        if (mContext == null) {
            return true;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
            // alone.
            return activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
        }
        return false;
    }

    @Override public void onDestroy() {
        // Loader memory, recycle marking and the gif listener are cleaned up only while the
        // context is alive; the parent's onDestroy always runs.
        if (!isContextDestroyed()) {
            AtomImageLoader.clearMemory(unwrap());
            ((SvgImageView) unwrap()).setHasBeenRecycle();
            if (mGifDrawableInterface != null) {
                mGifDrawableInterface.unregisterGifEndListener(mGifStateListener);
            }
            mGifDrawableInterface = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBatchCommandsExecFinish() {
        // The flag is reset in finally so a throwing load still lets later changes register a new
        // callback.
        try {
            internalSetSrc(mSrc);
        } finally {
            mHasAddSetSrcCallback = false;
        }
    }
}
