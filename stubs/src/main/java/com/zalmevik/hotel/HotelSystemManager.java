/*
 * Stand-in for the Hisense hotel SDK's system manager (a device service on Hisense hotel TVs): the TV's
 * volume and mute. A device: plain, its services are ready at once and the levels are kept in memory.
 */
package com.zalmevik.hotel;

import android.content.Context;

public class HotelSystemManager {
    private static int volume;
    private static boolean mute;

    public HotelSystemManager(Context context) {
    }

    public void addServiceReadyListener(IServicesReadyListener listener) {
        listener.allServicesReady();
    }

    public boolean setVolume(int level) {
        volume = level;
        return true;
    }

    public boolean setMuteFlag(boolean flag) {
        mute = flag;
        return true;
    }
}
