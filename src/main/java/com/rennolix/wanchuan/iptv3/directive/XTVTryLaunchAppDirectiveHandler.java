/*
 * Receives open-app, try-launch and close-app directives and only logs each one; no app is started
 * or closed and the callback is not used.
 */
package com.rennolix.wanchuan.iptv3.directive;

import android.util.Log;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.module.tv.app.TVAppDirectiveHandler;

public class XTVTryLaunchAppDirectiveHandler extends TVAppDirectiveHandler {
    @Override
    protected void handleOpenApp(Directive result, DirectiveHandlerCallback defaultCallBack) {
        Log.e("----","打开app！-------------- handleOpenApp result=== "+result);
    }

    @Override
    protected void handleTryLaunchApp(Directive result, DirectiveHandlerCallback defaultCallBack) {
        Log.e("----","打开第三方应用！-------------- handleTryLaunchApp result=== "+result);
    }

    /**
     * Logs the same text as the try-launch handler, so log lines alone do not tell the two apart.
     */
    @Override
    protected void handleCloseApp(Directive result, DirectiveHandlerCallback defaultCallBack) {
        Log.e("----","打开第三方应用！-------------- handleTryLaunchApp result=== "+result);
    }
}
