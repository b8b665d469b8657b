// Stand-in for the vendor voice SDK: told the errors of the SDK.
package com.baidu.duer.dcs.framework.internalapi;

import com.baidu.duer.dcs.util.DcsErrorCode;

public interface IErrorListener {
    void onErrorCode(DcsErrorCode errorCode);
}
