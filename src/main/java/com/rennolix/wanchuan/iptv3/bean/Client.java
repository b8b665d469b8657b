/*
 * Mutable record of one client device, with a private field and a matching getter and setter for
 * each value. Every accessor reads or writes its field directly, with no validation, conversion or
 * side effects, so a getter returns exactly the last value set or the field's default. Nothing
 * links fields to each other: checked, checkInTime and checkPerson, or wifiStatus and the wifi
 * text fields, change only through their own setters, so callers must keep related values
 * consistent. Primitives start at 0 or false and references at null, except enable, which starts
 * true.
 */
package com.rennolix.wanchuan.iptv3.bean;

import java.util.List;

public class Client {
    private int id;
    private String name;
    private String ip;
    private String mac;
    /**
     * costSum is a float while money is an int, so the two amounts are kept apart and never
     * converted here; a float holds whole numbers exactly only up to 16,777,216.
     */
    private float costSum;
    private int money;
    /**
     * checkInTime and timeMills are longs that start at 0; no unit or clock is applied here, so
     * each holds whatever the caller stored.
     */
    private long checkInTime;
    private long timeMills;
    private int groupId;
    /**
     * Plain int code with no range check; any value, negatives included, is stored as given.
     */
    private int wifiStatus;
    private String versionText;
    private int versionCode;
    private boolean online;
    /**
     * The element type is left open, so readers get Object elements and can add nothing but null
     * through this reference. setGoods keeps the caller's list itself rather than a copy, so later
     * changes to that list show through getGoods.
     */
    private List<?> goods;
    /**
     * Defaults to true, so a new Client counts as enabled until setEnable(false) is called; the
     * matching field in ClientInfoBean defaults to false.
     */
    private boolean enable = true; //设备启用/停用
    private boolean nrStatus; //限制房间员工处理权限
    /**
     * Changes only through its setter; nothing here recounts it from an order list.
     */
    private int unfinishedOrderCount; //酒店员工未处理的预约单数
    private boolean checked;

    /**
     * Wifi and welcome texts are stored and returned as given, null or empty included, with no
     * trimming and no fallback from an En field to its other-language pair.
     */
    private String wifiName;
    private String wifiPassword;
    private String wifiTips;
    private String wifiTipsEn;

    private String welcomeWord;
    private String welcomeWordEn;
    /**
     * Raw string that is not parsed or checked as a time-zone id here; ClientInfoBean has no
     * matching field.
     */
    private String timeZone;
    private String checkPerson;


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

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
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
