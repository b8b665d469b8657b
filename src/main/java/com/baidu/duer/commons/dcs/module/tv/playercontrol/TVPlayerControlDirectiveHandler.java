/*
 * Routes player-control directives by name to protected hook methods, one per supported directive
 * name. Every hook is empty, so a subclass must override the ones it needs for any directive to
 * have an effect. A directive whose name matches no case is ignored without error. The callback is
 * passed through unchanged to the hook, and nothing here calls it.
 */
package com.baidu.duer.commons.dcs.module.tv.playercontrol;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * 电视player control接口
 */
public class TVPlayerControlDirectiveHandler extends DirectiveNamespaceHandler {

    /**
     * Matching is exact and case-sensitive on directive.name, so "pause" would not reach
     * handlePause. A null name makes the string switch throw a NullPointerException before any
     * hook runs.
     */
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        switch (directive.name) {
            case "Continue":
                handleContinue(directive, callback);
                break;
            case "Next":
                handleNext(directive, callback);
                break;
            case "Previous":
                handlePrevious(directive, callback);
                break;
            case "AdjustPlaybackProgress":
                handleAdjustPlaybackProgress(directive, callback);
                break;
            case "Pause":
                handlePause(directive, callback);
                break;
            case "SetPlaybackProgress":
                handleSetPlaybackProgress(directive, callback);
                break;
            case "SetPlaybackSpeed":
                handleSetPlaybackSpeed(directive, callback);
                break;
            case "SkipFilmTitle":
                handleSkipFilmTitle(directive, callback);
                break;
            case "GotoEpisode":
                handleGotoEpisode(directive, callback);
                break;
            case "Switch3DMode":
                handleSwitch3DMode(directive, callback);
                break;
        }
    }

    /**
     * Each hook below does nothing by default and never reports through the callback, so an
     * override is responsible for both the action and any completion signal.
     */
    protected void handleGotoEpisode(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSetPlaybackProgress(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSetPlaybackSpeed(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSwitch3DMode(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSkipFilmTitle(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleAdjustPlaybackProgress(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handlePause(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handlePrevious(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * Called for "Next"; empty like its siblings, so a subclass that does not override it silently
     * drops the directive.
     */
    protected void handleNext(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleContinue(Directive directive, DirectiveHandlerCallback callback) {

    }
}
