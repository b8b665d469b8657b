// Stand-in for the vendor voice SDK: signs the box in without a user, by its client id.
package com.baidu.duer.dcs.oauth.api.silent;

import com.baidu.duer.dcs.api.IOauth;

public class SilentLoginImpl implements IOauth {
    public final String clientId;

    public SilentLoginImpl(String clientId) {
        this.clientId = clientId;
    }
}
