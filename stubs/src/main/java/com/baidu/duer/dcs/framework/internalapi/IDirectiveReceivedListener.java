// Stand-in for the vendor voice SDK: told each directive that arrives, before its device module handles it.
package com.baidu.duer.dcs.framework.internalapi;

import com.baidu.duer.dcs.util.message.Directive;

public interface IDirectiveReceivedListener {
    void onDirective(Directive directive);
}
