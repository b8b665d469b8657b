/*
 * A chained-setter value object that a wrapper fills and hands to AtomImageLoader.loadImage; the
 * loader reads it back through the getters. Fields never set keep Java's defaults (0, false,
 * null), except the cross-fade duration, which starts at -1.
 */
package com.baidu.atomlibrary.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * What a wrapper asks the image loader for: the url, where the image goes (an ImageView, or only a
 * context when the wrapper places it itself) and how it is drawn.
 */
public class AtomImageLoaderBuilder {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private String mUrl;
    private Context mContext;
    private ImageView mImageView;
    /**
     * The placeholder is kept both as an int and as a name; each is stored and returned on its
     * own, and nothing here chooses between them.
     */
    private int mPlaceHolder;
    private String mPlaceHolderName;
    private int mFailHolder;
    private boolean mCircle;
    private ImageSize mImageSize;
    private boolean mSVG;
    private boolean mGif;
    private int mGifPlayCount;
    /**
     * Starts at -1, so a loader can tell a duration that was never given from an explicit 0.
     */
    private int mCrossFadeDuration = -1;
    private String mImageMask;
    private int mRoundCorner;

    public AtomImageLoaderBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public AtomImageLoaderBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    /** The view's context is the context too. */
    public AtomImageLoaderBuilder setImageView(ImageView imageView) {
        mImageView = imageView;
        // A null view keeps any context set before; the order of calls matters, because a later
        // setContext replaces the view's context, and a later setImageView replaces a context set
        // directly.
        if (imageView != null) {
            mContext = imageView.getContext();
        }
        return this;
    }

    public AtomImageLoaderBuilder setPlaceHolder(int placeHolder) {
        mPlaceHolder = placeHolder;
        return this;
    }

    public AtomImageLoaderBuilder setPlaceHolderName(String placeHolderName) {
        mPlaceHolderName = placeHolderName;
        return this;
    }

    public AtomImageLoaderBuilder setGif(boolean gif) {
        mGif = gif;
        return this;
    }

    public AtomImageLoaderBuilder setGifPlayCount(int count) {
        mGifPlayCount = count;
        return this;
    }

    public AtomImageLoaderBuilder setSVG(boolean svg) {
        mSVG = svg;
        return this;
    }

    public AtomImageLoaderBuilder setCrossFadeDuration(int duration) {
        mCrossFadeDuration = duration;
        return this;
    }

    public AtomImageLoaderBuilder setImageMask(String mask) {
        mImageMask = mask;
        return this;
    }

    public AtomImageLoaderBuilder setRoundCorner(int corner) {
        mRoundCorner = corner;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Context getContext() {
        // The context set directly or the one taken from the ImageView, whichever setter ran last.
        return mContext;
    }

    public ImageView getImageView() {
        // Null when the wrapper gave only a context and places the image itself.
        return mImageView;
    }

    public int getPlaceHolder() {
        return mPlaceHolder;
    }

    public String getPlaceHolderName() {
        return mPlaceHolderName;
    }


    public int getFailHolder() {
        return mFailHolder;
    }

    public boolean isCircle() {
        return mCircle;
    }

    public ImageSize getImageSize() {
        return mImageSize;
    }

    public boolean isSVG() {
        return mSVG;
    }

    public boolean isGif() {
        return mGif;
    }


    public int getGifPlayCount() {
        return mGifPlayCount;
    }

    public int getCrossFadeDuration() {
        return mCrossFadeDuration;
    }

    public String getImageMask() {
        return mImageMask;
    }

    public int getRoundCorner() {
        return mRoundCorner;
    }



}
