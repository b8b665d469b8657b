// Stand-in for the vendor voice SDK: the settings the app gives the SDK.
package com.baidu.duer.dcs.api.config;

import com.baidu.duer.dcs.util.HttpProxy;

public interface SdkConfigProvider {
    boolean asrOnly();

    boolean compressPCM();

    int socketType();

    int regionId();

    boolean longSpeech();

    String clientId();

    int pid();

    boolean enableEndlessConversation();

    String multiPartHeaderToken();

    int asrAudioSource();

    String modelAndMic();

    boolean saveAudioData();

    String appKey();

    HttpProxy httpProxy();
}
