/*
 * Serializable holder for one video list screen's data: a guide string, a background URL, a list
 * of Recommends, a list of Videos and a URL for more videos. Each field is set and read through
 * plain accessors with no checks, so a null that is set stays null.
 */
package com.baidu.duer.modules.videolist.data;

import com.baidu.duer.modules.videolist.BaseData;
import com.baidu.duer.modules.videolist.Recommends;
import com.baidu.duer.modules.videolist.Videos;

import java.io.Serializable;
import java.util.List;

public class VideoData extends BaseData implements Serializable {

    private String guide;
    private String backgroundUrl;
    /**
     * Lists are stored as given, not copied, so later changes made by the caller show through the
     * getters.
     */
    private List<Recommends> recommendLists;
    private List<Videos> videos;
    private String moreVideosUrl;


    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getGuide() {
        return guide;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setRecommendLists(List<Recommends> recommendLists) {
        this.recommendLists = recommendLists;
    }

    public List<Recommends> getRecommendLists() {
        return recommendLists;
    }

    public void setVideos(List<Videos> videos) {
        this.videos = videos;
    }

    public List<Videos> getVideos() {
        return videos;
    }

    public String getMoreVideosUrl() {
        return moreVideosUrl;
    }

    public void setMoreVideosUrl(String moreVideosUrl) {
        this.moreVideosUrl = moreVideosUrl;
    }
}
