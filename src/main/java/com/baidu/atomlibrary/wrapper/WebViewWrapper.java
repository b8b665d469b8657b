/*
 * Puts an Android web view under control of a script runtime and reports what the page does back
 * to that runtime as named events. The constructor sets up a SafeWebView with fixed default
 * settings and places it in a full-size FrameLayout. It then attaches a chrome client and a
 * delegate web client, which turn page, progress, title, dialog, console and error callbacks into
 * events sent through triggerEvent. A per-feature abilities map controls the settings, JavaScript
 * injection, dialog interception and the JS bridge; it starts from defaults and is rebuilt by the
 * "abilities" attribute. A URL requested before abilities are set or the view is added is held as
 * one pending load and posted once either happens.
 */
package com.baidu.atomlibrary.wrapper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.customview.safewebview.IMethodInvokeInterface;
import com.baidu.atomlibrary.customview.safewebview.SafeWebView;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

public class WebViewWrapper extends ViewWrapper {
    /**
     * These strings are the event names handed to the VM through triggerEvent, so changing one
     * changes what listeners receive.
     */
    private static final String EVENT_PAGE_FINISH = "pageFinished";
    private static final String EVENT_PAGE_START = "pageStarted";
    private static final String EVENT_HTTP_ERROR = "httpError";
    private static final String EVENT_ERROR = "error";

    private static final String EVENT_CREATE_WINDOW = "onCreateWindow";
    private static final String EVENT_REQUEST_FOCUS = "onRequestFocus";
    private static final String EVENT_CLOSE_WINDOW = "onCloseWindow";
    private static final String EVENT_PROCESS_CHANGED = "processChanged";
    private static final String EVENT_RECEIVED_TITLE = "titleReceived";
    private static final String EVENT_RECEIVED_ICON = "iconReceived";
    private static final String EVENT_RECEIVED_TOUCH_ICON_URL = "touchIconUrlReceived";
    private static final String EVENT_JS_ALERT = "onJsAlert";
    private static final String EVENT_JS_CONFIRM = "onJsConfirm";
    private static final String EVENT_JS_PROMPT = "onJsPrompt";
    private static final String EVENT_JS_BEFORE_UNLOAD = "onJsBeforeUnload";
	private static final String EVENT_CONSOLE_MESSAGE = "onConsoleMessage";
    private static final String EVENT_SHOULD_OVERRIDE_URL = "shouldOverrideUrl";
    private static final String EVENT_URL_INVOKE_FAIL = "urlInvokeFail";
    private static final String EVENT_FULLSCREEN_MODE_CHANGED = "fullscreenModeChanged";
    
    private static String TAG = "WebViewWrapper";
    /**
     * Each dialog flag is stored once, as the caller's value ANDed with the ability at the time of
     * the enable call; it is not recomputed when abilities change later.
     */
    private boolean enableReceiveIcon = false;
    private boolean enableJsAlert = false;
    private boolean enableJsBeforeUnload = false;
    private boolean enableJsConfirm = false;
    private boolean enableJsPrompt = false;
	private boolean handleConsoleMessage = false;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;
    private SafeWebView mWebView;
    private WebSettings mSettings = null;
    /**
     * One pending dialog result, shared by alert, confirm, prompt and beforeunload: a newly
     * intercepted dialog overwrites it, and each set...Result call answers it once and then clears
     * it, so a second answer does nothing.
     */
    private JsResult mCurrentJsResult = null;
    /**
     * After the constructor this map holds a value for every Ability key, because
     * setDefaultAbilities fills all twelve; the get(...) calls that unbox into boolean rely on
     * that.
     */
    private HashMap<Ability, Boolean> mAbilities;
    /**
     * Gate for setUrl: while false, loads are deferred into loadUrlRunnable; it becomes true
     * through the abilities attribute or onAdded, whichever comes first.
     */
    private boolean mHasSetAbilities = false;
    /**
     * Holds at most one deferred load; a later setUrl before the gate opens replaces it, so only
     * the last URL requested is loaded.
     */
    private LoadUrlRunnable loadUrlRunnable = null;
    /**
     * Set on the first teardown so that destroyWebview does its work only once.
     */
    private boolean mHasRemoved;

    
    /**
     * The cast requires view to be a SafeWebView. Settings are set before the clients are
     * attached, and the FrameLayout, not the web view, becomes the object returned by unwrap.
     */
    public WebViewWrapper(Context context, View view) {
        super(context);
        mWebView = (SafeWebView) view;

        // The dispatch callback only logs the parameter and returns it unchanged.
        mWebView.init(new IMethodInvokeInterface() {
            @Override
            public String dispatch(String param) {
                LogUtils.i(TAG, "dispatch: " + param);
                return param;
            }
        });

        mSettings = mWebView.getSettings();
        mSettings.setBlockNetworkImage(false);
        mSettings.setUseWideViewPort(true);  // 启用viewport支持
        mSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // Mixed content mode exists from API 21; older releases keep the platform default.
        if (Build.VERSION.SDK_INT >= 21) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mSettings.setDefaultTextEncodingName("GBK");
        // File-URL and content-provider access are switched off here for good; plain file access
        // comes later from the fileAccess ability.
        mSettings.setAllowFileAccessFromFileURLs(false);
        mSettings.setAllowContentAccess(false);
        // Defaults must be in place before applyAbilities, which unboxes every value it looks up.
        setDefaultAbilities();
        applyAbilities();
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webViewClient = new CommonWebViewClient();
        webChromeClient = new CommonWebViewChromeClient();
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setDelegateClient(webViewClient);

        FrameLayout frameLayout = new FrameLayout(context);
        // -1 is MATCH_PARENT for both width and height, so the web view fills the frame.
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(mWebView);
        wrap(frameLayout);
    }

    public WebView getWebView() {
        return mWebView;
    }


    /**
     * setAbilities resolves the keys of the abilities attribute with valueOf, so they must match
     * these names exactly; an unknown key throws IllegalArgumentException.
     */
    private enum Ability {
        javascript, injectJavascript, fileAccess, geolocation, appCache, dataBase, domStorage, jsBridge, jsAlert, jsBeforeUnload,
        jsConfirm, jsPrompt
    }

    /**
     * Resets the map to the defaults: javascript on and everything else off. It runs on every
     * abilities attribute, so keys left out of that attribute fall back to these values and do not
     * keep earlier ones.
     */
    private void setDefaultAbilities() {
        if (mAbilities == null) {
            mAbilities = new HashMap<>();
        }else{
            mAbilities.clear();
        }
        mAbilities.put(Ability.javascript, true);
        mAbilities.put(Ability.injectJavascript, false);
        mAbilities.put(Ability.fileAccess, false);
        mAbilities.put(Ability.geolocation, false);
        mAbilities.put(Ability.appCache, false);
        mAbilities.put(Ability.dataBase, false);
        mAbilities.put(Ability.domStorage, false);
        mAbilities.put(Ability.jsBridge, false);
        mAbilities.put(Ability.jsAlert, false);
        mAbilities.put(Ability.jsBeforeUnload, false);
        mAbilities.put(Ability.jsConfirm, false);
        mAbilities.put(Ability.jsPrompt, false);
    }

    /**
     * Copies each entry over the defaults as-is; values should be Booleans, since every reader
     * unboxes them. Setting mHasSetAbilities here opens the URL gate.
     */
    private void setAbilities(ATOMObject ans) {
        for (Map.Entry entry : ans.entrySet()) {
            ((HashMap) mAbilities).put(Ability.valueOf((String) entry.getKey()), entry.getValue());
        }
        mHasSetAbilities = true;
    }

    /**
     * Pushes six abilities into WebSettings. injectJavascript, jsBridge and the four dialog
     * abilities are not settings; each is checked where it is used.
     */
    private void applyAbilities() {
        mSettings.setJavaScriptEnabled(mAbilities.get(Ability.javascript));
        mSettings.setAllowFileAccess(mAbilities.get(Ability.fileAccess));
        mSettings.setGeolocationEnabled(mAbilities.get(Ability.geolocation));
        mSettings.setAppCacheEnabled(mAbilities.get(Ability.appCache));
        mSettings.setDatabaseEnabled(mAbilities.get(Ability.dataBase));
        mSettings.setDomStorageEnabled(mAbilities.get(Ability.domStorage));
    }


    public void enableReceiveIcon(boolean enable) {
        enableReceiveIcon = enable;
    }

    /**
     * Interception turns on only if the caller asks and jsAlert is currently true; with the
     * default abilities, enableJsAlert(true) still leaves it false, so call this after the
     * abilities attribute.
     */
    public void enableJsAlert(boolean enable) {
        enableJsAlert = (enable && mAbilities.get(Ability.jsAlert));
    }

    /**
     * confirm maps to JsResult.confirm and false to cancel; with no pending dialog nothing
     * happens. The kind of the pending dialog is not checked.
     */
    public void setJsAlertResult(boolean confirm) {
        if (mCurrentJsResult != null) {
            if (confirm) {
                mCurrentJsResult.confirm();
            } else {
                mCurrentJsResult.cancel();
            }
            mCurrentJsResult = null;
        }
    }

    public void enableJsBeforeUnload(boolean enable) {
        enableJsBeforeUnload = (enable && mAbilities.get(Ability.jsBeforeUnload));
    }

    /**
     * Same handling as setJsAlertResult, applied to the shared pending result.
     */
    public void setJsBeforeUnloadResult(boolean confirm) {
        if (mCurrentJsResult != null) {
            if (confirm) {
                mCurrentJsResult.confirm();
            } else {
                mCurrentJsResult.cancel();
            }
            mCurrentJsResult = null;
        }
    }

    public void enableJsConfirm(boolean enable) {
        enableJsConfirm = (enable && mAbilities.get(Ability.jsConfirm));
    }

    /**
     * Same handling as setJsAlertResult, applied to the shared pending result.
     */
    public void setJsConfirmResult(boolean confirm) {
        if (mCurrentJsResult != null) {
            if (confirm) {
                mCurrentJsResult.confirm();
            } else {
                mCurrentJsResult.cancel();
            }
            mCurrentJsResult = null;
        }
    }

    public void enableJsPrompt(boolean enable) {
        enableJsPrompt = (enable && mAbilities.get(Ability.jsPrompt));
    }

    /**
     * Answers only when the pending result is a JsPromptResult, confirming with res as the
     * prompt's value; a pending alert or confirm is left waiting.
     */
    public void setJsPromptResult(boolean confirm, String res) {
        if (mCurrentJsResult != null && mCurrentJsResult instanceof JsPromptResult) {
            if (confirm) {
                ((JsPromptResult)mCurrentJsResult).confirm(res);
            } else {
                mCurrentJsResult.cancel();
            }
            mCurrentJsResult = null;
        }
    }

    /**
     * When true, onConsoleMessage turns each message into an event and reports it as handled.
     */
    public void handleConsoleMessage(boolean handleConsoleMessage) {
        this.handleConsoleMessage = handleConsoleMessage;
    }

    /**
     * Does nothing unless injectJavascript is on. From API 19 the code runs through
     * evaluateJavascript with no result callback; older releases load it as a javascript: URL.
     */
    public void evalJs(String js) {
        if (getWebView() == null) {
            return;
        }
        if (mAbilities.get(Ability.injectJavascript)) {
            if (Build.VERSION.SDK_INT >= 19) {
                getWebView().evaluateJavascript(js, null);
            } else {
                getWebView().loadUrl("javascript:" + js);
            }
        }
    }

    /**
     * Does nothing when history has no forward entry.
     */
    public void goForward() {
        if (getWebView().canGoForward()) {
            getWebView().goForward();
        }
    }

    /**
     * Does nothing when history has no back entry.
     */
    public void goBack() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        }
    }

    /**
     * The answer is passed to callback under the key "result" instead of being returned.
     */
    public void canGoBack(Executor.Callback callback) {
        callback.call("result", getWebView().canGoBack());
    }

    public void canGoForward(Executor.Callback callback) {
        callback.call("result", getWebView().canGoForward());
    }

    /**
     * Goes through setUrl, so it is deferred and filtered exactly like the href attribute.
     */
    public void loadUrl(String url) {
        setUrl(url);
    }

    public void reload() {
        getWebView().reload();
    }

    public void stopLoading() {
        getWebView().stopLoading();
    }

    /**
     * Zoom gestures and built-in zoom follow enable, but the on-screen zoom buttons are always
     * hidden.
     */
    public void setEnableZoom(boolean enable) {
        mSettings.setSupportZoom(enable);
        mSettings.setBuiltInZoomControls(enable);
        mSettings.setDisplayZoomControls(false);
    }

    /**
     * Captures one URL so that setUrl can be replayed later through View.post on the view's
     * message queue.
     */
    private class LoadUrlRunnable implements Runnable {
        private String url;

        public LoadUrlRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            setUrl(url);
        }
    }

    /**
     * Before the gate opens, the URL is parked, even when empty. After it opens, empty URLs are
     * dropped, javascript: URLs load only with injectJavascript on, and others load directly; with
     * the default abilities, href "javascript:alert(1)" is dropped.
     */
    private void setUrl(String url) {
        if (mHasSetAbilities) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith("javascript:")){
                if (!mAbilities.get(Ability.injectJavascript)) {
                    return;
                }
            }
            if (getWebView() != null) {
                getWebView().loadUrl(url);
            }
        } else {
            loadUrlRunnable = new LoadUrlRunnable(url);
        }
    }

    @Override
    public void setAttribute(String key, String value) throws AttributeValueException {
        // href loads the page and is also passed to storeAttribute; ua and scale only change the
        // view.
        if (key.equals("href")) {
            setUrl(value);
            storeAttribute(key, value);
        } else if (key.equals("ua")) {
            mSettings.setUserAgentString(value);
        } else if (key.equals("scale")) {
            // The scale text is turned into a percentage and truncated to an int for
            // setInitialScale.
            mWebView.setInitialScale((int) ParserUtils.attrValueToPercentage(value));
        } else {
            super.setAttribute(key, value);
        }
    }

    @Override
    public void setAttribute(String key, ATOMObject obj) throws AttributeValueException {
        // The order matters: reset to defaults, lay the new entries over them, push them to
        // WebSettings, and only then post the deferred URL, so it loads under the new abilities.
        if (key.equals("abilities")) {
            setDefaultAbilities();
            setAbilities(obj);
            applyAbilities();
            if (loadUrlRunnable != null) {
                mWebView.post(loadUrlRunnable);
                loadUrlRunnable = null;
            }
        } else {
            super.setAttribute(key, obj);
        }
    }

    @Override
    protected void onAdded() {
        mHasSetAbilities = true;
        if (loadUrlRunnable != null) {
            mWebView.post(loadUrlRunnable);
            loadUrlRunnable = null;
        }
    }

    @Override
    protected void onRemoved() {

    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the base class cleanup runs.
        destroyWebview();
        super.onDestroy();
    }

    /**
     * Detaches the view from its parent, then stops loading, turns JavaScript off, clears history
     * and content, and drops both clients before destroying it. An exception from destroy is only
     * logged, and repeated calls return early.
     */
    private void destroyWebview() {
        if (mHasRemoved || getWebView() == null) {
            return;
        }
        mHasRemoved = true;

        WebView smashWebView = getWebView();
        ViewParent parent = smashWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(smashWebView);
        }
        smashWebView.stopLoading();
        smashWebView.getSettings().setJavaScriptEnabled(false);
        smashWebView.clearHistory();
        smashWebView.clearView();
        smashWebView.removeAllViews();
        smashWebView.setWebViewClient(null);
        smashWebView.setWebChromeClient(null);
        webChromeClient = null;
        webViewClient = null;

        try {
            smashWebView.destroy();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }



    /**
     * Registration is skipped when jsBridge is off at call time, and the handler checks again on
     * every call, so turning the ability off later stops the events. Data from the page is sent as
     * event "_jsBridge_<name>" under the key "event", and no reply is sent back through function.
     */
    public void registerJsBridgeHandler(final String handlerName) {
        if (!mAbilities.get(Ability.jsBridge)) {
            return;
        }
        mWebView.registerHandler(handlerName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (mAbilities.get(Ability.jsBridge)) {
                    WebViewWrapper.this.triggerEvent("_jsBridge_" + handlerName, "event", data);
                }
            }
        });
    }

    /**
     * Sends data to a handler in the page and passes its reply string straight to callback; when
     * jsBridge is off nothing is sent and callback is never called.
     */
    public void callJsBridgeHandler(String handlerName, String data, final Executor.Callback callback) {
        if (!mAbilities.get(Ability.jsBridge)) {
            return;
        }
        mWebView.callHandler(handlerName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                callback.call(data);
            }
        });
    }

    /**
     * WebChromeClient
     */
    private class CommonWebViewChromeClient extends WebChromeClient {

        /**
         * The window, focus and close callbacks only use the platform default behaviour.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(WebView webview) {
            super.onRequestFocus(webview);
        }

        @Override
        public void onCloseWindow(WebView webview) {
            super.onCloseWindow(webview);
        }

        /**
         * Progress, 0 to 100 from WebView, is sent under the key "process".
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            WebViewWrapper.this.triggerEvent(EVENT_PROCESS_CHANGED, "process", progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            WebViewWrapper.this.triggerEvent(EVENT_RECEIVED_TITLE, "title", title);
        }

        /**
         * The icon and touch-icon callbacks only use the platform default; they raise no event.
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap bitmap) {
            super.onReceivedIcon(view, bitmap);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        /**
         * When intercepting, the result is stored and true is returned, so the page's dialog stays
         * open until setJsAlertResult answers it; otherwise default handling runs.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (enableJsAlert) {
                mCurrentJsResult = result;
                triggerEvent(EVENT_JS_ALERT, "url", url, "message", message);
                return true;
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        /**
         * Works like onJsAlert; answer it with setJsConfirmResult.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (enableJsConfirm) {
                mCurrentJsResult = result;
                triggerEvent(EVENT_JS_CONFIRM, "url", url, "message", message);
                return true;
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }

        /**
         * Also sends defaultValue; answer it with setJsPromptResult so the page gets a typed
         * value.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (enableJsPrompt) {
                mCurrentJsResult = result;
                triggerEvent(EVENT_JS_PROMPT, "url", url, "message", message, "defaultValue", defaultValue);
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        /**
         * Works like onJsAlert; answer it with setJsBeforeUnloadResult.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (enableJsBeforeUnload) {
                mCurrentJsResult = result;
                triggerEvent(EVENT_JS_BEFORE_UNLOAD, "url", url, "message", message);
                return true;
            } else {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        }

        /**
         * Geolocation and permission requests only use the platform default.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

        /**
         * When enabled, sends the line number, text, level name and source, and returns true to
         * tell WebView the message was handled.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			if (handleConsoleMessage) {
				triggerEvent(EVENT_CONSOLE_MESSAGE, "lineNumber", consoleMessage.lineNumber(), "message", consoleMessage.message(), "messageLevel", consoleMessage.messageLevel().name(), "sourceId", consoleMessage.sourceId());
                return true;
			} else {
            	return super.onConsoleMessage(consoleMessage);
			}
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            super.getVisitedHistory(callback);
        }

    }

    /**
     * WebViewClient
     */
    private class CommonWebViewClient extends WebViewClient {
        /**
         * Every URL is reported first. Any URL not starting with "http", which includes https,
         * goes to the system as a browsable VIEW intent with no set component and is not loaded
         * here, and a failed launch raises urlInvokeFail. For example, "tel:123" opens through the
         * intent, while an https URL returns false so the WebView loads it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            triggerEvent(EVENT_SHOULD_OVERRIDE_URL, "url", url);
            if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    triggerEvent(EVENT_URL_INVOKE_FAIL, "url", url);
                }
                return true;
            }
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewWrapper.this.triggerEvent(EVENT_PAGE_FINISH, "url", url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewWrapper.this.triggerEvent(EVENT_PAGE_START, "url", url);
        }

        /**
         * This older callback raises the event only below API 23, so newer releases, where the
         * request-based overload reports errors, do not get two events.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WebViewWrapper.this.triggerEvent(EVENT_ERROR, "url", failingUrl, "errorCode", errorCode, "description", description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * Sends the same keys as the legacy overload: errorCode, url and description.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WebViewWrapper.this.triggerEvent(EVENT_ERROR, "errorCode", error.getErrorCode(), "url", request.getUrl().toString(), "description", error.getDescription());
            }
        }

        /**
         * Reports the status code and URL of HTTP error responses on API 21 and later.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebViewWrapper.this.triggerEvent(EVENT_HTTP_ERROR, "errorCode", errorResponse.getStatusCode(), "url", request.getUrl().toString());
            }
        }
    }
}
