// Stand-in for the vendor voice SDK: the answer to login.
package com.baidu.duer.dcs.framework;

public interface ILoginListener {
    void onSucceed(String accessToken);

    void onFailed(String errorMessage);

    void onCancel();
}
