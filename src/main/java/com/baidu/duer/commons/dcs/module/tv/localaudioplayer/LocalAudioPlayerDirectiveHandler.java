/*
 * Routes ten local audio player directives, from search-and-play requests to playback controls, to
 * one protected hook each. The hooks declare DuerException, so an override may fail the directive,
 * but every body is empty here. Names outside the switch return with no action. No path in this
 * class calls the callback, so any reporting of results has to come from overrides.
 */
package com.baidu.duer.commons.dcs.module.tv.localaudioplayer;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class LocalAudioPlayerDirectiveHandler extends DirectiveNamespaceHandler {
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // directive.name must be non-null, because a string switch on null throws
        // NullPointerException; matching is case-sensitive, so a lowercase pause would be ignored.
        switch (directive.name) {
            case "SearchAndPlayMusic":
                handleSearchAndPlayMusic(directive, callback);
                break;
            case "SearchAndPlayUnicast":
                handleSearchAndPlayUnicast(directive, callback);
                break;
            case "SearchAndPlayRadio":
                handleSearchAndPlayRadio(directive, callback);
                break;
            case "SetPlaybackMode":
                handleSetPlaybackMode(directive, callback);
                break;
            case "PlayMusicByIDList":
                handlePlayMusicByIDList(directive, callback);
                break;
            case "Next":
                handleNext(directive, callback);
                break;
            case "Previous":
                handlePrevious(directive, callback);
                break;
            case "Pause":
                handlePause(directive, callback);
                break;
            case "Stop":
                handleStop(directive, callback);
                break;
            case "Play":
                handlePlay(directive, callback);
                break;
        }
    }

    /**
     * Each hook receives the whole directive and callback unchanged; reading the payload is left
     * to the override.
     */
    protected void handleSearchAndPlayMusic(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handleSearchAndPlayUnicast(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handleSearchAndPlayRadio(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handleSetPlaybackMode(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handlePlayMusicByIDList(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handleNext(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handlePrevious(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    /**
     * The hooks are declared in a different order from the switch cases, which has no effect
     * because dispatch is by name.
     */
    protected void handleStop(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handlePause(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }

    protected void handlePlay(Directive directive, DirectiveHandlerCallback callback)
            throws DuerException {

    }


}
