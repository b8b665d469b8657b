/*
 * Registers the engine's built-in tags. Each tag is paired with its wrapper class, which the
 * registry reflects on for method listing and dispatch, and with a factory that builds a fresh
 * wrapper on every request. Some factories also create the backing view or builder with the page's
 * context and pass it to the wrapper. Others take only the context, or nothing at all.
 */
package com.baidu.atomlibrary.boost;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.baidu.atomlibrary.customview.SvgImageView;
import com.baidu.atomlibrary.customview.safewebview.SafeWebView;
import com.baidu.atomlibrary.customview.ultraviewpager.UltraViewPagerView;
import com.baidu.atomlibrary.wrapper.AnimatorSetWrapper;
import com.baidu.atomlibrary.wrapper.AtomHorizontalScrollViewWrapper;
import com.baidu.atomlibrary.wrapper.AtomScrollViewWrapper;
import com.baidu.atomlibrary.wrapper.ChaosLayoutWrapper;
import com.baidu.atomlibrary.wrapper.ExternalBoxWrapper;
import com.baidu.atomlibrary.wrapper.ImageViewWrapper;
import com.baidu.atomlibrary.wrapper.MediaPlayerWrapper;
import com.baidu.atomlibrary.wrapper.ObjectAnimationWrapper;
import com.baidu.atomlibrary.wrapper.PhotoViewWrapper;
import com.baidu.atomlibrary.wrapper.SpanWrapper;
import com.baidu.atomlibrary.wrapper.SvgViewWrapper;
import com.baidu.atomlibrary.wrapper.TextViewWrapper;
import com.baidu.atomlibrary.wrapper.ValueAnimationWrapper;
import com.baidu.atomlibrary.wrapper.ViewPagerWrapper;
import com.baidu.atomlibrary.wrapper.WebViewWrapper;
import com.baidu.atomlibrary.wrapper.ability.AudioWrapper;
import com.baidu.atomlibrary.wrapper.ability.PickerWrapper;
import com.baidu.atomlibrary.wrapper.ability.ScriptWrapper;
import com.baidu.atomlibrary.wrapper.ability.VideoWrapper;
import com.baidu.atomlibrary.wrapper.endlesslist.EndlessListWrapper;

import java.util.HashMap;

/**
 * The engine's own elements by the tag JS creates them with.
 */
public class MainWrapperBundle extends AtomWrapperBundle {

    /**
     * Each call builds a new map and new holders, and the registry copies the entries into its own
     * map, so a tag replaced there leaves this bundle untouched.
     */
    @Override
    public HashMap<String, WrapperHolder> getWrapperMap() {
        HashMap<String, WrapperHolder> map = new HashMap<>();
        // A constructor reference here stands for the factory taking the page's Context.
        map.put("view", new WrapperHolder(ChaosLayoutWrapper.class, ChaosLayoutWrapper::new));
        // Every text element gets its own TextView created with the context the registry passes
        // in.
        map.put("text", new WrapperHolder(TextViewWrapper.class, c -> new TextViewWrapper(c, new TextView(c))));
        map.put("span", new WrapperHolder(SpanWrapper.class, c -> new SpanWrapper(c, new SpannableStringBuilder())));
        // "image" and "svg" are both backed by SvgImageView but use different wrapper classes, so
        // JS sees different method sets for them.
        map.put("image", new WrapperHolder(ImageViewWrapper.class, c -> new ImageViewWrapper(c, new SvgImageView(c))));
        map.put("svg", new WrapperHolder(SvgViewWrapper.class, c -> new SvgViewWrapper(c, new SvgImageView(c))));
        map.put("photo-view", new WrapperHolder(PhotoViewWrapper.class, PhotoViewWrapper::new));
        map.put("scroll-view", new WrapperHolder(AtomScrollViewWrapper.class, AtomScrollViewWrapper::new));
        map.put("horizontal-scroll-view", new WrapperHolder(AtomHorizontalScrollViewWrapper.class,
                AtomHorizontalScrollViewWrapper::new));
        map.put("list", new WrapperHolder(EndlessListWrapper.class, EndlessListWrapper::new));
        // "cell" shares no class with "list"; it is an ExternalBoxWrapper of its own.
        map.put("cell", new WrapperHolder(ExternalBoxWrapper.class, ExternalBoxWrapper::new));
        // The pager view is built here and handed to the wrapper, which does not create it.
        map.put("view-pager", new WrapperHolder(ViewPagerWrapper.class, c -> new ViewPagerWrapper(c, new UltraViewPagerView(c))));
        map.put("video", new WrapperHolder(VideoWrapper.class, VideoWrapper::new));
        // The web element is always backed by SafeWebView, never by a plain WebView.
        map.put("web-view", new WrapperHolder(WebViewWrapper.class, c -> new WebViewWrapper(c, new SafeWebView(c))));
        map.put("value-animation", new WrapperHolder(ValueAnimationWrapper.class, ValueAnimationWrapper::new));
        // The animation factories ignore the context and build wrappers that have no view.
        map.put("object-animation", new WrapperHolder(ObjectAnimationWrapper.class, c -> new ObjectAnimationWrapper()));
        map.put("animation-set", new WrapperHolder(AnimatorSetWrapper.class, c -> new AnimatorSetWrapper()));
        map.put("media-player", new WrapperHolder(MediaPlayerWrapper.class, MediaPlayerWrapper::new));
        map.put("audio", new WrapperHolder(AudioWrapper.class, AudioWrapper::new));
        map.put("picker", new WrapperHolder(PickerWrapper.class, PickerWrapper::new));
        // "script" also ignores the context.
        map.put("script", new WrapperHolder(ScriptWrapper.class, c -> new ScriptWrapper()));
        return map;
    }
}
