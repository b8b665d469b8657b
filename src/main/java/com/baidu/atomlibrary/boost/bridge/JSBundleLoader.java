/*
 * Both loaders read the whole script synchronously and pass it to the executor on the calling
 * thread. They differ in where the script comes from and in what happens on failure.
 */
package com.baidu.atomlibrary.boost.bridge;

import android.content.Context;

import com.baidu.atomlibrary.util.FileUtils;
import com.baidu.atomlibrary.util.InputStreamUtil;
import com.baidu.atomlibrary.util.LogUtils;

import java.io.FileInputStream;

/**
 * Reads a framework script from the app's assets or from a file and hands it over at once, on the
 * calling thread.
 */
public abstract class JSBundleLoader {

    public interface FrameWorkJsExecutor {
        void executeFrameWorkJs(String js);
    }

    /**
     * The executor is called at most once, or not at all when the script can't be read.
     */
    public abstract void loadScript(FrameWorkJsExecutor executor);

    public static JSBundleLoader createAssetsJSBundleLoader(final Context context, final String assetName) {
        return new JSBundleLoader() {
            @Override
            public void loadScript(FrameWorkJsExecutor executor) {
                String js = FileUtils.loadAsset(assetName, context);
                // A missing asset gives null, and then the executor is not called and nothing is
                // logged.
                if (js != null) {
                    executor.executeFrameWorkJs(js);
                }
            }
        };
    }

    public static JSBundleLoader createFileJSBundleLoader(Context context, final String path) {
        return new JSBundleLoader() {
            @Override
            public void loadScript(FrameWorkJsExecutor executor) {
                try {
                    // The catch also covers the executor call, so an exception from running the
                    // script is logged and swallowed along with read failures.
                    executor.executeFrameWorkJs(InputStreamUtil.inputStream2String(new FileInputStream(path)));
                } catch (Exception e) {
                    LogUtils.e("JSBundleLoader", "can't read " + path, e);
                }
            }
        };
    }
}
