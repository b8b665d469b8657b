package com.baidu.duer.modules.videolist;

/**
 * How the app dresses the video list screen (AssistantConfig.videoListPageConfig) and what it does
 * when a card is clicked. Resource ids of 0 or less keep the defaults.
 */
public interface IVideoListPageConfig {
    /** Start margin of the title in px. */
    int getTitleAlignment();

    /** Background of a card's number label. */
    int getDigitalLabelResId();

    int getVideoItemNormalFrameResId();

    int getVideoItemFocusedFrameResId();

    PageListener getPageListener();

    interface PageListener {
        void onVideoItemClick(Videos videos);

        void onRecommendItemClick(Recommends recommends);
    }
}
