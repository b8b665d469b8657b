/*
 * Contract of the voice hint bar, which callers show or hide, update on network loss and return,
 * fill from a VoiceBarPayload, and restyle.
 */
package com.baidu.duer.modules.voicebar;

import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;

/**
 * 语音提示条
 */
public interface IVoiceBar {
    void show();

    void hide();

    /**
     * 网络断开
     */
    void netDisconnect();

    /**
     * 网络连接
     */
    void netConnect();

    void setData(VoiceBarPayload voiceBarPayload);

    void setForbidSwitchVoiceHint(boolean isForbidSwitchVoiceHint);

    void setLogoVisible(boolean visible);

    void setBackgroundResource(int resId);

    void setBackgroundColor(int color);
}
