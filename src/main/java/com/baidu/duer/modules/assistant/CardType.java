/*
 * Lists each kind of card the assistant window can show, each with a string value used for lookup,
 * prefix grouping and toString. Guide values share the "guide" prefix, content values start with
 * "content_", and the last two start with "dlp".
 */
package com.baidu.duer.modules.assistant;

public enum CardType {
    NONE("none"),

    // guide

    GUIDE_FEED_NOTICE("guide_feed_notice"),
    GUIDE_FEED_SUCCESS("guide_feed_success"),
    GUIDE_FEED_FAILURE("guide_feed_failure"),

    // content

    QR_CODE("content_qr_code"),
    TITLE_CONTENT("content_title_content"),
    TIPS("content_tips"),
    WEATHER("content_weather"),
    STOCK("content_stock"),
    AIQ_QUALITY("content_airQuality"),
    HINT("content_hint"),
    TIME("content_time"),
    TRAFFIC("content_traffic"),
    BASIC_CARD("content_basic"),
    STAR_CARD("content_star_card"),
    CAPTCHA_CARD("content_captcha"),
    SLIDES("content_slides"),
    SLIDES_TEXT("content_slides_text"),
    SLIDES_IMAGE("content_slides_image"),
    SLIDES_IMAGE_TEXT("content_slides_image_text"),

    DLP("dlp"),
    DLP_RESULT("dlp_result");

    private final String mValue;

    CardType(String value) {
        mValue = value;
    }

    /**
     * Linear scan by exact value. An unknown string or null returns NONE instead of throwing.
     */
    public static CardType of(String value) {
        CardType[] types = CardType.values();
        for (CardType type : types) {
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * Prefix test on the value: sameGroup("guide") holds only for the three GUIDE_FEED_* types.
     */
    public boolean sameGroup(String prefix) {
        return mValue.startsWith(prefix);
    }

    @Override
    public String toString() {
        return mValue;
    }
}
