/*
 * Connects the app to a remote debug server in two stages and serves the debugger protocol once
 * connected. The constructor opens a handshake socket at the debug URL plus /page/entry and asks
 * for a channel id. While status is connecting, the AtomDebug.pushChannelId reply records the
 * channel in a static weak map and opens the main socket at the address taken from its connectUrl.
 * When that socket opens, the device is registered, the DebugBridge is woken, the method
 * dispatcher is built, status becomes connected and a heartbeat starts. After that, messages
 * passed to handleMessage are either JSON-RPC requests dispatched to the inspector domains or
 * responses matched to pending requests.
 */
package com.baidu.atomlibrary.devtools.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.atomlibrary.boost.bridge.IJsBridge;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.atomlibrary.devtools.AtomInspector;
import com.baidu.atomlibrary.devtools.common.LogRedirector;
import com.baidu.atomlibrary.devtools.common.Util;
import com.baidu.atomlibrary.devtools.inspector.MessageHandlingException;
import com.baidu.atomlibrary.devtools.inspector.MethodDispatcher;
import com.baidu.atomlibrary.devtools.inspector.MismatchedResponseException;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcException;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcPeer;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.PendingRequest;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcError;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcRequest;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcResponse;
import com.baidu.atomlibrary.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.baidu.atomlibrary.devtools.json.ObjectMapper;
import com.baidu.atomlibrary.wrapper.ability.PageManagerWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugServerProxy implements IDebugProxy {
    private static final String TAG = "DebugServerProxy";
    /**
     * Reported as devtoolVersion in the device registration message.
     */
    private static final String DEVTOOL_VERSION = "0.12.0";
    private ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * Used only for the channel-id handshake and the registration message; the main client carries
     * the debugger traffic.
     */
    private SocketClient mHandShakeWebSocketClient;
    private SocketClient mWebSocketClient;
    /**
     * Wraps the main client; handleRemoteRequest sends its replies through peer.getWebSocket().
     */
    private JsonRpcPeer mPeer;
    private Iterable<ChromeDevtoolsDomain> mDomainModules;
    /**
     * Built when the main socket opens, before status is set to connected.
     */
    private MethodDispatcher mMethodDispatcher;
    private DebugBridge mBridge;
    /**
     * Bound to the looper of the thread that runs the constructor, which therefore needs one; the
     * heartbeat runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * While this is connecting, handleRemoteMessage reads incoming messages only as handshake
     * messages.
     */
    Status status = Status.connecting;
    String mDebugUrl = null;

    private Context mContext;
    private WeakReference<AtomVM> mAtomVM;

    /**
     * Throws IllegalArgumentException for a null context or an empty URL. The main client, peer
     * and bridge exist before any connection, so getJsBridge returns the bridge at once. The
     * bridge's session is the main client, which is not open until connectDebugger runs, so bridge
     * calls wait until then.
     */
    public DebugServerProxy(Context context, String debugUrl) {
        if (context == null) {
            throw new IllegalArgumentException("Context of DebugServerProxy should not be null");
        }

        if (TextUtils.isEmpty(debugUrl)) {
            throw new IllegalArgumentException("debugUrl of DebugServerProxy should not be null");
        }

        mDebugUrl = debugUrl;
        mContext = context.getApplicationContext();
        mWebSocketClient = SocketClientFactory.create(this);
        mPeer = new JsonRpcPeer(mObjectMapper, mWebSocketClient);
        mBridge = new DebugBridge();
        mBridge.setSession(mWebSocketClient);

        if (mDebugServerProxys == null) {
            mDebugServerProxys = new HashMap<>();
        }
        start(mDebugUrl);
    }

    @Override
    public void setAtomVM(AtomVM vm) {
        mAtomVM = new WeakReference<AtomVM>(vm);
        // The runtime pointer is the hashCode of the VM's JS runtime manager, so the bridge serves
        // only calls whose jsRuntimePtr equals that value.
        mBridge.setRuntimePtr(vm.getJsRuntimeManager().hashCode());
    }

    public PageManagerWrapper getPageManagerWrapper() {
        if (mAtomVM != null && mAtomVM.get() != null) {
            return mAtomVM.get().getPageManagerWrapper();
        }
        return null;
    }

    /**
     * Maps a channel id to its proxy through weak references, so an entry does not keep a proxy
     * alive.
     */
    private static HashMap<String, WeakReference<DebugServerProxy>> mDebugServerProxys;

    /**
     * Returns null when the channel id is unknown or its proxy has been collected.
     */
    public static DebugServerProxy getDebugServerProxy(String channelId) {
        if (mDebugServerProxys != null) {
            WeakReference<DebugServerProxy> proxy = mDebugServerProxys.get(channelId);
            if (proxy != null) {
                return proxy.get();
            }
        }
        return null;
    }

    /**
     * A method-not-found error is logged at debug level; every other error is logged as a warning
     * with the exception.
     */
    private static void logDispatchException(JsonRpcException e) {
        final JsonRpcError error = e.getErrorMessage();
        switch (error.code) {
            case METHOD_NOT_FOUND:
                LogRedirector.d(TAG, "Method not implemented: " + error.message);
                return;
            default:
                LogRedirector.w(TAG, "Error processing remote message", e);
        }
    }


    /**
     * Sends {"method":"heartbeat"} one second after connecting, then again each second. The
     * runnable posts itself again only after a send on an open main socket, so the chain stops
     * once the socket is closed or cleared by destroy.
     */
    private void startCheckConnection() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                    JSONObject message = new JSONObject();
                    try {
                        String msg = "";
                        message.put("method", "heartbeat");
                        msg = message.toString();
                        mWebSocketClient.sendText(msg);
                        handler.postDelayed(this, 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Uses Build.SERIAL on API levels above 8 and falls back to Settings.Secure.ANDROID_ID when
     * that value is empty.
     */
    private String getDeviceId(Context context) {
        String serialId = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serialId = Build.SERIAL;
        }
        if (TextUtils.isEmpty(serialId)) {
            serialId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return serialId;
    }

    private void start(String address) {
        mHandShakeWebSocketClient = SocketClientFactory.create(this);
        synchronized (DebugServerProxy.class) {
            // On success the proxy asks for a channel id; handleRemoteMessage acts on the
            // AtomDebug.pushChannelId reply. On failure it broadcasts INSTANCE_DEBUG_ERROR
            // carrying getId() and marks the proxy disconnected.
            mHandShakeWebSocketClient.connect(address + "/page/entry", new SocketClient.Callback() {
                @Override
                public void onSuccess(String message) {
                    try {
                        JSONObject method = new JSONObject();
                        method.put("method", "AtomDebug.applyChannelId");
                        mHandShakeWebSocketClient.sendText(method.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable cause) {
                    synchronized (DebugServerProxy.class) {
                        // 广播异常
                        if (mContext != null) {
                            Intent intent = new Intent("INSTANCE_DEBUG_ERROR");
                            intent.putExtra("id", getId());
                            mContext.sendBroadcast(intent);
                        }
                        status = Status.disconnected;
                        Log.w(TAG, "connect debugger server failure!!");
                        cause.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An open main socket is closed first. The same client object is then reconnected, so the
     * bridge's session and the peer keep pointing at it.
     */
    private void connectDebugger(String address) {
        synchronized (DebugServerProxy.class) {
            if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                mWebSocketClient.close(0, null);
            }
            AtomInspector.initializeWithDefaults(mContext);
            mWebSocketClient.connect(address, new SocketClient.Callback() {
                // Sends the registration, with id "0", on the handshake socket and returns the
                // same text, which onSuccess then sends on the main socket as well.
                private String getShakeHandsMessage() {
                    JSONObject message = new JSONObject();
                    try {
                        JSONObject params = new JSONObject();
                        params.put("name", "atom : " + android.os.Process.myPid());
                        params.put("model", "nexus 4");
                        params.put("weexVersion", "0.17.0");
                        params.put("devtoolVersion", DEVTOOL_VERSION);
                        params.put("platform", "Android");
                        params.put("deviceId", getDeviceId(mContext));
                        params.put("logLevel", "debug");
                        params.put("remoteDebug", "native");
                        message.put("id", "0");
                        message.put("method", "AtomDebug.registerDevice");
                        message.put("params", params);
                        mHandShakeWebSocketClient.sendText(message.toString());
                        return message.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return "";
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("wy_handle", "connect debugger ");
                    synchronized (DebugServerProxy.class) {
                        // The check runs under the class lock. Registration, waking the bridge and
                        // building the dispatcher all come before status becomes connected. The
                        // heartbeat is started either way, because the runnable checks the socket
                        // itself.
                        if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                            mWebSocketClient.sendText(getShakeHandsMessage());
                            if (mBridge != null) {
                                mBridge.onConnected();
                            }
                            mDomainModules = new AtomInspector.DefaultInspectorModulesBuilder(mContext).finish();
                            mMethodDispatcher = new MethodDispatcher(mObjectMapper, mDomainModules);
                            Log.d(TAG, "connect debugger server success!");
                            status = Status.connected;
                        }
                    }
                    startCheckConnection();
                }

                @Override
                public void onFailure(Throwable cause) {
                    Log.d(TAG, "connect debugger failure");
                    synchronized (DebugServerProxy.class) {
                        // The bridge drops its session: calls waiting for a reply end, and calls
                        // waiting for a session keep waiting.
                        if (mBridge != null) {
                            mBridge.onDisConnected();
                        }
                        // 广播异常
                        if (mContext != null) {
                            Intent intent = new Intent("INSTANCE_DEBUG_ERROR");
                            intent.putExtra("id", getId());
                            mContext.sendBroadcast(intent);
                        }
                        status = Status.disconnected;
                        Log.w(TAG, "connect debugger server failure!!");
                        cause.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void destroy() {
        // Open or still connecting sockets are closed and cleared. Afterwards getJsBridge returns
        // null and status is disconnected.
        synchronized (DebugServerProxy.class) {
            if (mHandShakeWebSocketClient != null) {
                mHandShakeWebSocketClient.close(0, null);
                mHandShakeWebSocketClient = null;
            }
            if (mWebSocketClient != null) {
                mWebSocketClient.close(0, null);
                mWebSocketClient = null;
            }
            mBridge.destroy(0);
            mBridge = null;
            status = Status.disconnected;
            // With the context cleared, failure callbacks that arrive later skip the error
            // broadcast.
            mContext = null;
        }
    }

    @Override
    public int getId() {
        return hashCode();
    }


    @Override
    public IJsBridge getJsBridge() {
        return mBridge;
    }

    /**
     * Every exception is caught and logged only at verbose level, so a malformed or unmatched
     * message is dropped without a reply.
     */
    public void handleMessage(String message) throws IOException {
        try {
            Util.throwIfNull(mPeer);
            handleRemoteMessage(mPeer, message);
        } catch (Exception e) {
            if (LogRedirector.isLoggable(TAG, Log.VERBOSE)) {
                LogRedirector.v(TAG, "Unexpected I/O exception processing message: " + e);
            }
        }
    }

    private void handleRemoteMessage(JsonRpcPeer peer, String message)
            throws IOException, MessageHandlingException, JSONException {
        // The whole text is parsed before the status check, so a message that is not JSON fails in
        // either state.
        JSONObject json = new JSONObject(message);
        // While connecting, only AtomDebug.pushChannelId with params is acted on; any other
        // message is ignored.
        if (status == Status.connecting) {
            boolean isChannel = !TextUtils.isEmpty(message) && json.has("method");
            if (isChannel && json.getString("method").equals("AtomDebug.pushChannelId") && json.has("params")) {
                JSONObject params = json.getJSONObject("params");
                // channelId
                if (params.has("channelId")) {
                    String channelId = params.getString("channelId");
                    mPeer.setChannleId(channelId);
                    // Registering the channel here lets getDebugServerProxy find this proxy by the
                    // id the server assigned.
                    mDebugServerProxys.put(channelId, new WeakReference<>(DebugServerProxy.this));
                }
                // connectUrl
                if(params.has("connectUrl")) {
                    String connectUrl = params.getString("connectUrl");
                    Uri parse = Uri.parse(connectUrl);
                    // The main socket address is the _atom_devtool query parameter of connectUrl.
                    // For example, a connectUrl whose query sets _atom_devtool to an address makes
                    // connectDebugger open that address.
                    connectDebugger(parse.getQueryParameter("_atom_devtool"));
                }
            }
        } else {
            // A message with "method" is a request and one with "result" or "error" is a response.
            // Anything else throws.
            if (json.has("method")) {
                handleRemoteRequest(peer, json);
            } else if (json.has("result") || json.has("error")) {
                handleRemoteResponse(peer, json);
            } else {
                throw new MessageHandlingException("Improper JSON-RPC message: " + message);
            }
        }
    }

    /**
     * Dispatch errors of type JsonRpcException become the error object; any other exception
     * propagates to handleMessage. A request without an id gets no reply.
     */
    private void handleRemoteRequest(JsonRpcPeer peer, JSONObject json) throws MessageHandlingException {
        JsonRpcRequest request = mObjectMapper.convertValue(json, JsonRpcRequest.class);
        JSONObject result = null;
        JSONObject error = null;
        try {
            result = mMethodDispatcher.dispatch(peer, request.method, request.params);
        } catch (JsonRpcException e) {
            logDispatchException(e);
            JsonRpcError jsonRpcError = e.getErrorMessage();
            error = mObjectMapper.convertValue(jsonRpcError, JSONObject.class);
        }

        if (request.id != null) {
            JsonRpcResponse response = new JsonRpcResponse();
            response.id = request.id;
            response.result = result;
            response.error = error;
            JSONObject jsonObj = mObjectMapper.convertValue(response, JSONObject.class);
            String messageRes = "";

            try {
                messageRes = jsonObj.toString();
            } catch (OutOfMemoryError e) {
                // loading big json failed, try roughly.
                response.result = null;
                // Only the serialization is retried; the dispatched method is not run again.
                response.error = mObjectMapper.convertValue(e.getMessage(), JSONObject.class);
                messageRes = mObjectMapper.convertValue(response, JSONObject.class).toString();
            }

            peer.getWebSocket().sendText(messageRes);
        }
    }

    private void handleRemoteResponse(JsonRpcPeer peer, JSONObject json) throws MismatchedResponseException {
        JsonRpcResponse response = mObjectMapper.convertValue(json, JsonRpcResponse.class);
        // The pending request is removed by id. An id with no pending request throws
        // MismatchedResponseException, which handleMessage catches, and a request with no callback
        // is simply dropped.
        PendingRequest pendingRequest = peer.getAndRemovePendingRequest(response.id);
        if (pendingRequest == null) {
            throw new MismatchedResponseException(response.id);
        }
        if (pendingRequest.callback != null) {
            pendingRequest.callback.onResponse(peer, response);
        }
    }
}
