/*
 * Forwards a TV bind status sync request to the bind manager. When the manager's callback reports
 * the outcome, this runs the success runnable on true and the failed runnable on false.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.business.BusinessDeviceModule;
import com.baidu.duer.framework.AssistantInternalApi;

/**
 * 设备绑定状态同步
 */
public class TvBindStatusSyncListener implements BusinessDeviceModule.SyncListener {

    @Override
    public void handleTvBindStatusSync(String bindUrl, Runnable success, Runnable failed) {
        Logs.d("TvBindStatusSync", "bindUrl: " + bindUrl);
        // The runnables run inside the bind manager's callback, not on the thread that called this
        // method.
        AssistantInternalApi.INSTANCE.getBindManager().handleTvBindStatusSync(bindUrl, (result) -> {
            if (result) {
                success.run();
            } else {
                failed.run();
            }
            // The callback type requires a String return value, and this lambda always returns the
            // empty string.
            return "";
        });
    }
}
