package com.baidu.atomlibrary.boost.bridge;

import android.content.res.AssetManager;

/**
 * A JS engine behind the engine. JsRuntimeManager calls it on its one JS thread only. The framework
 * answers getConsumeQueue with the command batch that VM executes.
 */
public interface IJsBridge {

    /** Starts a runtime with the wrapper method table (JSON); returns its handle, -1 if none. */
    long initJsEngine(String config, AssetManager assetManager);

    /** Runs the framework; 1 when it is up. */
    int initFramework(String framework, long ptr);

    int execJs(String script, String scriptName, long ptr);

    /** Hands the JSON array of events to the framework; returns the JSON array of commands. */
    String getConsumeQueue(String events, long ptr);

    int regist(String key, long ptr);

    int lowMemory(long ptr);

    int destroy(long ptr);

    void setCommandListener(CommandListener listener);

    void setGarbageCollectionListener(GarbageCollectionListener listener);

    void garbageCollection(double rate);

    Object evalJs(String script, long ptr);

    void logAsync(String message);

    void commandWrite(String message);

    void console(int level, String message);

    String getJsEngineName();

    String getJsEngineVersion();
}
