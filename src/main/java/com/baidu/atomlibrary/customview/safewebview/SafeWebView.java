/*
 * Extends WebView so a page talks to Java through one object, AtomBridge, plus a small script
 * side, window.atomBridge, that is injected after every page load. Java-to-page calls go through
 * callHandler, which evaluates atomBridge.handle and keeps the callback under a "j" id in
 * mCallbacks until the page answers through AtomBridge.respond. Page-to-Java calls go through
 * atomBridge.callHandler, which keeps the page's callback under a "p" id and calls
 * AtomBridge.send; the registered BridgeHandler's answer comes back through atomBridge.onResponse.
 * Bridge posts its work to the main thread before it touches the handler and callback maps.
 */
package com.baidu.atomlibrary.customview.safewebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A WebView without the platform's stray JS interfaces; a page reaches Java only through the global
 * AtomBridge (dispatch, and the handler bridge). After each page loads, window.atomBridge lets the page
 * call the handlers registered here (callHandler(name, data, callback)) and register its own ones that
 * callHandler here calls (registerHandler(name, function(data, respond))).
 */
public class SafeWebView extends WebView {
    /**
     * The || keeps an atomBridge the page already has, so running the script again does not drop
     * its pending callbacks or handlers. Values cross as strings: String() turns non-null data
     * into text, and null stays null.
     */
    private static final String BRIDGE_JS = "window.atomBridge=window.atomBridge||{n:0,cbs:{},handlers:{},"
            + "callHandler:function(name,data,cb){var id='p'+(++this.n);this.cbs[id]=cb;AtomBridge.send(name,data==null?null:String(data),id);},"
            + "onResponse:function(id,data){var cb=this.cbs[id];delete this.cbs[id];if(cb)cb(data);},"
            + "registerHandler:function(name,fn){this.handlers[name]=fn;},"
            + "handle:function(name,data,id){var h=this.handlers[name];"
            + "if(h){h(data,function(r){AtomBridge.respond(id,r==null?null:String(r));});}else{AtomBridge.respond(id,null);}}};";

    private IMethodInvokeInterface mInvoker;
    private final HashMap<String, BridgeHandler> mHandlers = new HashMap<>();
    private final HashMap<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts calls to callHandler, giving the ids j1, j2 and so on.
     */
    private int mNextCallbackId;

    public SafeWebView(Context context) {
        super(context);
        // Takes these names off the page in case the platform has placed objects there, leaving
        // AtomBridge as the object added here.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        getSettings().setJavaScriptEnabled(true);
        // Visible to every page loaded in this view as the global AtomBridge.
        addJavascriptInterface(new Bridge(), "AtomBridge");
        // A plain client by default, so the bridge script goes in even when no caller sets a
        // client.
        setDelegateClient(new WebViewClient());
    }

    public void init(IMethodInvokeInterface invoker) {
        mInvoker = invoker;
    }

    /** The client that sees this view's page events; the bridge script goes in after each page. */
    public void setDelegateClient(final WebViewClient client) {
        // Only the six callbacks below reach client; all the others take WebViewClient's defaults.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Queued before the client's own handler runs, so script that the client evaluates
                // in onPageFinished comes after atomBridge exists.
                evaluateJavascript(BRIDGE_JS, null);
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                client.onReceivedHttpError(view, request, response);
            }
        });
    }

    public void registerHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    /** Calls the page's handler of that name; its answer (null without one) goes to the callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        final String id = "j" + (++mNextCallbackId);
        mCallbacks.put(id, callback);
        // The expression yields true only when atomBridge exists and handle was called;
        // JSONObject.quote turns name, data and id into quoted, escaped string literals so their
        // text stays inside them.
        evaluateJavascript("window.atomBridge?(atomBridge.handle(" + JSONObject.quote(name) + ","
                + (data == null ? "null" : JSONObject.quote(data)) + "," + JSONObject.quote(id) + "),true):false",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript reports the result as JSON, so any value other than
                        // the text true (no atomBridge yet, or a script error) answers the
                        // callback with null at once and drops it.
                        if (!"true".equals(value)) {
                            CallBackFunction pending = mCallbacks.remove(id);
                            if (pending != null) {
                                pending.onCallBack(null);
                            }
                        }
                    }
                });
    }

    private class Bridge {
        @JavascriptInterface
        public String dispatch(String param) {
            // Runs on the thread the WebView calls the bridge on and returns straight to the page;
            // before init the page gets null.
            return mInvoker == null ? null : mInvoker.dispatch(param);
        }

        @JavascriptInterface
        public void send(final String name, final String data, final String id) {
            // Bridge methods are called off the main thread, so the lookup, the handler and the
            // answer's evaluateJavascript are moved onto it.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = mHandlers.get(name);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            // The answer is matched to the page's waiting callback by the page's
                            // own id.
                            evaluateJavascript("atomBridge.onResponse(" + JSONObject.quote(id) + ","
                                    + (answer == null ? "null" : JSONObject.quote(answer)) + ")", null);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String id, final String data) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removed on the first answer, so a second respond for the same id does
                    // nothing.
                    CallBackFunction callback = mCallbacks.remove(id);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
