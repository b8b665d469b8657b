/*
 * Holds the application status as client context for its namespace. setNamedContext parses a JSON
 * string into a payload and wraps it with a header in the inherited mTVClientContext.
 * clientContext hands that context out only while a payload exists and its status is not STOPPED.
 * supportPayload maps one directive key to the payload class used to deserialize it.
 */
package com.baidu.duer.commons.dcs.module.tv.application;

import android.util.Log;

import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.application.message.ApplicationClientContextPayload;
import com.baidu.duer.commons.dcs.module.tv.application.message.ApplicationPayload;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.util.FastJsonTools;

import java.util.HashMap;

/**
 * 处理设备信息，与此同时告知服务端
 */
public final class ApplicationDeviceModule extends TVDeviceModule {

    private static final String TAG = "ApplicationDeviceModule";
    
    /**
     * The last payload that parsed without error; stays null until setNamedContext parses one.
     */
    private ApplicationClientContextPayload mApplicationClientContextPayload;

    public ApplicationDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.extensions.application", messageSender);
    }

    @Override
    public void setNamedContext(String name, String context) {
        // If parsing throws, the trace is printed and the earlier payload is kept, so the context
        // below is rebuilt around the old value, or around null if none was ever parsed.
        try {
            mApplicationClientContextPayload = FastJsonTools.deserialize(context, ApplicationClientContextPayload.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTVClientContext = new TVClientContext(new Header(getNameSpace(), name), mApplicationClientContextPayload);
    }

    @Override
    public ClientContext clientContext() {
        // Example: status STOPPED gives null, while any other status, null included, returns the
        // stored context.
        if(mApplicationClientContextPayload != null){
            String currentStatus = mApplicationClientContextPayload.getStatus();
            Log.i(TAG, "JJServerService status: " + currentStatus);
            if("STOPPED".equals(currentStatus)){
                return null;
            }
            return mTVClientContext;
        }
        return null;
    }

    /**
     * 支持的payload
     *
     * @return HashMap
     */
    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // The key is the namespace string joined directly to AppControl, with no separator added.
        map.put(getNameSpace() + "AppControl", ApplicationPayload.class);
        return map;
    }
}
