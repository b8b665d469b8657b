/*
 * Stand-in for the Mstar TV picture manager (a device service on Mstar-based hotel TVs, e.g. Philips and
 * Toshiba): the picture's aspect ratio. A device: plain, the ratio is kept in memory.
 */
package com.mstar.android.tv;

public class TvPictureManager {
    private static final TvPictureManager INSTANCE = new TvPictureManager();
    private int videoArcType;

    public static TvPictureManager getInstance() {
        return INSTANCE;
    }

    public void setVideoArcType(int arcType) {
        videoArcType = arcType;
    }
}
