package com.baidu.duer.framework.module;

import com.baidu.duer.dcs.api.BaseDeviceModule;

/**
 * 模块管理器
 */
public interface IModuleManager {
    /**
     * @param namespace 设备能力的namespace
     * @return 注册在该namespace下的设备能力，没有时为null
     */
    BaseDeviceModule getDeviceModule(String namespace);
}
