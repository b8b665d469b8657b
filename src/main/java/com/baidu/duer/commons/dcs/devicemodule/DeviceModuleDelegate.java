/*
 * Static helpers that fetch the SDK's built-in device modules by namespace string from a
 * DcsSdkImpl and cast them to their concrete types, plus one that releases and unregisters the
 * alerts module. Each helper reads the module registry through the impl it is given, so every call
 * sees whatever modules are registered at that moment.
 */
package com.baidu.duer.commons.dcs.devicemodule;

import com.baidu.duer.commons.dcs.devicemodule.textinput.TextInputConstants;
import com.baidu.duer.commons.dcs.devicemodule.voiceinput.VoiceInputConstants;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.devicemodule.alerts.AlertsDeviceModule;
import com.baidu.duer.dcs.devicemodule.audioplayer.AudioPlayerDeviceModule;
import com.baidu.duer.dcs.devicemodule.system.SystemDeviceModule;
import com.baidu.duer.dcs.devicemodule.textinput.TextInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceinput.VoiceInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsSdkImpl;

public final class DeviceModuleDelegate {

    /**
     * 移除Duer Alerts Device Module
     *
     * @param impl dcs sdk
     */
    public static void removeAlertsDevice(DcsSdkImpl impl) {
        // The lookup goes through the framework while the removal goes through the internal API,
        // and both are keyed by the same namespace string.
        BaseDeviceModule alertDevice = impl.getFramework().getDeviceModule
                ("ai.dueros.device_interface.alerts");
        // instanceof is false for null, so nothing happens when no alerts module is registered or
        // when a module of another type sits under that namespace.
        if (alertDevice instanceof AlertsDeviceModule) {
            alertDevice.release();
            // The module is released first and then dropped from the registry under the same
            // namespace.
            impl.getInternalApi().removeDeviceModule("ai.dueros.device_interface.alerts");
        }
    }

    /**
     * 获取播放器Device Module
     */
    public static AudioPlayerDeviceModule getAudioPlayerDevice(DcsSdkImpl impl) {
        // This cast, like those in the getters below, returns null when nothing is registered
        // under the namespace and throws ClassCastException if a module of another type is.
        return (AudioPlayerDeviceModule) (impl.getInternalApi()).
                getDeviceModule("ai.dueros.device_interface.audio_player");
    }

    /**
     * 获取系统Device Module
     */
    public static SystemDeviceModule getSystemDevice(DcsSdkImpl impl) {
        return (SystemDeviceModule) (impl.getInternalApi()).
                getDeviceModule("ai.dueros.device_interface.system");
    }

    public static VoiceInputDeviceModule getVoiceInputDevice(DcsSdkImpl impl) {
        return (VoiceInputDeviceModule) (impl.getInternalApi()).
                getDeviceModule(VoiceInputConstants.NAMESPACE);
    }

    public static VoiceOutputDeviceModule getVoiceOutputDevice(DcsSdkImpl impl) {
        return (VoiceOutputDeviceModule) (impl.getInternalApi()).
                getDeviceModule("ai.dueros.device_interface.voice_output");
    }

    public static TextInputDeviceModule getTextInputDevice(DcsSdkImpl impl) {
        return (TextInputDeviceModule) impl.getInternalApi().
                getDeviceModule(TextInputConstants.NAMESPACE);
    }
}
