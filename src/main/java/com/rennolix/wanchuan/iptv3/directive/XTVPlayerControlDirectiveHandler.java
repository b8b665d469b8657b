/*
 * Player-control directive handler whose overrides for title skip, episode, speed, progress, 3D
 * mode, pause, continue, next and previous all have empty bodies. These directives are therefore
 * accepted with no effect on playback, no event upload and no use of the callback.
 */
package com.rennolix.wanchuan.iptv3.directive;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.module.tv.playercontrol.TVPlayerControlDirectiveHandler;

/**
 * 播放器控制的 指令处理
 */
public class XTVPlayerControlDirectiveHandler extends TVPlayerControlDirectiveHandler{
    /**
     * Every override here ignores both result and callback, so any behavior added to one of them
     * is the only thing that directive does.
     */
    @Override
    protected void handleSkipFilmTitle(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handleGotoEpisode(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handleSetPlaybackSpeed(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handleSetPlaybackProgress(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handleAdjustPlaybackProgress(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handleSwitch3DMode(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handlePause(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handleContinue(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handleNext(Directive result, DirectiveHandlerCallback callback) {

    }

    @Override
    protected void handlePrevious(Directive result, DirectiveHandlerCallback callback) {

    }
}
