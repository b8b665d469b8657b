/*
 * Serializable bean for a video payload. It holds the same guide, background, recommendation,
 * video list and more-videos fields as VideoData, plus a token, an integer response score, a
 * resource type string, a second Videos list named resource and a SearchVideoArgs object. Every
 * setter stores its argument as is and every getter returns the stored field, with no validation
 * or copying.
 */
package com.baidu.duer.modules.videolist.data;

import com.baidu.duer.modules.videolist.BaseData;
import com.baidu.duer.modules.videolist.Recommends;
import com.baidu.duer.modules.videolist.Videos;

import java.io.Serializable;
import java.util.List;

public class VideoPayload extends BaseData implements Serializable {

    private String guide;
    private String backgroundUrl;
    private List<Recommends> recommendLists;
    private String token;
    /**
     * A primitive int, so an unset score reads as 0 rather than null, unlike the object fields,
     * which default to null.
     */
    private int responseScore;
    private String resourceType;
    private List<Videos> videos;
    /**
     * Kept apart from videos: setVideos and setResource write different fields, and neither getter
     * falls back to the other when its own list is null.
     */
    private List<Videos> resource;
    private SearchVideoArgs searchVideoArgs;
    private String moreVideosUrl;

    public void setVideos(List<Videos> videos) {
        this.videos = videos;
    }

    public List<Videos> getVideos() {
        return videos;
    }

    public List<Videos> getResource() {
        return resource;
    }

    public void setResource(List<Videos> resource) {
        this.resource = resource;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getGuide() {
        return guide;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setRecommendLists(List<Recommends> recommendLists) {
        this.recommendLists = recommendLists;
    }

    public List<Recommends> getRecommendLists() {
        return recommendLists;
    }

    public void setResponseScore(int responseScore) {
        this.responseScore = responseScore;
    }

    public int getResponseScore() {
        return responseScore;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setBackgroundUrl(String url) {
        this.backgroundUrl = url;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setSearchVideoArgs(SearchVideoArgs args) {
        this.searchVideoArgs = args;

    }

    public SearchVideoArgs getSearchVideoArgs() {
        return searchVideoArgs;
    }

    public String getMoreVideosUrl() {
        return moreVideosUrl;
    }

    public void setMoreVideosUrl(String moreVideosUrl) {
        this.moreVideosUrl = moreVideosUrl;
    }
}
