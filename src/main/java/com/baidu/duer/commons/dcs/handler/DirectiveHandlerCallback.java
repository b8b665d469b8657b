package com.baidu.duer.commons.dcs.handler;

/**
 * 指令处理结果回调.
 */
public interface DirectiveHandlerCallback {
    /**
     * 指令处理成功.
     */
    void onSuccess(String dialogReqId);

    /**
     * 指令处理失败.
     */
    void onFailed(String dialogReqId);
}
