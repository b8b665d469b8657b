/*
 * Adapts an Android TextView to the wrapper tree by turning string style values into TextView
 * calls and building the shown text from child nodes. Text and span children sit in the inherited
 * childs list. appendChild, removeChild and insertBefore change that list, then refreshText
 * rebuilds the whole text from it in list order. The rebuild uses plain string concatenation until
 * the first visible span, then a SpannableStringBuilder so span styling survives. Most setters map
 * an empty value to a default before parsing units or keywords. Typeface and font style are held
 * in fields so either can change without losing the other, and a font loaded from the network is
 * applied later from a callback.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.ColorUtil;
import com.baidu.atomlibrary.util.DefaultStyleValuesUtil;
import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;
import com.baidu.atomlibrary.util.TypeFaceLoadManager;
import com.baidu.atomlibrary.wrapper.ability.StyleManagerWrapper;

import java.util.ArrayList;

/**
 * @describe text视图
 */
public class TextViewWrapper extends ViewWrapper {


    /**
     * Raw value last passed to setStyleTextColor, stored even when it is empty.
     */
    private String mColorStr = "black";
    /**
     * Passed with mTypeFace to every setTypeface call, so a typeface change keeps bold or italic
     * and a style change keeps the typeface.
     */
    private int mFontStyle = Typeface.NORMAL;
    /**
     * Null means the platform default family; onAdded checks for null to decide whether to apply
     * the style manager's default.
     */
    private Typeface mTypeFace = null;
    /**
     * Gravity bits last parsed for each axis; each align setter ORs in the other axis's stored
     * value so neither overwrites the other. Zero means nothing has been parsed yet.
     */
    private int textAlign = 0, verticalAlign = 0;

    public TextViewWrapper(Context context, View view) {
        super(context, view);
        // Holds the text and span nodes whose contents refreshText joins, in list order, to form
        // the displayed text.
        childs = new ArrayList<>(4);
    }

    @Override
    protected void onAdded() {
        // The style manager default is applied only when no typeface was set before the view was
        // added, so an explicit typeface wins.
        if (mTypeFace == null) {
            //use context default typeface setting
            StyleManagerWrapper sw = (StyleManagerWrapper) getObject(AtomVM.ID_STYLEMANAGER);
            // The style manager object is cast and used without a null check. If its default is
            // empty, setStyleTypeface leaves mTypeFace null.
            setStyleTypeface(sw.getDefaultTypeface());
        }
    }


    /**
     * Replaces the TextView content directly without touching childs, so a later refreshText
     * rebuilds from the children and drops this text.
     */
    public void setText(String text) {
        unwrap().setText(text);
        // Dropping the builder returns to plain mode, so a following addText(String) appends to
        // this text rather than to the old spans.
        if (spannableStringBuilder != null) {
            spannableStringBuilder.clearSpans();
            spannableStringBuilder.clear();
            spannableStringBuilder = null;
        }
        invalidate();
    }


    /**
     * Null while the TextView holds plain text. It is created by the first added span, and from
     * then on every append goes through it so earlier spans keep their styling.
     */
    SpannableStringBuilder spannableStringBuilder;
    public void addText(String text) {
        if (text == null) {
            return;
        }
        if (spannableStringBuilder == null) {
            // Plain mode concatenates strings; for example "Hi" followed by " there" shows "Hi
            // there".
            unwrap().setText(unwrap().getText() + text);
            return;
        }

        spannableStringBuilder.append(text);
        unwrap().setText(spannableStringBuilder);
    }

    public void addText(SpanWrapper spanWrapper) {
        if (spanWrapper == null) {
            return;
        }
        if (spannableStringBuilder == null) {
            // The first span switches to builder mode. The current text is copied in first so that
            // an existing plain prefix is kept.
            spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(unwrap().getText());
        }

        // The span node must wrap a SpannableStringBuilder, or this cast throws
        // ClassCastException.
        spannableStringBuilder.append((SpannableStringBuilder) spanWrapper.unwrap());
        unwrap().setText(spannableStringBuilder);
    }

    public void addText(TextWrapper textWwrapper) {
        if (textWwrapper == null) {
            return;
        }
        // A text node wraps a String, which goes through the plain-or-builder logic of
        // addText(String).
        addText((String) textWwrapper.unwrap());
    }

    @Override
    public void setAttribute(String name, String value) throws AttributeValueException {
        // Only "text" is handled here; every other attribute goes to the base wrapper.
        switch (name) {
            case "text":
                setText(value);
                break;
            default:
                super.setAttribute(name, value);
                break;
        }
    }

    /**
     * Ids that resolve to null or to any other type are ignored. The immediate addText is
     * overwritten by refreshText, which rebuilds from all children.
     */
    public void appendChild(int id) {
        Object object = getObject(id);
        if (object != null) {
            if (object instanceof SpanWrapper) {
                addText((SpanWrapper) object);
                addChild((NodeWrapper) object);
            } else if (object instanceof TextWrapper) {
                addText((TextWrapper) object);
                addChild((NodeWrapper) object);
            }
            refreshText();
        }
    }

    @Override
    public void removeChild(int id) {
        Object object = getObject(id);
        // The instanceof checks also reject a null lookup, so unknown ids change nothing.
        if (object instanceof SpanWrapper
                || object instanceof TextWrapper) {
            removeChild((NodeWrapper) object);
            refreshText();
        }
    }

    public void insertBefore(int child, int sibling) {
        Object childObj = getObject(child);
        Object siblingObj = getObject(sibling);
        // The sibling must already be a child of this view; otherwise the call does nothing.
        if (siblingObj == null || !childs.contains(siblingObj)) {
            return;
        }
        if (childObj instanceof SpanWrapper
                || childObj instanceof TextWrapper) {
            insertBefore((NodeWrapper) childObj, (NodeWrapper) siblingObj);
            refreshText();
        }
    }

    //span insert or other change will call this to refresh current textview.
    public void refreshText() {
        // Resetting the builder makes each rebuild start in plain mode. For example, children
        // [text "a", span "b", text "c"] give "a" as a string, then a builder "a"+"b", then "c"
        // appended to the builder.
        spannableStringBuilder = null;
        if (unwrap() == null) {
            return;
        }
        unwrap().setText("");
        if (childs.size() > 0) {
            for (Object child : childs) {
                if (child instanceof SpanWrapper) {
                    SpanWrapper span = (SpanWrapper) child;
                    // Spans flagged displayNone add nothing to the text, but text nodes are always
                    // included.
                    if (((SpanWrapper) child).displayNone == false) {
                        addText(span);
                    }
                } else if (child instanceof TextWrapper) {
                    String text = (String) ((TextWrapper) child).unwrap();
                    addText(text);
                }
            }
        }
        invalidate();
    }

    public void setStyleTextSize(String propertyValue) throws AttributeValueException {
        // The "px" test excludes "rpx" because both end in "px". "12sp" sets 12 in SP units, while
        // "dp" and "rpx" values are converted to pixels with getDensity(). A non-numeric prefix
        // makes Float.parseFloat throw NumberFormatException.
        String value = checkIfDefault(propertyValue, "15sp");
        if (value.endsWith("px") && !value.endsWith("rpx")) {
            float textSize = Float.parseFloat(value.substring(0, value.length() - 2));
            unwrap().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else if (value.endsWith("sp")) {
            float textSize = Float.parseFloat(value.substring(0, value.length() - 2));
            unwrap().setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else if (value.endsWith("dp")) {
            float textSize = Float.parseFloat(value.substring(0, value.length() - 2));
            float textSizePx = DensityUtil.dip2px(mContext, textSize, getDensity());
            unwrap().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        } else if (value.endsWith("rpx")) {
            float textSize = Float.parseFloat(value.substring(0, value.length() - 3));
            float textSizePx = DensityUtil.dip2px(mContext, textSize, getDensity());
            unwrap().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        } else {
            // Reached for a bare number such as "12" or for any other unit.
            throw new AttributeValueException("invalid font-size value : " + value);
        }
    }

    public void setStyleTextColor(String propertyValue) throws AttributeValueException {
        mColorStr = propertyValue;
        if (valueIsEmpty(propertyValue)) {
            // An empty value restores the theme's default text color list, or black if the theme
            // gives none.
            ColorStateList colorStateList = DefaultStyleValuesUtil.getDefaultTextColor(mContext);
            if (colorStateList != null) {
                unwrap().setTextColor(colorStateList);
            } else {
                unwrap().setTextColor(Color.BLACK);
            }
        } else {
            unwrap().setTextColor(ColorUtil.parseColor(propertyValue));
        }
    }

    public void setStyleTextAlign(String propertyValue) throws AttributeValueException {
        // Defaults to left. A parse result of 0 leaves the current gravity unchanged.
        String value = checkIfDefault(propertyValue, "left");
        if (value != null) {
            textAlign = ParserUtils.attrValueToInt(ParserUtils.textAlignStr, ParserUtils.textAlignInt, value);
        }
        if (textAlign != 0) {
            unwrap().setGravity(textAlign | verticalAlign);
        }
    }

    public void setStyleVerticalAlign(String propertyValue) throws AttributeValueException {
        // Defaults to top. The result is combined with the stored horizontal bits so the text
        // alignment is kept.
        String value = checkIfDefault(propertyValue, "top");
        if (value != null) {
            verticalAlign = ParserUtils.attrValueToInt(ParserUtils.verticalAlignStr, ParserUtils.verticalAlignInt, value);
        }

        if (verticalAlign != 0) {
            unwrap().setGravity(textAlign | verticalAlign);
        }
    }

    public void setStyleIncludeFontPadding(String propertyValue) throws AttributeValueException {
        String value = checkIfDefault(propertyValue, "true");

        unwrap().setIncludeFontPadding(ParserUtils.attrValueToBoolean(value));
    }

    public void setStyleMaxLines(String propertyValue) throws AttributeValueException {
        // The default places no limit on lines; a non-integer value makes Integer.parseInt throw.
        String value = checkIfDefault(propertyValue, Integer.MAX_VALUE + "");

        unwrap().setMaxLines(Integer.parseInt(value));
    }

    public void setStyleHighlightColor(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            // An empty value restores the theme's default highlight color.
            unwrap().setHighlightColor(DefaultStyleValuesUtil.getDefaultTextColorHighlight(mContext));
        } else {
            unwrap().setHighlightColor(ColorUtil.parseColor(propertyValue));
        }
    }

    public void setStyleHintTextColor(String propertyValue) throws AttributeValueException {

        if (valueIsEmpty(propertyValue)) {
            // The hint color falls back to black when the theme gives no list.
            ColorStateList colorStateList = DefaultStyleValuesUtil.getDefaultTextColorHint(mContext);
            if (colorStateList != null) {
                unwrap().setHintTextColor(colorStateList);
            } else {
                unwrap().setHintTextColor(Color.BLACK);
            }
        } else {
            unwrap().setHintTextColor(ColorUtil.parseColor(propertyValue));
        }
    }

    public void setStyleLinkTextColor(String propertyValue) throws AttributeValueException {

        if (valueIsEmpty(propertyValue)) {
            // The link color falls back to blue when the theme gives no list.
            ColorStateList colorStateList = DefaultStyleValuesUtil.getDefaultTextColorLink(mContext);
            if (colorStateList != null) {
                unwrap().setLinkTextColor(colorStateList);
            } else {
                unwrap().setLinkTextColor(Color.BLUE);
            }
        } else {
            unwrap().setLinkTextColor(ColorUtil.parseColor(propertyValue));
        }
    }

    public void setStyleTextScaleX(String propertyValue) throws AttributeValueException {
        // Defaults to 1, meaning no horizontal stretch.
        String value = checkIfDefault(propertyValue, "1");
        unwrap().setTextScaleX(Float.parseFloat(value));
    }

    public void setTextDecoration(String value) {
        // Every branch starts from these flags, which clear both decoration bits and force
        // anti-aliasing on.
        int flags = (unwrap().getPaint().getFlags()
                & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG)) | Paint.ANTI_ALIAS_FLAG;
        if (valueIsEmpty(value)) {
            // Only the decoration flags are replaced, so underline and line-through exclude each
            // other, while other paint flags such as fake bold set by setFontStyle are kept.
            unwrap().getPaint().setFlags(flags);
        } else if (value.equals("underline")) {
            unwrap().getPaint().setFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
        } else if (value.equals("line-through")) {
            unwrap().getPaint().setFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Unknown values remove the decoration, the same as an empty value.
            unwrap().getPaint().setFlags(flags);
        }
    }

    public void setFontStyle(String fontStyle) {
        if (valueIsEmpty(fontStyle)) {
            mFontStyle = Typeface.NORMAL;
            unwrap().setTypeface(mTypeFace, mFontStyle);
            return;
        }
        switch (fontStyle) {
            case "italic": {
                mFontStyle = Typeface.ITALIC;
            }
            break;
            case "bold": {
                mFontStyle = Typeface.BOLD;
                // Bold also sets the paint's fake-bold flag in addition to the typeface style.
                unwrap().getPaint().setFakeBoldText(true);
            }
            break;
            case "normal": {
                mFontStyle = Typeface.NORMAL;
            }
            break;
            default: {
                //unknown values fall back to bold
                mFontStyle = Typeface.BOLD;
            }
            break;
        }
        // Reapplies the current typeface with the new style.
        unwrap().setTypeface(mTypeFace, mFontStyle);
    }

    /**
     * Returns null while the default family is in use.
     */
    public Typeface getTypeFace() {
        return mTypeFace;
    }

    //set the typeface of this view
    public void setStyleTypeface(String typefaceStr) throws AttributeValueException {
        // An empty value resolves to the style manager default through one recursive call. If that
        // default is also empty, the typeface is cleared to null.
        if (valueIsEmpty(typefaceStr)) {
            //use context default typeface
            StyleManagerWrapper sw = (StyleManagerWrapper) getObject(AtomVM.ID_STYLEMANAGER);
            String defaultTypeface = sw.getDefaultTypeface();
            if (!valueIsEmpty(defaultTypeface)) {
                setStyleTypeface(defaultTypeface);
            } else {
                mTypeFace = null;
                unwrap().setTypeface(mTypeFace, mFontStyle);
                invalidate();
            }
            return;
        }

        //support download typeface ttf file from http or https url
        if (typefaceStr.startsWith("http://") || typefaceStr.startsWith("https://")) {
            // The font is applied only when the callback runs. mFontStyle is read at that time, so
            // a font style set in the meantime is kept. The null check skips the update when there
            // is no view.
            TypeFaceLoadManager.getInstance().getTypeFaceFromNet(mContext, hashCode(), typefaceStr, new TypeFaceLoadManager.ILoadTypeFaceFinish() {
                @Override
                public void onLoadTypeFaceFinish(Typeface typeface) {
                    mTypeFace = typeface;
                    if (unwrap() != null) {
                        unwrap().setTypeface(mTypeFace, mFontStyle);
                        invalidate();
                    }
                }

                @Override
                public String getLoadUrl() {
                    return typefaceStr;
                }
            });
        } else {
            if (typefaceStr.startsWith("assets://")) {
                mTypeFace = TypeFaceLoadManager.getInstance().getTypeFaceFromAssets(mContext.getAssets(), typefaceStr.substring(9));
            } else if (typefaceStr.startsWith("file://")) {
                mTypeFace = TypeFaceLoadManager.getInstance().getTypeFaceFromFile(typefaceStr.substring(7));
            } else if (typefaceStr.startsWith("id://")) {
                mTypeFace = TypeFaceLoadManager.getInstance().getTypeFaceFromRes(mContext, typefaceStr.substring(5));
            }else {
                // Any other string is treated as a family name and created with the current style.
                mTypeFace = Typeface.create(typefaceStr, mFontStyle);
            }

            // Unlike the network path, local sources apply the typeface immediately and
            // synchronously.
            unwrap().setTypeface(mTypeFace, mFontStyle);
            invalidate();
        }
    }

    public void setStyleCursorVisible(String propertyValue) throws AttributeValueException {
        String value = checkIfDefault(propertyValue, "true");
        // Defaults to a visible cursor.
        unwrap().setCursorVisible(ParserUtils.attrValueToBoolean(value));
    }

    @Override
    public void setStyleMaxHeight(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            // An empty value removes the height cap.
            unwrap().setMaxHeight(Integer.MAX_VALUE);
        } else {
            unwrap().setMaxHeight(ParserUtils.attrValueToSize(getDensity(), propertyValue));
        }
    }

    public void setStyleMinLines(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            // An empty value removes the minimum line count.
            unwrap().setMinLines(0);
        } else {
            unwrap().setMinLines(Integer.parseInt(propertyValue));
        }
    }

    public void setStyleMinHeight(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            unwrap().setMinHeight(0);
        } else {
            unwrap().setMinHeight(ParserUtils.attrValueToSize(getDensity(), propertyValue));
        }
    }

    public void setStyleMaxEms(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            // An empty value removes the width cap in ems.
            unwrap().setMaxEms(Integer.MAX_VALUE);
        } else {
            unwrap().setMaxEms(Integer.parseInt(propertyValue));
        }
    }

    @Override
    public void setStyleMaxWidth(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            unwrap().setMaxWidth(Integer.MAX_VALUE);
        } else {
            unwrap().setMaxWidth(ParserUtils.attrValueToSize(getDensity(), propertyValue));
        }
    }

    public void setStyleEms(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            // Clearing ems resets both bounds through the empty-value paths of the two setters.
            setStyleMaxEms("");
            setStyleMinEms("");
        } else {
            unwrap().setEms(Integer.parseInt(propertyValue));
        }
    }

    public void setStyleMinEms(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            unwrap().setMinEms(0);
        } else {
            unwrap().setMinEms(Integer.parseInt(propertyValue));
        }
    }

    public void setStyleMinWidth(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            unwrap().setMinWidth(0);
        } else {
            unwrap().setMinWidth(ParserUtils.attrValueToSize(getDensity(), propertyValue));
        }
    }

    public void setStyleLineSpacing(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            // An empty value resets to no extra spacing and a multiplier of 1. A set value is
            // converted to pixels and added as extra spacing.
            unwrap().setLineSpacing(0, 1);
        } else {
            unwrap().setLineSpacing(ParserUtils.attrValueToSize(getDensity(), propertyValue), 1.0f);
        }
    }


    public void setStyleLetterSpacing(String propertyValue) throws AttributeValueException {
        // Letter spacing needs API 21 or newer; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (valueIsEmpty(propertyValue)) {
                unwrap().setLetterSpacing(0);
            } else if (propertyValue.endsWith("em")) {
                // An em value is passed as a number of ems, which is the unit setLetterSpacing
                // expects.
                unwrap().setLetterSpacing(ParserUtils.attrValueToEm(propertyValue));
            } else {
                LogUtils.e("ViewWrapper", "incurrect letter-spacing unit "
                        + propertyValue + " , should use em unit.");
                // Other units are logged and then converted with attrValueToSize.
                unwrap().setLetterSpacing(ParserUtils.attrValueToSize(getDensity(), propertyValue));
            }
        }
    }


    public void setStyleTextOverflow(String value) throws AttributeValueException {
        // Values other than empty, "clip" or "ellipsis" leave the current ellipsize unchanged.
        if (valueIsEmpty(value) || value.equals("clip")) {
            unwrap().setEllipsize(null);
        } else if (value.equals("ellipsis")) {
            unwrap().setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Deprecated
    public void setStyleEllipsize(String propertyValue) throws AttributeValueException {
        if (valueIsEmpty(propertyValue)) {
            unwrap().setEllipsize(null);
        } else {
            // The value is upper-cased to match enum names, so "end" becomes END. A name outside
            // TruncateAt makes valueOf throw IllegalArgumentException.
            TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.valueOf(propertyValue.toUpperCase());
            unwrap().setEllipsize(ellipsize);
        }
    }

    public void setStyleWhiteSpace(String propertyValue) throws AttributeValueException {
        String value = checkIfDefault(propertyValue, "normal");
        // Defaults to wrapping. Values other than "normal" and "nowrap" are ignored.
        if (value.equals("normal")) {
            unwrap().setSingleLine(false);
        } else if(value.equals("nowrap")) {
            unwrap().setSingleLine(true);
        }
    }

    public void setShadow(String propertyValue) {
        // The expected format is "x y blur color". The color may contain spaces, so the tokens
        // from index 3 onward are joined without spaces; for example, "1px 2px 3px rgba(0, 0, 0,
        // 0.5)" gives the color "rgba(0,0,0,0.5)". Fewer than four tokens are ignored.
        String[] params = propertyValue.split(" ");
        if (params.length < 4) {
            return;
        }
        StringBuilder colorSb = new StringBuilder();
        for (int i = 3; i < params.length; i++) {
            colorSb.append(params[i]);
        }
        // setShadowLayer takes radius, dx, dy and color, so the blur token is passed first.
        unwrap().setShadowLayer(ParserUtils.attrValueToSize(getDensity(), params[2]),
                ParserUtils.attrValueToSize(getDensity(), params[0]),
                ParserUtils.attrValueToSize(getDensity(), params[1]),
                ColorUtil.parseColor(colorSb.toString()));
    }

    @Deprecated
    public void setStyleSingleLine(String propertyValue) throws AttributeValueException {
        // Defaults to allowing several lines.
        String value = checkIfDefault(propertyValue, "false");
        unwrap().setSingleLine(ParserUtils.attrValueToBoolean(value));
    }

    @Override
    public TextView unwrap() {
        // Narrows the base view type so the setters can call TextView methods directly.
        return (TextView) super.unwrap();
    }
}
