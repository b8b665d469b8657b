/*
 * Dispatches three volume directives by exact name to protected hooks that are empty by default. A
 * subclass must override them for any effect. Names outside the three cases are ignored.
 */
package com.baidu.duer.commons.dcs.module.tv.speakercontroller;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class SpeakerControllerDirectiveHandler extends DirectiveNamespaceHandler {
    /**
     * A null directive.name throws a NullPointerException from the string switch; unmatched names
     * return without calling any hook.
     */
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        switch (directive.name){
            case "AdjustVolume":
                handleAdjustVolume(directive,callback);
                break;
            case "SetMute":
                handleSetMute(directive,callback);
                break;
            case "SetVolume":
                handleSetVolume(directive,callback);
                break;
        }
    }

    /**
     * Empty by default; neither the volume nor the callback is touched unless an override does so.
     */
    protected void handleSetVolume(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleSetMute(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleAdjustVolume(Directive directive, DirectiveHandlerCallback callback) {
    }
}
