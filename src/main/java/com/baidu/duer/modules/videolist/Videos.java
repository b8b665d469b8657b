/*
 * Holds one video card's fields as a serializable bean, with three getters that work out values
 * rather than just returning fields. getVideoName strips unwanted characters from the stored name,
 * getType maps the provider string to Type, and getExtend parses additionalInformation as JSON
 * into a nested Extend and caches the result. Extend, VipInfo and DefaultEpi are the nested
 * serializable shapes that this parse fills.
 */
package com.baidu.duer.modules.videolist;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.common.util.Logs;

import java.io.Serializable;
import java.util.List;

public class Videos extends BaseData implements Serializable {
    /**
     * Matches any character that is not an ASCII letter, an ASCII digit or a character in the CJK
     * range U+4E00 to U+9FA5.
     */
    private static final String PATTERN = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";
    private static final String TAG = "Videos";
    /**
     * Result of getType; NONE covers every other provider, including null.
     */
    public enum Type {
        IQIYI,
        DANGBEI,
        NONE
    }
    private String provider;
    private String videoId;
    private String videoName;
    private String category;
    /**
     * Kept as text; the activity rewrites it in Float form after parsing.
     */
    private String score;
    private String thumbUrl;
    private String videoToken;
    private String videoUrl;
    /**
     * JSON text that getExtend parses into extend on first use.
     */
    private String additionalInformation;
    private List<String> genres;
    /**
     * Cache for getExtend; stays null until a parse succeeds.
     */
    private Extend extend;


    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoName() {
        // Removes every character the pattern matches and stores the result back in the field, so
        // later reads and serialization see the stripped name; for example, "Movie: Part 2!"
        // becomes "MoviePart2".
        if (videoName != null) {
            videoName = videoName.replaceAll(PATTERN, "");
        }
        return this.videoName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return this.category;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public List<String> getGenres() {
        return this.genres;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return this.score;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public String getVideoToken() {
        return this.videoToken;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public String getAdditionalInformation() {
        return this.additionalInformation;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return this.provider;
    }

    public Type getType() {
        // Exact, case-sensitive match on provider, so "Dangbei" or null gives NONE.
        if (TextUtils.equals("dangbei", provider)) {
            return Type.DANGBEI;
        } else if (TextUtils.equals("iqiyi_muses", provider)) {
            return Type.IQIYI;
        }
        return Type.NONE;
    }

    public Extend getExtend() {
        // Returns the cached Extend if there is one; otherwise parses a non-empty
        // additionalInformation with fastjson and caches the result. Empty text or a failed parse
        // returns null and caches nothing, so the next call tries again. A cached value is kept
        // even if additionalInformation is replaced later.
        Logs.d(TAG, "----------" + additionalInformation);
        if (extend != null) {
            return extend;
        }
        if (!TextUtils.isEmpty(additionalInformation)) {
            try {
                extend = JSONObject.parseObject(additionalInformation, Extend.class);
                return extend;
            } catch (Exception e) {
                e.printStackTrace();
                Logs.d(TAG, "----------" + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Fastjson fills these properties by name from the additionalInformation JSON; numeric keys
     * that are absent stay 0 and absent objects stay null.
     */
    public static class Extend implements Serializable {
        private int count;
        private int total;
        private int len;
        private String qipuId;
        private VipInfo vipInfo;
        private DefaultEpi defaultEpi;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        public String getQipuId() {
            return qipuId;
        }

        public void setQipuId(String qipuId) {
            this.qipuId = qipuId;
        }

        public VipInfo getVipInfo() {
            return vipInfo;
        }

        public void setVipInfo(VipInfo vipInfo) {
            this.vipInfo = vipInfo;
        }

        public DefaultEpi getDefaultEpi() {
            return defaultEpi;
        }

        public void setDefaultEpi(DefaultEpi defaultEpi) {
            this.defaultEpi = defaultEpi;
        }
    }

    //VIP等信息
    public static class VipInfo implements Serializable {
        private String payMark; // 支付标识

        public String getPayMark() {
            return payMark;
        }

        public void setPayMark(String payMark) {
            this.payMark = payMark;
        }
    }

    //默认集数信息
    public static class DefaultEpi implements Serializable {
        private int len;
        private String publishTime;

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }
}
