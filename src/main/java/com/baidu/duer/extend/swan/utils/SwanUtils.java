/*
 * Sets up the swan (Atom) engine and, in root or system processes, fills WebViewFactory's cached
 * provider by reflection so that a WebView can be created there. initAtomEngine connects the
 * engine to image-loading, network and DuerOS wrapper-bundle implementations and turns on both
 * debuggers. getSwanVersion reads the engine's version string.
 */
package com.baidu.duer.extend.swan.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.baidu.atomlibrary.AtomEngine;
import com.baidu.atomlibrary.devtool.AtomDebugger;
import com.baidu.duer.extend.swan.component.impl.AtomImageLoaderImpl;
import com.baidu.duer.extend.swan.component.impl.AtomNetworkImpl;
import com.baidu.duer.extend.swan.component.wrapperbundle.DuerOsWrapperBundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** swan 部分工具类 */
public final class SwanUtils {
    /**
     * Public mutable flag that starts as false; nothing in this class reads or writes it.
     */
    public static boolean topSwan = false;

    public static void hookWebViewIfNeed() {
        int uid = android.os.Process.myUid();
        // UID 0 is root and 1000 is the Android system user; every other process skips the hook.
        if (uid == 0 || uid == 1000) {//root or system
            hookWebView();
        }
    }

    /**
     * Builds the WebView provider directly and stores it in the static sProviderInstance field, so
     * later WebView creation finds it already cached; any reflection failure is caught at the end
     * and only logged.
     */
    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            Object sProviderInstance = sProviderInstanceField.get(null);
            // A provider that is already cached is left as it is rather than replaced.
            if (sProviderInstance != null) {
                Log.d("HookWebView", "sProviderInstance isn't null");
                return;
            }
            Method getProviderClassMethod = null;
            // From API 23 the lookup method is getProviderClass, on API 22 it is getFactoryClass,
            // and below 22 nothing is hooked.
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");

            } else {
                Log.i("HookWebView", "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // The method is static, so invoke ignores the receiver argument passed here.
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // One fresh WebViewDelegate is passed to whichever provider-creation path succeeds.
            Object delegate = delegateConstructor.newInstance();
            if (factoryProviderClass != null) {
                try {
                    // getConstructor finds only public constructors, so a provider without a
                    // public delegate constructor throws here and takes the fallback path.
                    Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegate);
                } catch (Throwable e) {
                    // 没有可用构造方法时改用静态工厂方法
                    Method staticFactory = factoryProviderClass.getMethod("create", delegateClass);
                    sProviderInstance = staticFactory.invoke(null, delegate);
                }
            }
            // This is reached when factoryProviderClass was null or create returned null; the
            // exception goes to the outer catch and is only logged.
            if (sProviderInstance == null) {
                throw new Exception("Create sProviderInstance fail");
            }
            Log.i("HookWebView", "sProviderInstance:" + sProviderInstance);
            // The field is static, so the receiver is null.
            sProviderInstanceField.set(null, sProviderInstance);
            Log.i("HookWebView", "Hook done!");
        } catch (Throwable e) {
            Log.e("HookWebView", "" + e.getMessage());
        }
    }

    /** 初始化swan引擎 */
    public static void initAtomEngine(Context context) {
        // Each call builds new image-loader, network and wrapper-bundle instances from the given
        // context.
        AtomEngine.getInstance()
                .initialize(context, new AtomImageLoaderImpl(context),
                        new AtomNetworkImpl(context), new DuerOsWrapperBundle());
        // Both the library's devtool debugger and the DuerOS swan debugger are switched on
        // unconditionally.
        AtomDebugger.setEnable(true);
        com.baidu.duer.swan.debugger.AtomDebugger.getInstance(context).setDebuggable(true);
    }

    /**
     * 获取swan引擎版本号
     */
    public static String getSwanVersion() {
        return AtomEngine.getAtomVersion();
    }
}
