package com.baidu.duer.commons.dcs.module.tv.form;

import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;

/**
 * TV module of the form namespace: it takes the form directives and keeps the form's client
 * context like any TV module.
 */
public final class FormDeviceModule extends TVDeviceModule {

    public FormDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.extensions.form", messageSender);
    }
}
