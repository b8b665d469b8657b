/*
 * Menu entry record with seven constructors, each filling a different subset of fields. Some
 * identify the entry by view_id or a Drawable; others use id with icon, iconFocus, errorIcon and
 * errorIconFocus; appUrl is set only by the two longest ones. A field that its constructor does
 * not take keeps its default of 0, false or null, so reading code must allow for whichever fields
 * that constructor skipped. Accessors read and write fields directly with no checks.
 */
package com.rennolix.wanchuan.iptv3.bean;

import android.graphics.drawable.Drawable;

public class MainMenu {

    private int view_id;
    private Drawable drawable_view_id;

    private int id;//网络菜单
    private String name;//菜单
    private String appName;//应用名称
    private String appUrl;//应用下载地址
    private Class<?> cls;//跳转界面

    private String icon;//正常图标
    private String iconFocus;//带焦点图标

    /**
     * errorIcon and errorIconFocus are longs that are only stored and returned here; every
     * constructor that takes id sets them together with icon and iconFocus.
     */
    private long errorIcon;
    private long errorIconFocus;

    /**
     * Set by every constructor except the no-argument one, where it stays false.
     */
    private boolean skip;

    /**
     * Leaves every field at its default, so values must then come through setters.
     */
    public MainMenu() {

    }

    /**
     * Leaves appName, id, the icon fields and appUrl at their defaults.
     */
    public MainMenu(int view_id, String name, Class<?> cls, boolean skip) {
        this.view_id = view_id;
        this.name = name;
        this.cls = cls;
        this.skip = skip;
    }
    /**
     * Two String parameters and two long parameters sit next to each other, so swapping icon with
     * iconFocus, or errorIcon with errorIconFocus, still compiles. view_id stays 0 and the
     * Drawable stays null.
     */
    public MainMenu(int id, String icon, String iconFocus,long errorIcon,long errorIconFocus, String name, String appName, Class<?> cls, boolean skip) {
        this.id = id;
        this.icon = icon;
        this.iconFocus = iconFocus;
        this.errorIcon = errorIcon;
        this.errorIconFocus = errorIconFocus;
        this.name = name;
        this.appName = appName;
        this.cls = cls;
        this.skip = skip;
    }

    public MainMenu(int id, String icon, String iconFocus,long errorIcon,long errorIconFocus, String name, String appName, Class<?> cls, boolean skip, String appUrl) {
        this.id = id;
        this.icon = icon;
        this.iconFocus = iconFocus;
        this.errorIcon = errorIcon;
        this.errorIconFocus = errorIconFocus;
        this.name = name;
        this.appName = appName;
        this.cls = cls;
        this.skip = skip;
        this.appUrl = appUrl;
    }

    /**
     * The only constructor that sets both the id-based icon fields and a Drawable; view_id stays
     * 0.
     */
    public MainMenu(int id, String icon, String iconFocus,long errorIcon,long errorIconFocus, Drawable drawable_view_id, String name, String appName, Class<?> cls, boolean skip, String appUrl) {
        this.id = id;
        this.icon = icon;
        this.iconFocus = iconFocus;
        this.errorIcon = errorIcon;
        this.errorIconFocus = errorIconFocus;
        this.drawable_view_id = drawable_view_id;
        this.name = name;
        this.appName = appName;
        this.cls = cls;
        this.skip = skip;
        this.appUrl = appUrl;
    }

    public MainMenu(int view_id, String name, String appName, Class<?> cls, boolean skip) {
        this.view_id = view_id;
        this.name = name;
        this.appName = appName;
        this.cls = cls;
        this.skip = skip;
    }

    /**
     * Drawable form of the view_id constructor above; view_id stays 0 and the id-based fields stay
     * unset.
     */
    public MainMenu(Drawable drawable_view_id, String name, String appName, Class<?> cls, boolean skip) {
        this.drawable_view_id = drawable_view_id;
        this.name = name;
        this.appName = appName;
        this.cls = cls;
        this.skip = skip;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getView_id() {
        return view_id;
    }

    public void setView_id(int view_id) {
        this.view_id = view_id;
    }

    public Drawable getDrawable_view_id() {
        return drawable_view_id;
    }

    public void setDrawable_view_id(Drawable drawable_view_id) {
        this.drawable_view_id = drawable_view_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconFocus() {
        return iconFocus;
    }

    public void setIconFocus(String iconFocus) {
        this.iconFocus = iconFocus;
    }

    public long getErrorIcon() {
        return errorIcon;
    }

    public void setErrorIcon(long errorIcon) {
        this.errorIcon = errorIcon;
    }

    public long getErrorIconFocus() {
        return errorIconFocus;
    }

    public void setErrorIconFocus(long errorIconFocus) {
        this.errorIconFocus = errorIconFocus;
    }
}
