/*
 * Maps a style name to the setter names to try for it. init fills a static table, once, for the
 * names that break the setStyle plus camel-case rule, and getStyleMethods returns that entry or
 * derives the name. init must run before any lookup; otherwise every name takes the derived form,
 * and "opacity" would give setStyleOpacity instead of setStyleAlpha.
 */
package com.baidu.atomlibrary.processor;

import java.util.HashMap;

/**
 * The style names whose setter is not "setStyle" + the name in camel case ("flex-direction" ->
 * setStyleFlexDirection), each with its setters in order of preference: a wrapper takes the first one
 * its class has (a span's "color" is setForegroundColor, a text's setStyleTextColor).
 */
public class MethodInvoker {
    /**
     * Shared by all wrappers and written only by init.
     */
    private static final HashMap<String, String[]> STYLE_METHODS = new HashMap<>();

    public static synchronized void init() {
        // A non-empty table means init already ran, so calling it again changes nothing.
        if (!STYLE_METHODS.isEmpty()) {
            return;
        }
        put("margin", "setStyleMarginAll");
        put("padding", "setStylePaddingAll");
        // Several names share one setter: "border" and "border-width" both go to
        // setStyleBorderAll.
        put("border", "setStyleBorderAll");
        put("border-width", "setStyleBorderAll");
        put("border-left-width", "setStyleBorderLeft");
        put("border-top-width", "setStyleBorderTop");
        put("border-right-width", "setStyleBorderRight");
        put("border-bottom-width", "setStyleBorderBottom");
        put("border-color", "setStyleBorderAllColor");
        put("border-radius", "setStyleBorderAllRadius");
        put("left", "setStylePositionLeft");
        put("top", "setStylePositionTop");
        put("right", "setStylePositionRight");
        put("bottom", "setStylePositionBottom");
        put("start", "setStylePositionStart");
        put("end", "setStylePositionEnd");
        put("position", "setStylePositionType");
        put("min-width", "setStyleMinimumWidth");
        put("min-height", "setStyleMinimumHeight");
        put("opacity", "setStyleAlpha");
        put("rotate", "setStyleRotation");
        put("rotate-x", "setStyleRotationX");
        put("rotate-y", "setStyleRotationY");
        // The order matters: a text, which has setStyleTextColor, takes it, and only a class
        // without it falls back to setForegroundColor.
        put("color", "setStyleTextColor", "setForegroundColor");
        put("background-color", "setStyleBackgroundColor", "setBackgroundColor");
        put("font-size", "setStyleTextSize", "setAbsoluteSize");
        put("font-family", "setStyleTypeface");
        put("font-style", "setFontStyle", "setStyleSpan");
        put("font-weight", "setFontStyle", "setStyleSpan");
        put("display", "setStyleDisplay", "setDisplay");
        put("text-decoration", "setTextDecoration");
        put("line-height", "setStyleLineSpacing");
        put("text-shadow", "setShadow");
        put("lines", "setStyleMaxLines");
        put("transform-origin", "setTransformOrigin");
        put("box-shadow", "setBoxShadow");
        put("shadow-qualify", "setShadowQualify");
        put("translate-x", "setTranslationX");
        put("translate-y", "setTranslationY");
        put("translate-z", "setTranslationZ");
        put("scale-x", "setScaleX");
        put("scale-y", "setScaleY");
        // The camel-case transform names map to the same setters as their hyphenated forms.
        put("translateX", "setTranslationX");
        put("translateY", "setTranslationY");
        put("scaleX", "setScaleX");
        put("scaleY", "setScaleY");
        put("overscroll-mode", "setOverScrollMode");
        put("clip-children", "setClipChildren");
    }

    /**
     * A second put for the same name would replace the earlier array.
     */
    private static void put(String style, String... methods) {
        STYLE_METHODS.put(style, methods);
    }

    /** The setters of a style name, its derived setter when the table has none. */
    public static String[] getStyleMethods(String style) {
        String[] methods = STYLE_METHODS.get(style);
        if (methods != null) {
            return methods;
        }
        // Each hyphen-separated part gets its first letter upper-cased: "flex-direction" gives
        // setStyleFlexDirection. Empty parts are skipped, so "-x" gives setStyleX, and the rest of
        // each part is kept, so "fontSize" gives setStyleFontSize.
        StringBuilder name = new StringBuilder("setStyle");
        for (String part : style.split("-")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        // A one-element array, so callers handle table entries and derived names the same way.
        return new String[]{name.toString()};
    }
}
