package com.baidu.duer.commons.dcs.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 指令namespace handler.
 */
public class DirectiveNamespaceHandler {

    /**
     * 存放name handler.
     */
    public final Map<String, DirectiveNameHandler> nameHandlerMap = new HashMap<>();

    /**
     * 处理指令.
     *
     * @param directive           指令
     * @param directiveHandlerCallback 处理结果回调
     * @throws DuerException 指令异常
     */
    public void handle(Directive directive, DirectiveHandlerCallback directiveHandlerCallback) throws DuerException {

    }
}
