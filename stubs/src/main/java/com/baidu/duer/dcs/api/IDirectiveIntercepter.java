// Stand-in for the vendor voice SDK: sees each directive first; returning true drops it.
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.message.Directive;

public interface IDirectiveIntercepter {
    boolean onInterceptDirective(Directive directive);
}
