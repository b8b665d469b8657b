// Stand-in for the vendor voice SDK: its own alerts module, registered at build; the app replaces it with its own.
package com.baidu.duer.dcs.devicemodule.alerts;

import android.util.Log;

import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.ForwardingDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;

public class AlertsDeviceModule extends ForwardingDeviceModule {
    public AlertsDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.alerts", messageSender);
    }

    @Override
    public void handleDirective(Directive directive) {
        Log.i("AlertsDeviceModule", "alert directive " + directive.getName() + ": no alarm clock in the SDK stand-in");
    }
}
