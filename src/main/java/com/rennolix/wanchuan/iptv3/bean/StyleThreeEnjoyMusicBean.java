package com.rennolix.wanchuan.iptv3.bean;

/**
 * A music category of GetMusicCategory as the style-three and style-four tiles show it: the
 * category record plus its two tile pictures.
 */
public class StyleThreeEnjoyMusicBean extends MusicTypeBean {
    private String imagePath3;
    private String imagePath4;

    public String getImagePath3() {
        return imagePath3;
    }

    public String getImagePath4() {
        return imagePath4;
    }
}
