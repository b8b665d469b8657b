// Stand-in for the vendor voice SDK: told how far speech playback has got.
package com.baidu.duer.dcs.api.player;

public interface ITTSPositionInfoListener {
    void onPositionInfo(long pos, long playTimeMs, long mark);
}
