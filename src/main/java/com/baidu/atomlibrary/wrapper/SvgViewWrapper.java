/*
 * Drives an SvgImageView from attributes and styles. "content" renders inline SVG markup, and
 * "src" loads a remote SVG through AtomImageLoader, showing a loading placeholder and then the
 * result or a failure image. Scale-type and radius styles map onto ImageView and border settings.
 * Every other attribute is passed to ViewWrapper.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.atomlibrary.R;
import com.baidu.atomlibrary.customview.SvgImageView;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.imageloader.AtomImageLoader;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderBuilder;
import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.OnImageLoadListener;
import com.baidu.atomlibrary.util.LogUtils;

public class SvgViewWrapper extends ViewWrapper {
    static String TAG = "SvgViewWrapper";
    /**
     * Created on the first setSrc and reused by later loads.
     */
    private AtomImageLoaderBuilder mAtomImageLoaderBuilder;
    public SvgViewWrapper(Context context, View view) {
        super(context, view);
    }

    /**
     * adjustViewBounds lets the view's bounds follow the drawable's aspect ratio.
     */
    public void setSvgString(String content){
        ((SvgImageView)unwrap()).setAdjustViewBounds(true);
        ((SvgImageView) unwrap()).setSvgString(content);
    }


    /**
     * The default branch returns, so storeAttribute here runs only for src and content.
     */
    @Override
    public void setAttribute(String key, String value) throws AttributeValueException {
        switch (key) {
            case "src":
                setSrc(value);
                break;
            case "content":
                setSvgString(value);
                break;
            default:
                super.setAttribute(key, value);
                return;
        }
        storeAttribute(key, value);
    }

    public void setSrc(String url) {
        // An empty URL is ignored and the current image is kept.
        if (TextUtils.isEmpty(url)) return;
        if (mAtomImageLoaderBuilder == null) {
            mAtomImageLoaderBuilder = new AtomImageLoaderBuilder();
        }
        final SvgImageView imageView = (SvgImageView) unwrap();
        // Only values starting with "http" are loaded, which includes https. Anything else is
        // logged and left unrendered.
        if (url.startsWith("http")) {
            imageView.setImageResource(R.drawable.pic_loading);
            imageView.setAdjustViewBounds(true);
            mAtomImageLoaderBuilder.setImageView(imageView)
                    .setUrl(url)
                    .setSVG(true);
            AtomImageLoader.loadImage(mAtomImageLoaderBuilder, new OnImageLoadListener() {
                @Override
                public void onFail(String error) {
                    imageView.setImageResource(R.drawable.pic_load_failed);
                }

                @Override
                public void onReady(Drawable bitmapDrawable, GifDrawableInterface drawableInterface) {
                    // requestLayout makes the new drawable's size get measured, and the wrapper is
                    // invalidated to redraw.
                    imageView.setImageDrawable(bitmapDrawable);
                    imageView.requestLayout();
                    SvgViewWrapper.this.invalidate();
                }
            });

        } else {
            LogUtils.e(TAG, "Src in svgView should be an url, start with \"http\", current is \"" + url + "\".");
        }
    }

    /**
     * Applies the value as the radius for all corners.
     */
    public void setStyleRadius(String value) throws AttributeValueException {
        super.setStyleBorderAllRadius(value);
    }

    public void setStyleScaleType(String scaleType) {
        // An empty value resets to MATRIX. An unknown name keeps the current scale type.
        if (valueIsEmpty(scaleType)) {
            ((ImageView) unwrap()).setScaleType(ImageView.ScaleType.MATRIX);
            return;
        }
        ImageView.ScaleType type = null;
        switch (scaleType) {
            case "centerCrop":
                type = ImageView.ScaleType.CENTER_CROP;
                break;
            case "centerInside":
                type = ImageView.ScaleType.CENTER_INSIDE;
                break;
            case "fitCenter":
                type = ImageView.ScaleType.FIT_CENTER;
                break;
            case "fitStart":
                type = ImageView.ScaleType.FIT_START;
                break;
            case "fitEnd":
                type = ImageView.ScaleType.FIT_END;
                break;
            case "fitXY":
                type = ImageView.ScaleType.FIT_XY;
                break;
            case "center":
                type = ImageView.ScaleType.CENTER;
                break;
            case "matrix":
                type = ImageView.ScaleType.MATRIX;
                break;
            default:
                break;
        }
        if (type != null) {
            ((ImageView) unwrap()).setScaleType(type);
        }
    }
 }
