/*
 * Sets up a SafeWebView handed in at construction and exposes navigation and loading methods to
 * page script. A URL from the "href" attribute or from loadUrl is kept in mUrl and loaded again by
 * onAdded. onRemoved and onDestroy both tear the WebView down through destroyWebview, which the
 * mHasRemoved flag limits to one run. goForward and goBack check history first, so they do nothing
 * at either end of it.
 */
package com.baidu.duer.swan.wrapper;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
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

/**
 * 包装 SafeWebView 的组件
 */
public class SafeWebViewWrapper extends ViewWrapper {

    private static final String COOKIE_DOMAIN = ".cookie.example";

    private boolean mHasRemoved;
    private String mUrl;

    public SafeWebViewWrapper(Context context, View view) {
        super(context, view);
        // The constructor requires the given view to be a SafeWebView; any other view fails this
        // cast before any settings are applied.
        SafeWebView safeWebView = (SafeWebView) unwrap();

        // 初始化 SafeWebView，dispatch 原样返回传入的字符串
        safeWebView.init(new IMethodInvokeInterface() {
            @Override
            public String dispatch(String url) {
                return url;
            }
        });

        WebSettings settings = safeWebView.getSettings();
        // JavaScript and file access are enabled, while lines below turn off cross-origin and
        // universal access from file URLs.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // GBK is used only for pages that do not declare their own text encoding.
        settings.setDefaultTextEncodingName("GBK");
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        safeWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error aborts the load; there is no path that proceeds despite the error.
                handler.cancel();
            }
        });
    }

    /**
     * 将 BDUSS 写入 cookie
     */
    private void addBdussToCookie(String bduss) {
        // Writes the BDUSS value as an HTTPOnly cookie with path / for COOKIE_DOMAIN; on API 21
        // and above, flush persists the cookie store right away.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(COOKIE_DOMAIN, "BDUSS=" + bduss + "; " +
                "path=/; " + "HTTPOnly");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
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
        // The callback receives the key "result" with the current boolean; nothing is navigated.
        boolean result = ((SafeWebView) unwrap()).canGoBack();
        callback.call("result", result);

    }

    @AtomMethod("loadUrl")
    public void loadUrl(String url) {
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

    /**
     * Null or empty URLs are ignored and the previous mUrl is kept; the load happens right away
     * only when the wrapped view is a SafeWebView.
     */
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        View v = unwrap();
        if (v != null && v instanceof SafeWebView) {
            ((SafeWebView) unwrap()).loadUrl(url);
        }
    }

    @Override
    public void setAttribute(String attribute, String value) throws AttributeValueException {
        // attribute must be non-null because equals is called on it; only "href" is handled here.
        if (attribute.equals("href")) {
            setUrl(value);
        } else {
            super.setAttribute(attribute, value);
        }
    }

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

    /**
     * onRemoved and onDestroy both call this, and mHasRemoved makes the teardown run only once;
     * after that the flag is never reset.
     */
    private void destroyWebview() {
        if (!mHasRemoved && unwrap() != null) {
            mHasRemoved = true;

            SafeWebView webView = (SafeWebView) unwrap();
            webView.stopLoading();
            // Child views are removed before destroy, and an exception from destroy is logged
            // under the tag "Atom" instead of being passed to the caller.
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Exception ex) {
                Log.e("Atom", "error destroy webview", ex);
            }
        }
    }
}
