/*
 * Holds one program-list entry as plain mutable state. There is no constructor, so every flag
 * starts false, id and number start at 0, tsStartTime starts at 0, and every string starts null
 * until the setters fill them. The class keeps four separate address strings: hlsUrl, httpUrl,
 * rtspUrl and url. No method picks among them or keeps them consistent, so callers decide which
 * one to use.
 */
package com.rennolix.wanchuan.iptv3.bean;

public class StyleThreeProgramListBean {
    /**
     * UI selection state kept alongside the data; it defaults to false.
     */
    private boolean checked;
    private String hlsUrl;
    /**
     * A boolean flag, stored independently of whether httpUrl is set.
     */
    private boolean httpStatus;
    private String httpUrl;
    private int id;
    private String imagePath;
    /**
     * Paired with nameVisible; the two are independent, so both may be true or both false.
     */
    private boolean imageVisible;
    private String mid;
    private boolean moi;
    private String name;
    private boolean nameVisible;
    private int number;
    private String rtspUrl;
    /**
     * timeshift and timeshifting are two independent flags; no code here makes one imply the
     * other.
     */
    private boolean timeshift;
    private boolean timeshifting;
    /**
     * Stored as a long; the class does not interpret the value, and 0 is its untouched default.
     */
    private long tsStartTime;
    private String url;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public boolean isHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(boolean httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isImageVisible() {
        return imageVisible;
    }

    public void setImageVisible(boolean imageVisible) {
        this.imageVisible = imageVisible;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public boolean isMoi() {
        return moi;
    }

    public void setMoi(boolean moi) {
        this.moi = moi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNameVisible() {
        return nameVisible;
    }

    public void setNameVisible(boolean nameVisible) {
        this.nameVisible = nameVisible;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getRtspUrl() {
        return rtspUrl;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public boolean isTimeshift() {
        return timeshift;
    }

    public void setTimeshift(boolean timeshift) {
        this.timeshift = timeshift;
    }

    public boolean isTimeshifting() {
        return timeshifting;
    }

    public void setTimeshifting(boolean timeshifting) {
        this.timeshifting = timeshifting;
    }

    public long getTsStartTime() {
        return tsStartTime;
    }

    public void setTsStartTime(long tsStartTime) {
        this.tsStartTime = tsStartTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
