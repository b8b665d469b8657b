// Stand-in for the vendor voice SDK: its system module; each system directive goes to the module listeners.
package com.baidu.duer.dcs.devicemodule.system;

import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.ForwardingDeviceModule;

public class SystemDeviceModule extends ForwardingDeviceModule {
    public interface IModuleListener extends DirectiveListener {
    }

    public SystemDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.system", messageSender);
    }

    public void addModuleListener(IModuleListener listener) {
        listeners.add(listener);
    }
}
