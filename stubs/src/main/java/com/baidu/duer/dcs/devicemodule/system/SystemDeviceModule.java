// Stand-in for the vendor voice SDK: its system module; each system directive goes to the module listeners.
package com.baidu.duer.dcs.devicemodule.system;

import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.ForwardingDeviceModule;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;

public class SystemDeviceModule extends ForwardingDeviceModule {
    public SystemDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.system", messageSender);
    }

    public void addModuleListener(IDirectiveReceivedListener listener) {
        listeners.add(listener);
    }
}
