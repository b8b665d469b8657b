package com.baidu.duer.framework.ui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * The overrides only narrow return types, so chained calls keep the GlideRequest type. Each cast
 * holds because the base methods return this builder or a clone of it, and a clone keeps the
 * runtime class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements
        Cloneable {


    /**
     * Copies settings from another builder while changing the result type; the download-only
     * request below is built this way.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Used by GlideRequests.as(); the given request manager owns and tracks the request.
     */
    GlideRequest(
        @NonNull Glide glide,
        @NonNull RequestManager requestManager,
        @NonNull Class<TranscodeType> transcodeClass,
        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * 下载请求，结果类型为{@link File}
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Keeps this builder's model and options, then applies the download-only options on top,
        // so the result is a file rather than a decoded image.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Sets a multiplier to apply to the Target's size before loading.
     *
     * @param sizeMultiplier The multiplier to apply to the
     *                       {@link com.bumptech.glide.request.target.Target}'s dimensions when loading
     *                       the resource.
     * @return This request builder.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(
        @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The value must lie in the range 0 to 1; for example, 0.5 loads at half the target's
        // width and height.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Forwards to the corresponding method on {@link RequestOptions}.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Forwards to the corresponding method on {@link RequestOptions}.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    /**
     * 如果为{@code true}:
     * 只有缓存中存在才会返回，否则返回空
     * <p>Defaults to {@code false}.</p>
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true, a cache miss fails the request instead of fetching the source.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * 设置签名，用于区分缓存
     *
     * @param signature This can be a constant value or an object that computes a
     *                  value that represents the state that the rest of this
     *                  {@link com.bumptech.glide.request.RequestOptions} options represents.
     * @return This request builder.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        // Change the key whenever the data behind the same model changes, or stale cached results
        // are returned.
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The value's type must match the option's type parameter, which the compiler checks
        // through Y.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        // The quality only matters for lossy formats; PNG ignores it.
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // The time is in microseconds, so one second is 1000000.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    /**
     * 多长时间超时
     *
     * @param timeoutMs The timeout in milliseconds.
     * @return This request builder.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> timeout(int timeoutMs) {
        // The value is in milliseconds, so 5000 means five seconds.
        return (GlideRequest<TranscodeType>) super.timeout(timeoutMs);
    }

    /**
     * Sets the {@link Resources.Theme} to use to load the drawable resource when the
     * given resource id corresponds to a drawable resource.
     *
     * @see RequestBuilder#load(Object)
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // This only matters when the model being loaded is a resource id.
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * 是否跳过内存缓存
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(
        boolean skipMemoryCache) {
        // Passing true bypasses the memory cache for this request only; disk caching is set
        // separately.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * 设置磁盘缓存策略
     *
     * @param strategy The disk cache strategy to use.
     * @return This request builder for chaining.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * 设置加载优先级
     *
     * @return This request builder for chaining.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * 占位资源
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Shown while the load runs; a null drawable means no placeholder.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * 占位资源Id
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * 备用资源
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // Shown when the model itself is null, whereas error is shown when a load fails.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    /**
     * 备用资源Id
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    /**
     * 异常资源
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        // Shown when the load fails.
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    /**
     * 异常资源Id
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    /**
     * 设置目标尺寸
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Loads at exactly this size instead of the target's measured size.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> override(int size) {
        // Same as override(size, size); for example, 100 requests 100 by 100.
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    /**
     * The optional transforms are skipped for resource types that have no matching transformation;
     * the plain forms fail instead.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    /**
     * 不使用动画
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * 不做变换
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        // Clears the transformations set so far on this builder.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> optionalTransform(
        @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }


    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalTransform(
        @NonNull Transformation<Bitmap> transformation) {
        // Same as the form above, with Bitmap as the resource class.
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces any transformations set earlier rather than adding to them.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations are combined and applied in the order given.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    /**
     * @return This request builder.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    /**
     * @return This request builder.
     */
    @NonNull
    @Override
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    /**
     * @param requestOptions The options to apply to the entire request.
     * @return This request builder.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Settings in the given options override the same settings made earlier on this builder.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * 动画效果
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transition(
        @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * 下载监听
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> listener(
        @Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners added before; addListener below appends instead.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    /**
     * 下载监听
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(
        @Nullable RequestBuilder<TranscodeType> errorBuilder) {
        // This builder runs only when the main load fails, and it uses its own options, not this
        // one's.
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> requestBuilder) {
        // Runs alongside the main request, and its result is shown until the main result arrives.
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilder);
    }

    @NonNull
    @SafeVarargs
    @Override
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(
        @FloatRange(from = 0f, to = 1f)float sizeMultiplier) {
        // Loads a smaller copy first; for example, 0.25 uses a quarter of the target size.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * @param bitmap The {@link Bitmap} to display.
     * @return A new request builder for loading a {@link Bitmap}.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    /**
     * {@link Drawable} .
     *
     * @param drawable The {@link Drawable} to display.
     * @return A new request builder for loading a {@link Drawable}.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    /**
     * 可以是文件路径，URl，Uri
     *
     * @param string A possibly null path to a resource.
     * @return A new request builder for chaining options.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }


    /**
     * 与{@link #load(String)}类似、
     *
     * @return A new request builder for chaining options.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    /**
     * 本地文件
     *
     * @param file A file (maybe null).
     * @return A new request builder for chaining options.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * drawable
     *
     * @param resourceId An integer resource id from your app's package
     *                   ({@code R.drawable.icon}) or 0 if you would like to clear any existing images.
     * @return A new request builder for chaining options.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // Integer rather than int, so that null can be passed.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    /**
     * @param url A {@link URL} pointing to the image data.
     * @return A new request builder for chaining options.
     */
    @NonNull
    @Override
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * 数据流
     *
     * @param model A model representing a resource,.
     * @return A new request builder for loading the resource.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * Returns a request builder to load the given model.
     *
     * @param model A data object that can be handled by an installed
     *              {@link com.bumptech.glide.load.model.ModelLoader}.
     * @return A new request builder for loading the given model.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // A ModelLoader must be registered for the model's class, or the load fails.
        return (GlideRequest<TranscodeType>) super.load(model);
    }


    /**
     * Default: {@link Object#clone()}
     *
     * @see Object#clone()
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // The cast holds because Object.clone keeps the runtime class.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
