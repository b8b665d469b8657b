package com.baidu.duer.framework.crab;

/**
 * crab组件管理器：日志上传与日志开关
 */
public interface ICrabManager {
    /**
     * 压缩日志目录后上传
     */
    void uploadLog();

    /**
     * 上传指定文件
     *
     * @param path 文件路径
     */
    void uploadLog(String path);

    void setLogEnable(boolean enable);
}
