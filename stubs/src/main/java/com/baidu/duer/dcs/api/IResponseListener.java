// Stand-in for the vendor voice SDK: the answer to a sent event.
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.DcsErrorCode;

public interface IResponseListener {
    void onSucceed(int statusCode);

    void onFailed(DcsErrorCode errorCode);

    void onCancel(String message);
}
