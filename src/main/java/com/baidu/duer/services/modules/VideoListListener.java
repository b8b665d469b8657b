package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.videoplayer.VideoListPlayerDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.AssistantInternalApi;

/**
 * VideoListListener
 * <pre>
 *     1.视频列表播放监听类
 * </pre>
 * The window closes. Play opens the assistant's video list page on the directive when the config
 * enables that page; otherwise, and for Stop and ClearQueue, the directive goes on to the app.
 */
public final class VideoListListener implements VideoListPlayerDeviceModule.IVideoListener {
    @Override
    public void handlerDirective(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        if ("Play".equals(directive.getName()) && AssistantApi.getConfig().getVideoListPageEnabled()
                && directive.jsonObjectDirective != null) {
            AssistantInternalApi.getAssistantWindow()
                    .showVideoListPage(directive.jsonObjectDirective.toString());
        } else {
            AssistantApi.getRecognitionCallback().results(directive);
        }
    }
}
