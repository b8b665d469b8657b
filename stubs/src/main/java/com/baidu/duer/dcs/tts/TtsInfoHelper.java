// Stand-in for the vendor voice SDK: the callback type for updates of the online voice settings.
package com.baidu.duer.dcs.tts;

public final class TtsInfoHelper {
    private TtsInfoHelper() {
    }

    public interface IUpdateTtsCallback {
    }
}
