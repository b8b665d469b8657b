/*
 * Carries the SettingsState client context as public fields: three independent mode flags, a
 * device mode and a child-friendly setting.
 */
package com.baidu.duer.commons.dcs.module.tv.settings.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * The SettingsState client context: the modes the device is in.
 */
public class SettingsStatePayload extends Payload {
    public boolean childFriendlyMode;
    public boolean doNotDisturbMode;
    public boolean localAudioPlayerMode;
    public DeviceMode deviceMode;
    /**
     * Stays null unless set, as does deviceMode; it holds the video time-limit flag.
     */
    public ChildFriendlyModeSetting childFriendlyModeSetting;

    public enum DeviceMode {
        NORMAL,
        CHILD
    }

    public static class ChildFriendlyModeSetting {
        public boolean videoWatchingTimeLimitExceeded;
    }
}
