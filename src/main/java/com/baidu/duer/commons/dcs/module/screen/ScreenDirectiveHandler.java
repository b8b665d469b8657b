/*
 * Base handler that routes screen directives by name to protected hook methods, which subclasses
 * override. RenderCard is split again on the payload's "type" into four card hooks that receive
 * only the payload JSON. Every hook here is empty, so this class does nothing until it is
 * subclassed.
 */
package com.baidu.duer.commons.dcs.module.screen;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

import org.json.JSONObject;

public class ScreenDirectiveHandler extends DirectiveNamespaceHandler {
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        final String name = directive.name;
        switch (name) {
            case "RenderCard":
                handleRenderCard(directive, callback);
                break;
            case "RenderHint":
                handleRenderHint(directive, callback);
                break;
            case "RenderVoiceInputText":
                handleRenderVoiceInputText(directive, callback);
                break;
            case "RenderSwanView":
                handleRenderSwanView(directive, callback);
                break;
            case "RenderSwanDialog":
                handleRenderSwanDialog(directive, callback);
                break;
            case "DismissSwanDialog":
                handleDismissSwanDialog(directive, callback);
                break;
            case "executeSwanCode":
                handleExecuteSwanCode(directive, callback);
                break;
            default:
                break;
        }
    }

    private void handleRenderCard(Directive directive, DirectiveHandlerCallback callback) {
        // optString returns "" when "type" is absent, which reaches the default case, so no hook
        // runs.
        String type = directive.payload.optString("type");
        switch (type) {
            case "TextCard":
                handleRenderTextCard(directive.payload, callback);
                break;
            case "ImageListCard":
                handleRenderImageListCard(directive.payload, callback);
                break;
            case "ListCard":
                handleRenderListCard(directive.payload, callback);
                break;
            case "StandardCard":
                handleRenderStandardCard(directive.payload, callback);
                break;
            default:
                break;
        }
    }

    /**
     * The card hooks get the payload object only, not the directive, so header fields are not
     * available to them.
     */
    protected void handleRenderTextCard(JSONObject payload, DirectiveHandlerCallback callback) {
    }

    protected void handleRenderStandardCard(JSONObject payload, DirectiveHandlerCallback callback) {}

    protected void handleRenderImageListCard(JSONObject payload, DirectiveHandlerCallback callback){
    }

    protected void handleRenderListCard(JSONObject payload, DirectiveHandlerCallback callback){
    }

    /**
     * The remaining hooks receive the whole directive and the callback, and do nothing unless
     * overridden.
     */
    protected void handleRenderHint(Directive directive, DirectiveHandlerCallback callback) {
    }


    protected void handleRenderVoiceInputText(Directive directive, DirectiveHandlerCallback callback) {}

    protected void handleRenderSwanView(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleRenderSwanDialog(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleDismissSwanDialog(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleExecuteSwanCode(Directive directive, DirectiveHandlerCallback callback) {

    }
}
