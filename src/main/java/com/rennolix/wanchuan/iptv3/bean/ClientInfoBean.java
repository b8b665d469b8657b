/*
 * Mutable holder for one room's details, built on the same pattern as Client: each private field
 * has a getter and setter that read or write it directly, with no checks or side effects. Its
 * fields match Client's, except that timeZone is absent, language is added, and enable starts
 * false rather than true. No code in this class converts to or from Client, so a copy must move
 * every field through its setter, and any field left unset keeps its default of 0, false or null.
 * The class is final, so it cannot be subclassed.
 */
package com.rennolix.wanchuan.iptv3.bean;

import java.util.List;

/**
 * 房间信息
 */

public final class ClientInfoBean {

    /**
     * Starts at 0 and is stored and returned unchanged, with no unit applied here.
     */
    private long checkInTime;
    private String checkPerson;
    private boolean checked;
    /**
     * Float, so whole amounts above 16,777,216 are not held exactly; money beside it is a separate
     * int, and the two are never reconciled.
     */
    private float costSum;
    /**
     * Defaults to false, so a new instance reads as disabled until setEnable(true) is called, the
     * opposite of Client.
     */
    private boolean enable;
    /**
     * Holds the list passed to setGoods itself, not a copy. Because of its open element type,
     * elements read as Object and only null can be added through it.
     */
    private List<?> goods;
    private int groupId;
    private int id;
    private String ip;
    private String mac;
    private int money;
    private String name;
    private boolean nrStatus;
    private boolean online;
    private long timeMills;
    private int unfinishedOrderCount;
    private int versionCode;
    private String versionText;
    /**
     * Welcome and wifi texts are kept as given, null or empty included, with no fallback between a
     * field and its En variant.
     */
    private String welcomeWord;
    private String welcomeWordEn;
    private String wifiName;
    private String wifiPassword;
    private String wifiTips;
    private String wifiTipsEn;
    /**
     * Int code with no range check; any value is stored as given.
     */
    private int wifiStatus;
    /**
     * Starts as the one-character string "0", not a number, so comparisons must use equals on the
     * string. setLanguage accepts any string, null included, which then replaces the default.
     */
    private String language = "0";

    public long getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(long checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckPerson() {
        return checkPerson;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public float getCostSum() {
        return costSum;
    }

    public void setCostSum(float costSum) {
        this.costSum = costSum;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNrStatus() {
        return nrStatus;
    }

    public void setNrStatus(boolean nrStatus) {
        this.nrStatus = nrStatus;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(long timeMills) {
        this.timeMills = timeMills;
    }

    public int getUnfinishedOrderCount() {
        return unfinishedOrderCount;
    }

    public void setUnfinishedOrderCount(int unfinishedOrderCount) {
        this.unfinishedOrderCount = unfinishedOrderCount;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionText() {
        return versionText;
    }

    public void setVersionText(String versionText) {
        this.versionText = versionText;
    }

    public String getWelcomeWord() {
        return welcomeWord;
    }

    public void setWelcomeWord(String welcomeWord) {
        this.welcomeWord = welcomeWord;
    }

    public String getWelcomeWordEn() {
        return welcomeWordEn;
    }

    public void setWelcomeWordEn(String welcomeWordEn) {
        this.welcomeWordEn = welcomeWordEn;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public int getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(int wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public List<?> getGoods() {
        return goods;
    }

    public void setGoods(List<?> goods) {
        this.goods = goods;
    }

    public String getWifiTips() {
        return wifiTips;
    }

    public void setWifiTips(String wifiTips) {
        this.wifiTips = wifiTips;
    }

    public String getWifiTipsEn() {
        return wifiTipsEn;
    }

    public void setWifiTipsEn(String wifiTipsEn) {
        this.wifiTipsEn = wifiTipsEn;
    }
}
