package com.baidu.atomlibrary.bridge;

import android.content.res.AssetManager;

import com.baidu.atomlibrary.boost.bridge.CommandListener;
import com.baidu.atomlibrary.boost.bridge.GarbageCollectionListener;
import com.baidu.atomlibrary.boost.bridge.IJsBridge;

/**
 * The JS bridge to a remote engine: each call goes to the SwanRemoteInterface by its method name.
 */
public class SwanRemoteBridge implements IJsBridge {
    private final SwanRemoteInterface mRemote;
    private CommandListener mCommandListener;

    public SwanRemoteBridge(SwanRemoteInterface remote) {
        mRemote = remote;
    }

    private int callInt(String method, String... args) {
        String result = mRemote.call(method, args);
        return result == null ? 0 : Integer.parseInt(result.trim());
    }

    @Override
    public long initJsEngine(String config, AssetManager assetManager) {
        return callInt("initJsEngine", config);
    }

    @Override
    public int initFramework(String framework, long ptr) {
        return callInt("initFramework", framework);
    }

    @Override
    public int execJs(String script, String scriptName, long ptr) {
        return callInt("execJs", script, scriptName);
    }

    @Override
    public String getConsumeQueue(String events, long ptr) {
        return mRemote.call("getConsumeQueue", events);
    }

    @Override
    public int regist(String key, long ptr) {
        return callInt("regist", key);
    }

    @Override
    public int lowMemory(long ptr) {
        return callInt("lowMemory");
    }

    @Override
    public int destroy(long ptr) {
        return callInt("destroy");
    }

    @Override
    public void setCommandListener(CommandListener listener) {
        mCommandListener = listener;
    }

    @Override
    public void setGarbageCollectionListener(GarbageCollectionListener listener) {
    }

    @Override
    public void garbageCollection(double rate) {
        mRemote.call("garbageCollection", String.valueOf(rate));
    }

    @Override
    public Object evalJs(String script, long ptr) {
        return mRemote.call("evalJs", script);
    }

    @Override
    public void logAsync(String message) {
    }

    @Override
    public void commandWrite(String message) {
        if (mCommandListener != null) {
            mCommandListener.onCommandWrite(message, false);
        }
    }

    @Override
    public void console(int level, String message) {
    }

    @Override
    public String getJsEngineName() {
        return mRemote.call("getJsEngineName");
    }

    @Override
    public String getJsEngineVersion() {
        return mRemote.call("getJsEngineVersion");
    }
}
