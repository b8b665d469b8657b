/*
 * Extends the engine's wrapper map with the voice assistant's wrappers: getWrapperMap takes the
 * superclass's map and puts each wrapper under its name, paired with its class and a factory that
 * builds it from a context. Because put replaces, any superclass entry under one of these names is
 * overwritten.
 */
package com.baidu.duer.extend.swan.component.wrapperbundle;

import android.content.Context;

import com.baidu.atomlibrary.boost.AtomWrapperBundle;
import com.baidu.atomlibrary.boost.WrapperHolder;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.customview.safewebview.SafeWebView;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.extend.swan.component.wrapper.BackWrapper;
import com.baidu.duer.extend.swan.component.wrapper.DCSWrapper;
import com.baidu.duer.extend.swan.component.wrapper.DownloadWrapper;
import com.baidu.duer.extend.swan.component.wrapper.KeyboardWrapper;
import com.baidu.duer.extend.swan.component.wrapper.PageStateWrapper;
import com.baidu.duer.extend.swan.component.wrapper.SafeWebViewWrapper;
import com.baidu.duer.extend.swan.component.wrapper.VideoPlayerWrapper;

import java.util.HashMap;

/**
 * The voice assistant's wrappers every swan page can require (SwanUtils gives them to the engine); a
 * host puts its own under the same name to replace one.
 */
public class DuerOsWrapperBundle extends AtomWrapperBundle {

    @Override
    public HashMap<String, WrapperHolder> getWrapperMap() {
        HashMap<String, WrapperHolder> map = super.getWrapperMap();
        map.put("DCSWrapper", new WrapperHolder(DCSWrapper.class, DCSWrapper::new));
        map.put("back-wrapper", new WrapperHolder(BackWrapper.class, DuerOsWrapperBundle::closingBackWrapper));
        // The page-state wrapper is built with null, and the given context is ignored.
        map.put("pagestate-wrapper", new WrapperHolder(PageStateWrapper.class, context -> new PageStateWrapper(null)));
        map.put("download-wrapper", new WrapperHolder(DownloadWrapper.class, DownloadWrapper::new));
        // Each safe web view wrapper gets a new SafeWebView made from the same context.
        map.put("safewebview-wrapper", new WrapperHolder(SafeWebViewWrapper.class,
                context -> new SafeWebViewWrapper(context, new SafeWebView(context))));
        map.put("videoplayer-wrapper", new WrapperHolder(VideoPlayerWrapper.class, VideoPlayerWrapper::new));
        map.put("keyboard-wrapper", new WrapperHolder(KeyboardWrapper.class, KeyboardWrapper::new));
        return map;
    }

    /** A back key that closes its page as the page itself does (its host's swanClosePage). */
    private static Wrapper closingBackWrapper(Context context) {
        // The one-element array lets the lambda refer to the wrapper before it exists; back[0] is
        // read only when the lambda runs, after the assignment, and the runtime is cast to AtomVM,
        // so a runtime of another type throws ClassCastException.
        BackWrapper[] back = new BackWrapper[1];
        back[0] = new BackWrapper(context, () -> ((AtomVM) back[0].getRuntime()).closePage());
        return back[0];
    }
}
