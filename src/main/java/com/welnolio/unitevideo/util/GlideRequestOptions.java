/*
 * Glide request options whose builder calls keep returning GlideRequestOptions, offered as cached
 * presets, one-step static factories and chainable with* methods. Each overridden RequestOptions
 * method forwards to a local method (clone to copy, the rest to a with* method), which calls the
 * super implementation and casts the result, so a call through either name reaches the base class
 * without looping. The casts rely on the base method returning the receiver or a clone of it, and
 * both keep this runtime class. Presets are built once and then set to auto-clone, so later edits
 * never touch the shared object.
 */
package com.welnolio.unitevideo.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions 的子类，链式调用时返回本类型
 */
public final class GlideRequestOptions extends RequestOptions {

    /**
     * Lazily built shared presets, one per static accessor below; each stays null until its
     * accessor first runs.
     */
    private static GlideRequestOptions CENTER_CROP_OPTIONS;
    private static GlideRequestOptions FIT_CENTER_OPTIONS;
    private static GlideRequestOptions CENTER_INSIDE_OPTIONS;
    private static GlideRequestOptions CIRCLE_CROP_OPTIONS;
    private static GlideRequestOptions NO_TRANSFORM_OPTIONS;
    private static GlideRequestOptions NO_ANIMATION_OPTIONS;

    @Override
    public RequestOptions theme(Resources.Theme theme) {
        // The declared return type stays RequestOptions, so chaining through these overrides loses
        // the narrower type; the with* form keeps it.
        return withTheme(theme);
    }

    @Override
    public RequestOptions apply(BaseRequestOptions<?> other) {
        return withOptions(other);
    }

    @Override
    public RequestOptions optionalTransform(Class resourceClass, Transformation transformation) {
        return withOptionalTransform(resourceClass, transformation);
    }

    @Override
    public RequestOptions transforms(Transformation[] transformations) {
        // Routes the raw array to the varargs withTransforms, so several bitmap transformations
        // are applied together in the given order.
        return withTransforms(transformations);
    }

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions override(int width, int height) {
        // Target size in pixels that replaces the view's measured size, e.g. 300 by 200.
        return withOverride(width, height);
    }

    @Override
    public RequestOptions frame(long frameTimeMicros) {
        return withFrame(frameTimeMicros);
    }

    @Override
    public RequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return withEncodeFormat(format);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        return withFormat(format);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return withSignature(signature);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return withOption(option, value);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Disk caching mode for this load, e.g. NONE to skip the disk cache entirely.
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return withTransform(transformation);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return withDecode(resourceClass);
    }

    @Override
    public RequestOptions transform(Class resourceClass, Transformation transformation) {
        return withTransform(resourceClass, transformation);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return withUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return withPlaceholder(drawable);
    }

    @Override
    public RequestOptions optionalTransform(Transformation transformation) {
        return withOptionalTransform(transformation);
    }

    @Override
    public RequestOptions useAnimationPool(boolean flag) {
        return withAnimationPool(flag);
    }

    @Override
    public RequestOptions fallback(Drawable drawable) {
        return withFallback(drawable);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        return withSkipMemoryCache(flag);
    }

    @Override
    public RequestOptions error(Drawable drawable) {
        return withError(drawable);
    }

    @Override
    public RequestOptions placeholder(int resourceId) {
        return withPlaceholder(resourceId);
    }

    @Override
    public RequestOptions clone() {
        // clone goes through copy so the result is already cast; copy in turn uses super.clone,
        // which avoids a loop back into this override.
        return copy();
    }

    @Override
    public RequestOptions fallback(int resourceId) {
        return withFallback(resourceId);
    }

    @Override
    public RequestOptions error(int resourceId) {
        return withError(resourceId);
    }

    @Override
    public RequestOptions override(int size) {
        // A single size is used for both width and height, e.g. 200 requests a 200 by 200 target.
        return withOverride(size);
    }

    @Override
    public RequestOptions encodeQuality(int quality) {
        return withEncodeQuality(quality);
    }

    @Override
    public RequestOptions timeout(int timeoutMs) {
        // Timeout in milliseconds, e.g. 5000 for five seconds.
        return withTimeout(timeoutMs);
    }

    public static GlideRequestOptions noAnimationOptions() {
        if (NO_ANIMATION_OPTIONS == null) {
            // autoClone locks the preset and makes every later setter return a modified copy
            // instead, so e.g. noAnimationOptions().withPriority(p) leaves the shared object
            // without a priority.
            NO_ANIMATION_OPTIONS = new GlideRequestOptions().dontAnimate().autoClone();
        }
        return NO_ANIMATION_OPTIONS;
    }

    public static GlideRequestOptions noTransformOptions() {
        if (NO_TRANSFORM_OPTIONS == null) {
            // dontTransform clears any transformations set so far.
            NO_TRANSFORM_OPTIONS = new GlideRequestOptions().dontTransform().autoClone();
        }
        return NO_TRANSFORM_OPTIONS;
    }

    public static GlideRequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        // Factories like this one build a fresh, unshared instance on every call, so callers can
        // keep chaining on it without affecting anyone else.
        return new GlideRequestOptions().withTransform(transformation);
    }

    public static GlideRequestOptions centerCropOptions() {
        if (CENTER_CROP_OPTIONS == null) {
            // centerCrop scales the image to fill the target and crops the overflow; the preset is
            // cached like the others.
            CENTER_CROP_OPTIONS = new GlideRequestOptions().centerCrop().autoClone();
        }
        return CENTER_CROP_OPTIONS;
    }

    public static GlideRequestOptions fitCenterOptions() {
        if (FIT_CENTER_OPTIONS == null) {
            // fitCenter scales down or up to fit entirely inside the target while keeping the
            // aspect ratio.
            FIT_CENTER_OPTIONS = new GlideRequestOptions().fitCenter().autoClone();
        }
        return FIT_CENTER_OPTIONS;
    }

    public static GlideRequestOptions centerInsideOptions() {
        if (CENTER_INSIDE_OPTIONS == null) {
            // centerInside only scales down, never up, so small images keep their size.
            CENTER_INSIDE_OPTIONS = new GlideRequestOptions().centerInside().autoClone();
        }
        return CENTER_INSIDE_OPTIONS;
    }

    public static GlideRequestOptions circleCropOptions() {
        if (CIRCLE_CROP_OPTIONS == null) {
            // circleCrop center-crops to a square and masks it to a circle.
            CIRCLE_CROP_OPTIONS = new GlideRequestOptions().circleCrop().autoClone();
        }
        return CIRCLE_CROP_OPTIONS;
    }

    public static GlideRequestOptions priorityOf(Priority priority) {
        // Priority orders pending requests, e.g. HIGH loads ahead of LOW ones waiting in the same
        // queue.
        return new GlideRequestOptions().withPriority(priority);
    }

    public static GlideRequestOptions decodeTypeOf(Class<?> decodeClass) {
        return new GlideRequestOptions().withDecode(decodeClass);
    }

    public static GlideRequestOptions signatureOf(Key signature) {
        // The signature is mixed into the cache key, so changing it, e.g. to a file's modified
        // time, forces a fresh load instead of a cached hit.
        return new GlideRequestOptions().withSignature(signature);
    }

    public static GlideRequestOptions formatOf(DecodeFormat format) {
        return new GlideRequestOptions().withFormat(format);
    }

    public static GlideRequestOptions downsampleOf(DownsampleStrategy strategy) {
        return new GlideRequestOptions().withDownsample(strategy);
    }

    public static GlideRequestOptions frameOf(long frameTimeMicros) {
        // Time is in microseconds, e.g. 2000000 picks the frame two seconds into a video.
        return new GlideRequestOptions().withFrame(frameTimeMicros);
    }

    public static <T> GlideRequestOptions optionOf(Option<T> option, T value) {
        return new GlideRequestOptions().withOption(option, value);
    }

    public static GlideRequestOptions encodeFormatOf(Bitmap.CompressFormat format) {
        return new GlideRequestOptions().withEncodeFormat(format);
    }

    public static GlideRequestOptions encodeQualityOf(int value) {
        return new GlideRequestOptions().withEncodeQuality(value);
    }

    public static GlideRequestOptions placeholderOf(int id) {
        return new GlideRequestOptions().withPlaceholder(id);
    }

    public static GlideRequestOptions placeholderOf(Drawable drawable) {
        return new GlideRequestOptions().withPlaceholder(drawable);
    }

    public static GlideRequestOptions errorOf(int id) {
        return new GlideRequestOptions().withError(id);
    }

    public static GlideRequestOptions errorOf(Drawable drawable) {
        return new GlideRequestOptions().withError(drawable);
    }

    public static GlideRequestOptions overrideOf(int value) {
        return new GlideRequestOptions().withOverride(value);
    }

    public static GlideRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        // true keeps this load out of the memory cache; disk caching is governed separately by
        // diskCacheStrategyOf.
        return new GlideRequestOptions().withSkipMemoryCache(skipMemoryCache);
    }

    public static GlideRequestOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new GlideRequestOptions().withDiskCacheStrategy(strategy);
    }

    public static GlideRequestOptions overrideOf(int width, int height) {
        return new GlideRequestOptions().withOverride(width, height);
    }

    public static GlideRequestOptions timeoutOf(int timeout) {
        return new GlideRequestOptions().withTimeout(timeout);
    }

    /**
     * 图片分辨率乘以比例
     */
    public static GlideRequestOptions sizeMultiplierOf(float sizeMultiplier) {
        // Glide accepts only 0 to 1 and throws IllegalArgumentException otherwise; e.g. 0.5 on a
        // 400x300 target loads at 200x150.
        return new GlideRequestOptions().withSizeMultiplier(sizeMultiplier);
    }

    public GlideRequestOptions withSizeMultiplier(float sizeMultiplier) {
        // Calling super is what stops recursion: the overriding sizeMultiplier forwards here, so
        // calling it without super would bounce between the two methods until the stack overflows.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public GlideRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
        // These flags only change which Glide thread pool runs the load.
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public GlideRequestOptions withAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    public GlideRequestOptions withDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public GlideRequestOptions withPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public GlideRequestOptions withPlaceholder(Drawable placeholderDrawable) {
        // The placeholder shows while loading; it is set by drawable or by resource id, and
        // setting one form clears the other.
        return (GlideRequestOptions) super.placeholder(placeholderDrawable);
    }

    public GlideRequestOptions withPlaceholder(int placeholderId) {
        return (GlideRequestOptions) super.placeholder(placeholderId);
    }

    public GlideRequestOptions withFallback(Drawable fallbackDrawable) {
        // The fallback is shown when the model is null, unlike error, which covers failed loads;
        // without a fallback, a null model shows the error image.
        return (GlideRequestOptions) super.fallback(fallbackDrawable);
    }

    public GlideRequestOptions withFallback(int fallbackId) {
        return (GlideRequestOptions) super.fallback(fallbackId);
    }

    public GlideRequestOptions withError(Drawable errorDrawable) {
        return (GlideRequestOptions) super.error(errorDrawable);
    }

    public GlideRequestOptions withError(int errorId) {
        return (GlideRequestOptions) super.error(errorId);
    }

    public GlideRequestOptions withTheme(Resources.Theme theme) {
        // Theme used to resolve drawable resource ids for the placeholder, error and fallback
        // images.
        return (GlideRequestOptions) super.theme(theme);
    }

    public GlideRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public GlideRequestOptions withOverride(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    public GlideRequestOptions withOverride(int overrideSize) {
        return (GlideRequestOptions) super.override(overrideSize);
    }

    public GlideRequestOptions withSignature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    public GlideRequestOptions copy() {
        // The copy is unlocked and not auto-cloning, so it is the way to edit one of the shared
        // presets.
        return (GlideRequestOptions) super.clone();
    }

    public <Y> GlideRequestOptions withOption(Option<Y> option, Y value) {
        // Typed key-value setter; the generic Y keeps the value matched to the option's type at
        // compile time, unlike the raw set override.
        return (GlideRequestOptions) super.set(option, value);
    }

    public GlideRequestOptions withDecode(Class<?> resourceClass) {
        // Sets the resource class to decode into, e.g. Bitmap.class for a still bitmap.
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public GlideRequestOptions withEncodeFormat(Bitmap.CompressFormat compressFormat) {
        return (GlideRequestOptions) super.encodeFormat(compressFormat);
    }

    public GlideRequestOptions withEncodeQuality(int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    public GlideRequestOptions withFrame(long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    public GlideRequestOptions withFormat(DecodeFormat decodeFormat) {
        // A decode format such as PREFER_RGB_565 trades color depth for memory.
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    public GlideRequestOptions disallowHardwareConfig() {
        // Keeps bitmaps out of hardware memory so their pixels stay readable by software, e.g. for
        // drawing on another canvas.
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    public GlideRequestOptions withDownsample(DownsampleStrategy strategy) {
        // Downsampling rule deciding how the source is reduced toward the target size before
        // transformations run.
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public GlideRequestOptions withTimeout(int timeoutMs) {
        return (GlideRequestOptions) super.timeout(timeoutMs);
    }

    public GlideRequestOptions optionalCenterInside() {
        // Optional variants skip resource types the transformation cannot handle, whereas the
        // plain forms make such loads fail.
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    public GlideRequestOptions withTransform(Transformation<Bitmap> transformation) {
        // Replaces any earlier transformation; use withTransforms to apply several in sequence.
        return (GlideRequestOptions) super.transform(transformation);
    }

    public GlideRequestOptions withTransforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    public GlideRequestOptions withOptionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    public <Y> GlideRequestOptions withOptionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    public <Y> GlideRequestOptions withTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    public GlideRequestOptions dontAnimate() {
        // dontAnimate makes decoders return static images, e.g. the first frame of a GIF, rather
        // than animated ones.
        return (GlideRequestOptions) super.dontAnimate();
    }

    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public GlideRequestOptions withOptions(BaseRequestOptions<?> other) {
        // Copies over only the settings that other has set and leaves the rest of this object as
        // it is; other's values win where both set the same setting.
        return (GlideRequestOptions) super.apply(other);
    }

    public GlideRequestOptions lock() {
        // After lock, any setter throws IllegalStateException unless auto-cloning is on; copy
        // yields an editable version.
        return (GlideRequestOptions) super.lock();
    }

    public GlideRequestOptions autoClone() {
        // Also locks this object, and from then on each setter works on and returns a clone.
        return (GlideRequestOptions) super.autoClone();
    }


}
