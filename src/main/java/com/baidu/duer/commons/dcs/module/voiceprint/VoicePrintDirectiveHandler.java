/*
 * Dispatches a voice-print directive by name. Only VoicePrintStatus reaches the overridable hook,
 * whose default body does nothing. Every other name returns without touching the callback.
 */
package com.baidu.duer.commons.dcs.module.voiceprint;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * 声纹信息指令处理器
 *
 */
public class VoicePrintDirectiveHandler extends DirectiveNamespaceHandler {
    /**
     * 声纹信息指令处理
     * @param directive 声纹信息指令
     * @param callback 处理回调
     * @throws DuerException 异常
     */
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        String name = directive.name;
        // Comparing from the constant side means a null name simply matches nothing instead of
        // throwing.
        if ("VoicePrintStatus".equals(name)) {
            handleVoicePrintStatus(directive, callback);
        }
    }

    /**
     * 处理VoicePrintStatus指令，由子类实现
     *
     * @throws DuerException 异常
     */
    protected void handleVoicePrintStatus(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
    }

}
