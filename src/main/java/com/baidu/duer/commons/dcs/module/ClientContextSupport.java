package com.baidu.duer.commons.dcs.module;

/**
 * ClientContext支持类，由端设置ClientContext
 */
public interface ClientContextSupport {
    /**
     * 设置ClientContext
     * @param clientContext ClientContext字符串
     */
    void setClientContext(String clientContext);
}
