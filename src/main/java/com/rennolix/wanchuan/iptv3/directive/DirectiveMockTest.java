/*
 * Shows a directive's namespace, name and payload, joined into one text string, as a basic card in
 * the assistant UI.
 */
package com.rennolix.wanchuan.iptv3.directive;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.framework.AssistantApi;

public final class DirectiveMockTest {
    public static void handle(Directive result) {
        final String text = "namespace=" + result.namespace + ", name=" + result.name + ", payload=" + result.payload;
        AssistantApi.getUiManager().showStandardBasicCard("Directive handle", text, "");
    }
}
