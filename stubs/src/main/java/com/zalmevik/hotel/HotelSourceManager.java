/*
 * Stand-in for the Hisense hotel SDK's input-source manager (a device service on Hisense hotel TVs): the
 * box's current input source, read and switched. A device: plain, the source is kept in memory.
 */
package com.zalmevik.hotel;

import android.content.Context;

public class HotelSourceManager {
    private static int currentInputSource;

    public HotelSourceManager(Context context) {
    }

    public int getCurrentInputSource() {
        return currentInputSource;
    }

    public boolean setCurrentInputSource(int input) {
        currentInputSource = input;
        return true;
    }
}
