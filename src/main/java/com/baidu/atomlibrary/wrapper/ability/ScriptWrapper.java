/*
 * Loads an external script named by the data-src attribute and runs it in the runtime. loadScript
 * fetches the source asynchronously and reads the body on the callback's thread. It then posts to
 * the main thread either to execute the script and send a "load" event or to throw a
 * ScriptLoadException through the runtime. setSrc or setAttribute must run before loadScript,
 * which does nothing while no source is set.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.exception.ScriptLoadException;
import com.baidu.atomlibrary.network.AtomNetwork;
import com.baidu.atomlibrary.network.AtomNetworkCallback;
import com.baidu.atomlibrary.network.AtomNetworkResponse;
import com.baidu.atomlibrary.util.InputStreamUtil;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.io.IOException;

public class ScriptWrapper extends Wrapper{

    static String LOAD_EVENT = "load";

    static String TAG = "ScriptWrapper";
    private String src = null;
    /**
     * Bound to the main looper so runtime calls in both network callbacks run on the main thread.
     */
    private Handler mHandler;

    public ScriptWrapper(){
        super();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setSrc(String src){
        this.src = src;
    }

    public void loadScript(){
        if(TextUtils.isEmpty(src)){
            return;
        }

        // Requests src with GET; the outcome arrives through the callback below.
        AtomNetwork.requestAsync("GET", src, null, null, null, null,
                new AtomNetworkCallback() {
                    @Override
                    public void onFailure(final IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e(TAG, e.getMessage());
                                // The wrapper may have been unbound while the request was in
                                // flight, so the runtime is checked before raising the error.
                                if(getRuntime()!= null) {
                                    ScriptLoadException exception = new ScriptLoadException(src);
                                    ((AtomVM)getRuntime()).throwException(exception);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(final AtomNetworkResponse response) throws IOException {
                        // The body is read here, before posting, so the Runnable only handles a
                        // finished string.
                        final String body = InputStreamUtil.inputStream2String(response.data);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any 2xx code or 304 counts as success; for example 204 runs an
                                // empty body and 404 throws a ScriptLoadException carrying the
                                // code.
                                if(response.code >= 200 && response.code < 300 || response.code == 304){
                                    if(getRuntime() != null) {
                                        ((AtomVM) getRuntime()).getJsRuntimeManager().execJs(body, src);
                                        // The load event is sent only after execJs returns, with
                                        // src passed alongside the body.
                                        getRuntime().onEvent(getId(), LOAD_EVENT, null);
                                    }
                                }else{
                                    if(getRuntime() != null) {
                                        ScriptLoadException exception = new ScriptLoadException(src, response.code);
                                        LogUtils.e(TAG, exception.toString());
                                        ((AtomVM)getRuntime()).throwException(exception);
                                    }
                                }
                            }
                        });
                    }
                });
    }


    public void setAttribute(String qualifiedName, String value) throws AttributeValueException {
        // Only data-src is handled; other attribute names are ignored.
        if(qualifiedName.equals("data-src")){
            setSrc(value);
        }
    }
}
