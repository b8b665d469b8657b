/*
 * Routes a directive named LaunchApp to the overridable handleOpenApp hook and ignores every other
 * name.
 */
package com.baidu.duer.commons.dcs.module.tv.applauncher;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class AppLauncherDirectiveHandler extends DirectiveNamespaceHandler {

    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // Putting the constant first keeps a null name from throwing; a name that does not match
        // returns without using the callback.
        if ("LaunchApp".equals(directive.name)) {
            handleOpenApp(directive, callback);
        }
    }

    /**
     * The body is empty, so launching has no effect unless a subclass overrides this.
     */
    protected void handleOpenApp(Directive directive, DirectiveHandlerCallback callback) {

    }
}
