// Stand-in for the vendor voice SDK: its text input module; ExecuteTextInput goes to the execute interceptor.
package com.baidu.duer.dcs.devicemodule.textinput;

import android.util.Log;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.textinput.message.ExecuteTextInputPayload;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;

import java.util.HashMap;

public class TextInputDeviceModule extends BaseDeviceModule {
    public interface IExecuteInterceptor {
        /** True when the interceptor has dealt with the directive. */
        boolean onInterceptExecute(Directive directive);
    }

    public static final String NAMESPACE = "ai.dueros.device_interface.text_input";
    private IExecuteInterceptor executeInterceptor;

    public TextInputDeviceModule(IMessageSender messageSender) {
        super(NAMESPACE, messageSender);
    }

    public void setExecuteInterceptor(IExecuteInterceptor interceptor) {
        executeInterceptor = interceptor;
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive) {
        boolean intercepted = executeInterceptor != null && executeInterceptor.onInterceptExecute(directive);
        Log.i("TextInputDeviceModule", directive.getName() + (intercepted ? " intercepted: " : ": ") + directive.rawPayload);
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put(getNameSpace() + "ExecuteTextInput", ExecuteTextInputPayload.class);
        return map;
    }

    @Override
    public void release() {
        executeInterceptor = null;
    }
}
