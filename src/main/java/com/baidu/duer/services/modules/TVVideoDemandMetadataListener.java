package com.baidu.duer.services.modules;

/**
 * TVVideoDemandMetadataListener
 * <pre>
 *     1.点播元数据监听类
 * </pre>
 * Like the other TV modules' directives, the window closes and the directive goes on to the app,
 * which looks the video up.
 */
public final class TVVideoDemandMetadataListener extends TVMixListener {
}
