// Stand-in for the vendor voice SDK: the playback controller's commands, which the SDK sends as events of its namespace.
package com.baidu.duer.dcs.devicemodule.playbackcontroller;

public final class PlaybackControllerDeviceModule {
    public static final String NAMESPACE = "ai.dueros.device_interface.playback_controller";

    private PlaybackControllerDeviceModule() {
    }

    public enum CommandIssued {
        CommandIssuedPlay, CommandIssuedPause, CommandIssuedNext, CommandIssuedPrevious
    }
}
