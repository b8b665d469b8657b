package com.baidu.duer.swan.wrapperbundle;

import com.baidu.atomlibrary.boost.AtomWrapperBundle;
import com.baidu.atomlibrary.boost.WrapperHolder;
import com.baidu.atomlibrary.customview.safewebview.SafeWebView;
import com.baidu.duer.swan.wrapper.DownloadWrapper;
import com.baidu.duer.swan.wrapper.LoadingWrapper;
import com.baidu.duer.swan.wrapper.SafeWebViewWrapper;

import java.util.HashMap;

/**
 * The swan page activity's wrappers (SwanBaseActivity adds its own to them): they replace the
 * engine-wide ones of the same name for its pages.
 */
public class DuerOsWrapperBundle extends AtomWrapperBundle {

    @Override
    public HashMap<String, WrapperHolder> getWrapperMap() {
        HashMap<String, WrapperHolder> map = super.getWrapperMap();
        map.put("download-wrapper", new WrapperHolder(DownloadWrapper.class, DownloadWrapper::new));
        map.put("loading-wrapper", new WrapperHolder(LoadingWrapper.class, LoadingWrapper::new));
        map.put("safewebview-wrapper", new WrapperHolder(SafeWebViewWrapper.class,
                context -> new SafeWebViewWrapper(context, new SafeWebView(context))));
        return map;
    }
}
