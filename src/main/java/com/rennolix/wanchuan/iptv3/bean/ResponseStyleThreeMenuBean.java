/*
 * Carries one menu entry: display names in several languages, two icon strings, third-party app
 * details, and an optional Fragment and Drawable for showing it. The two constructors fill only
 * part of the fields. Everything else keeps Java defaults (false, 0 or null) until a setter runs.
 * Both constructors copy the third-party package name into two fields, packageName and
 * thirdAppPackageName. These two are read and written separately after that, so callers must keep
 * them in step themselves.
 */
package com.rennolix.wanchuan.iptv3.bean;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

public class ResponseStyleThreeMenuBean {
    private String chineseName;
    private boolean enabled;
    private String englishName;
    private String icon;
    private String icon1;
    private int id;
    private String japaneseName;
    private String koreanName;
    private int layout;
    private int number;
    private String russianName;
    private String thaiName;
    private boolean thirdApp;
    private String thirdAppPackageName;
    private String thirdAppUrl;
    private String thirdPagePic;
    private int type;

    /**
     * Marked transient, so Java serialization, and serializers that honor the modifier, skip the
     * attached Fragment; a deserialized instance holds null here.
     */
    private transient Fragment fragment;
    /**
     * Set from thirdAppPackageName by both constructors, but it has its own setter, so the two
     * values can differ later.
     */
    private String packageName;
    /**
     * Only the second constructor or setThirdAppIcon fills this; after the first constructor it
     * stays null.
     */
    private Drawable thirdAppIcon;


    /**
     * Sets the listed fields and leaves enabled false, id, layout, number and type at 0, and the
     * Japanese, Korean, Russian and Thai names null. For example, an entry built here reports
     * isEnabled() as false until setEnabled(true) is called.
     */
    public ResponseStyleThreeMenuBean(String chineseName, String englishName, String icon, String icon1,
                                      boolean thirdApp, String thirdAppPackageName, String thirdAppUrl,
                                      String thirdPagePic, Fragment fragment) {
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.icon = icon;
        this.icon1 = icon1;
        this.thirdApp = thirdApp;
        this.thirdAppPackageName = thirdAppPackageName;
        this.thirdAppUrl = thirdAppUrl;
        this.thirdPagePic = thirdPagePic;
        // Copies the same package name into the second field, so getPackageName() and
        // getThirdAppPackageName() start out equal.
        this.packageName = thirdAppPackageName;
        this.fragment = fragment;
    }

    /**
     * Same as the first constructor, and also stores the supplied Drawable so an icon can be shown
     * without loading it from icon or icon1.
     */
    public ResponseStyleThreeMenuBean(String chineseName, String englishName, String icon, String icon1,
                                      boolean thirdApp, String thirdAppPackageName, String thirdAppUrl,
                                      String thirdPagePic, Drawable thirdAppIcon, Fragment fragment) {
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.icon = icon;
        this.icon1 = icon1;
        this.thirdApp = thirdApp;
        this.thirdAppPackageName = thirdAppPackageName;
        this.thirdAppUrl = thirdAppUrl;
        this.thirdPagePic = thirdPagePic;
        this.packageName = thirdAppPackageName;
        this.fragment = fragment;
        this.thirdAppIcon = thirdAppIcon;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJapaneseName() {
        return japaneseName;
    }

    public void setJapaneseName(String japaneseName) {
        this.japaneseName = japaneseName;
    }

    public String getKoreanName() {
        return koreanName;
    }

    public void setKoreanName(String koreanName) {
        this.koreanName = koreanName;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getRussianName() {
        return russianName;
    }

    public void setRussianName(String russianName) {
        this.russianName = russianName;
    }

    public String getThaiName() {
        return thaiName;
    }

    public void setThaiName(String thaiName) {
        this.thaiName = thaiName;
    }

    public boolean isThirdApp() {
        return thirdApp;
    }

    public void setThirdApp(boolean thirdApp) {
        this.thirdApp = thirdApp;
    }

    public String getThirdAppPackageName() {
        return thirdAppPackageName;
    }

    /**
     * Changes only thirdAppPackageName; packageName keeps its old value, so set both when the
     * package changes.
     */
    public void setThirdAppPackageName(String thirdAppPackageName) {
        this.thirdAppPackageName = thirdAppPackageName;
    }

    public String getThirdAppUrl() {
        return thirdAppUrl;
    }

    public void setThirdAppUrl(String thirdAppUrl) {
        this.thirdAppUrl = thirdAppUrl;
    }

    public String getThirdPagePic() {
        return thirdPagePic;
    }

    public void setThirdPagePic(String thirdPagePic) {
        this.thirdPagePic = thirdPagePic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Changes only packageName and leaves thirdAppPackageName as it was.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getThirdAppIcon() {
        return thirdAppIcon;
    }

    public void setThirdAppIcon(Drawable thirdAppIcon) {
        this.thirdAppIcon = thirdAppIcon;
    }
}
