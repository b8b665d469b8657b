package com.baidu.duer.commons.dcs.handler;

/**
 * 指令name handler.
 */
public interface DirectiveNameHandler {
    /**
     * 处理指令.
     *
     * @param directive           指令
     * @param directiveHandlerCallback 处理结果回调
     * @throws DuerException 指令异常
     */
    boolean handle(Directive directive, DirectiveHandlerCallback directiveHandlerCallback) throws DuerException;
}
