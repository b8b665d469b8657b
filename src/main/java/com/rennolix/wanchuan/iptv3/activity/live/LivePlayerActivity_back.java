/*
 * Reuses the live player screen, but turns off the IJK player after the parent's view setup.
 */
package com.rennolix.wanchuan.iptv3.activity.live;

/**
 * 华为机顶盒的直播播放页：与 LivePlayerActivity 相同，始终使用备用播放器（系统播放器）。
 */
public class LivePlayerActivity_back extends LivePlayerActivity {

    @Override
    protected void initView() {
        super.initView();
        useIjkPlayerFlag = false;
    }
}
