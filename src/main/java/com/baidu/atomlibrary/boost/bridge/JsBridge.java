package com.baidu.atomlibrary.boost.bridge;

import android.content.res.AssetManager;
import android.util.Log;

import com.baidu.atomlibrary.exception.jscore.JavaScriptException;
import com.baidu.atomlibrary.util.InputStreamUtil;
import com.baidu.atomlibrary.util.LogUtils;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.IOException;

/**
 * The default JS bridge: Rhino, interpreted (no bytecode, so it runs on Android too), one global scope
 * per runtime. JS sees this object as the global __native (commandWrite, console, logAsync, readAsset)
 * and the wrapper method table as the string __atomConfig; getConsumeQueue calls the framework's global
 * __atomConsumeQueue(events) and returns its answer.
 */
public class JsBridge implements IJsBridge {
    private static final String TAG = "JsBridge";
    private ScriptableObject mScope;
    private AssetManager mAssets;
    private CommandListener mCommandListener;
    private GarbageCollectionListener mGarbageCollectionListener;

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        return cx;
    }

    @Override
    public long initJsEngine(String config, AssetManager assetManager) {
        mAssets = assetManager;
        Context cx = enter();
        try {
            mScope = cx.initStandardObjects();
            ScriptableObject.putProperty(mScope, "__native", Context.javaToJS(this, mScope));
            ScriptableObject.putProperty(mScope, "__atomConfig", config);
            return 1;
        } finally {
            Context.exit();
        }
    }

    private Object eval(String script, String name) {
        Context cx = enter();
        try {
            return cx.evaluateString(mScope, script, name, 1, null);
        } catch (RhinoException e) {
            throw new JavaScriptException(name + ": " + e.getMessage() + "\n" + e.getScriptStackTrace(), e);
        } finally {
            Context.exit();
        }
    }

    @Override
    public int initFramework(String framework, long ptr) {
        eval(framework, "framework.js");
        return 1;
    }

    @Override
    public int execJs(String script, String scriptName, long ptr) {
        eval(script, scriptName);
        return 1;
    }

    @Override
    public String getConsumeQueue(String events, long ptr) {
        Context cx = enter();
        try {
            Object consume = ScriptableObject.getProperty(mScope, "__atomConsumeQueue");
            if (!(consume instanceof Function)) {
                return "[]";
            }
            Object result = ((Function) consume).call(cx, mScope, mScope, new Object[]{events});
            return Context.toString(result);
        } catch (RhinoException e) {
            throw new JavaScriptException("getConsumeQueue: " + e.getMessage() + "\n" + e.getScriptStackTrace(), e);
        } finally {
            Context.exit();
        }
    }

    /** Hands the framework a new wrapper method table (JSON text), as __atomConfig did at the start. */
    @Override
    public int regist(String key, long ptr) {
        ScriptableObject.putProperty(mScope, "__atomConfig", key);
        eval("Atom.init(__atomConfig);", "regist.js");
        return 1;
    }

    @Override
    public int lowMemory(long ptr) {
        System.gc();
        return 1;
    }

    @Override
    public int destroy(long ptr) {
        mScope = null;
        return 1;
    }

    @Override
    public void setCommandListener(CommandListener listener) {
        mCommandListener = listener;
    }

    @Override
    public void setGarbageCollectionListener(GarbageCollectionListener listener) {
        mGarbageCollectionListener = listener;
    }

    /** Rhino tells of no collected object, so no wrapper is reclaimed. */
    @Override
    public void garbageCollection(double rate) {
    }

    @Override
    public Object evalJs(String script, long ptr) {
        Object result = eval(script, "eval.js");
        return result instanceof Scriptable ? Context.toString(result) : result;
    }

    @Override
    public void logAsync(String message) {
        LogUtils.t(message);
    }

    /** Commands JS writes outside an answer; they run before the next batch. */
    @Override
    public void commandWrite(String message) {
        if (mCommandListener != null) {
            mCommandListener.onCommandWrite(message, false);
        }
    }

    /** level is android.util.Log's (2 verbose .. 6 error). */
    @Override
    public void console(int level, String message) {
        LogUtils.log(Math.max(Log.VERBOSE, Math.min(Log.ERROR, level)), "console", message);
    }

    /** An asset's text for the framework loader, null when it is missing. */
    public String readAsset(String name) {
        try {
            return InputStreamUtil.inputStream2String(mAssets.open(name));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getJsEngineName() {
        return "rhino";
    }

    @Override
    public String getJsEngineVersion() {
        return "1.7.15";
    }
}
