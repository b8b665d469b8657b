// Stand-in for the vendor voice SDK: a device module, which handles the directives of one namespace and reports its client context.
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;

public abstract class BaseDeviceModule {
    protected final String nameSpace;
    protected final IMessageSender messageSender;

    public BaseDeviceModule(String nameSpace) {
        this(nameSpace, null);
    }

    public BaseDeviceModule(String nameSpace, IMessageSender messageSender) {
        this.nameSpace = nameSpace;
        this.messageSender = messageSender;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    /** The state this module reports with events that attach the client context; null for none. */
    public abstract ClientContext clientContext();

    public abstract void handleDirective(Directive directive) throws HandleDirectiveException;

    /** Payload classes by namespace + name; the SDK parses a directive's payload into the class found here. */
    public abstract HashMap<String, Class<?>> supportPayload();

    public abstract void release();

    public void clearClientContext() {
    }
}
