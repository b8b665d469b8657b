/*
 * Wraps a SafeWebView for script code. The constructor configures web settings and a
 * WebViewClient. Navigation, reload and stop calls are forwarded to the view. A URL from the href
 * attribute or from loadUrl is stored in mUrl and loaded right away, and loaded again each time
 * the view is added. Teardown runs from both onRemoved and onDestroy, but the mHasRemoved flag
 * lets it take effect only once.
 */
package com.baidu.duer.extend.swan.component.wrapper;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.customview.safewebview.IMethodInvokeInterface;
import com.baidu.atomlibrary.customview.safewebview.SafeWebView;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.baidu.duer.common.util.Logs;

public class SafeWebViewWrapper extends ViewWrapper {

    private String mUrl;
    private boolean mHasRemoved;

    public SafeWebViewWrapper(Context context, View view) {
        super(context, view);

        final SafeWebView safeWebView = (SafeWebView) unwrap();
        // The dispatcher returns the method info unchanged.
        safeWebView.init(new IMethodInvokeInterface() {
            @Override
            public String dispatch(String methodInfo) {
                return methodInfo;
            }
        });


        WebSettings settings = safeWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Mixed-content settings exist only from API 21. On older versions the platform default
        // stays in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // GBK is used only for pages that declare no encoding of their own.
        settings.setDefaultTextEncodingName("GBK");
        // File access stays on for loading file URLs, but such pages cannot read other files or
        // cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        safeWebView.setWebViewClient(new WebViewClient() {

            // Returning false makes the WebView load the URL itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep navigation inside this webview
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The request is cancelled on any certificate error, so such pages are not shown.
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });
    }

    @AtomMethod("goforward")
    public void goForward() {
        if (((SafeWebView) unwrap()).canGoForward()) {
            ((SafeWebView) unwrap()).goForward();
        }
    }

    @AtomMethod("goback")
    public void goBack() {
        if (((SafeWebView) unwrap()).canGoBack()) {
            ((SafeWebView) unwrap()).goBack();
        }
    }

    @AtomMethod("canGoBack")
    public void canGoBack(Executor.Callback callback) {
        // Reports the boolean under the key "result".
        callback.call("result", ((SafeWebView) unwrap()).canGoBack());
    }

    @AtomMethod("loadUrl")
    public void loadUrl(String url) {
        // setUrl records the URL so onAdded can load it again. For a non-empty URL, setUrl also
        // starts a load of its own.
        setUrl(url);
        ((SafeWebView) unwrap()).loadUrl(url);
    }

    @AtomMethod("reload")
    public void reload() {
        ((SafeWebView) unwrap()).reload();
    }

    @AtomMethod("stopLoading")
    public void stopLoading() {
        ((SafeWebView) unwrap()).stopLoading();
    }

    public void setUrl(String url) {
        // An empty value leaves both mUrl and the current page unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.mUrl = url;
        View unwrap = unwrap();
        if (unwrap != null && unwrap instanceof SafeWebView) {
            ((SafeWebView) unwrap()).loadUrl(url);
        }
    }

    @Override
    public void setAttribute(String attributeName, String value) throws AttributeValueException {
        // The href attribute is routed to setUrl. Every other attribute goes to the base handling.
        if (attributeName.equals("href")) {
            setUrl(value);
        } else {
            super.setAttribute(attributeName, value);
        }
    }

    /**
     * Loads the stored URL each time the view is added, so the page is reloaded after
     * re-attachment.
     */
    @Override
    protected void onAdded() {
        ((SafeWebView) unwrap()).loadUrl(mUrl);
    }

    @Override
    protected void onRemoved() {
        destroyWebview();
    }

    @Override
    public void onDestroy() {
        destroyWebview();
        super.onDestroy();
    }

    private void destroyWebview() {
        // mHasRemoved is set once and never reset, so later onRemoved or onDestroy calls do
        // nothing.
        if (mHasRemoved) {
            return;
        }

        if (unwrap() == null) {
            return;
        }

        mHasRemoved = true;

        SafeWebView webView = (SafeWebView) unwrap();
        // Loading is stopped and child views removed before destroy. A failure in destroy is
        // logged rather than thrown.
        webView.stopLoading();
        webView.removeAllViews();
        try {
            webView.destroy();
        } catch (Exception e) {
            Logs.e("Atom", e, "error destroy webview");
        }
    }
}
