// Stand-in for the vendor voice SDK: a module of the SDK's own that hands each of its directives to its listeners.
package com.baidu.duer.dcs.devicemodule;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ForwardingDeviceModule extends BaseDeviceModule {
    public interface DirectiveListener {
        void handleDirective(Directive directive);
    }

    protected final List<DirectiveListener> listeners = new CopyOnWriteArrayList<>();

    protected ForwardingDeviceModule(String nameSpace, IMessageSender messageSender) {
        super(nameSpace, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive) {
        for (DirectiveListener listener : listeners) {
            listener.handleDirective(directive);
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        return null;
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
