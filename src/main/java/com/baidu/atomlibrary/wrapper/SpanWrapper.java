/*
 * Models a styled run of text as a SpannableStringBuilder whose content is rebuilt from its child
 * span and text nodes. Style setters keep at most one span per kind in a six-slot array. Those
 * spans are never attached themselves; they are cloned onto each piece of text as it is appended.
 * refreshText clears the builder, re-appends the visible children, and then asks the parent
 * SpanWrapper or TextViewWrapper to refresh, so a change climbs to the text view. Style changes
 * through setStyle or setStyles end with refreshText, so new spans show on that rebuild.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.ColorUtil;
import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.util.LogUtils;

import java.util.ArrayList;

public class SpanWrapper extends NodeWrapper {
    static String TAG = "SpanWrapper";
    Context mContext;        //0：ForegroundColorSpan    1：BackgroundColorSpan    2：AbsoluteSizeSpan  3:StyleSpan   4:StrikethroughSpan   5:UnderlineSpan
    /**
     * The index is the slot from the comment above, and null means the style is unset. Each
     * appended range gets a clone, because setting an already attached span object on a Spannable
     * moves it instead of adding it.
     */
    private Object[] spanList;
    /**
     * A parent's refreshText skips this node's text while it is true. The node stays in the
     * parent's childs.
     */
    boolean displayNone = false;

    public SpanWrapper(Context context, SpannableStringBuilder textSpan) {
        mContext = context;
        wrap(textSpan);
        spanList = new Object[6];
        childs = new ArrayList<NodeWrapper>(4);
    }

    /**
     * Acts only when the reference is already a child. A child that is neither a SpanWrapper nor a
     * TextWrapper is ignored.
     */
    public void insertBefore(int serial, int referenceSerial) {        //判断serial和ref的类型
        Object childObj = getObject(serial);
        Object referenceObj = getObject(referenceSerial);
        if (referenceObj != null && childs.contains(referenceObj)) {
            if (childObj instanceof SpanWrapper) {
                insertBefore((NodeWrapper) childObj, (NodeWrapper) referenceObj);
                refreshText();
            } else if (childObj instanceof TextWrapper) {
                insertBefore((NodeWrapper) childObj, (NodeWrapper) referenceObj);
                refreshText();
            }
        }
    }

    /**
     * Children's builders are appended as they currently are, and each nested span refreshes
     * itself before calling up. A change at depth d therefore rebuilds d ancestors.
     */
    public void refreshText() {
        ((SpannableStringBuilder) unwrap()).clear();
        if (childs.size() > 0) {
            for (Object child : childs) {
                if (child instanceof SpanWrapper) {
                    // A hidden child keeps its place in childs, so setting display back to flex
                    // restores it in order.
                    if (!((SpanWrapper) child).displayNone) {
                        addText(((SpanWrapper) child));
                    }
                } else if (child instanceof TextWrapper) {
                    String s = (String) ((TextWrapper) child).unwrap();
                    addText(s);
                }
            }
        }
        if (parent instanceof SpanWrapper) {
            ((SpanWrapper) parent).refreshText();
        } else if (parent instanceof TextViewWrapper) {
            ((TextViewWrapper) parent).refreshText();
        }
    }

    /**
     * Appends incrementally instead of rebuilding. Unlike refreshText, it does not check
     * displayNone and does not notify the parent.
     */
    public void appendChild(int serial) {        //判断类型
        Object childObj = getObject(serial);
        if (childObj instanceof SpanWrapper) {
            addText(((SpanWrapper) childObj));
            addChild((NodeWrapper) childObj);
        } else if (childObj instanceof TextWrapper) {
            String s = (String) ((TextWrapper) childObj).unwrap();
            addText(s);
            addChild((NodeWrapper) childObj);
        }
    }

    @Override
    public void removeChild(int serial) {
        Object childObj = getObject(serial);
        // The text is rebuilt even when the serial is not a child.
        if (childObj != null && childs.contains(childObj)) {        //判断类型
            childs.remove(childObj);
            if (childObj instanceof SpanWrapper) {
                removeChild((NodeWrapper) childObj);
            } else if (childObj instanceof TextWrapper) {
                removeChild((NodeWrapper) childObj);
            }
        }
        refreshText();
    }

    /**
     * Example: with a builder of "ab" and text "cde", start=2 and end=5, so each set slot puts a
     * clone on [2,5). EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting these spans.
     */
    public void addText(String text) {
        if (text != null) {
            int start = ((SpannableStringBuilder) unwrap()).length();
            int end = start + text.length();
            ((SpannableStringBuilder) unwrap()).append(text);
            for (int i = 0; i < 6; i++) {
                if (spanList[i] != null) {
                    ((SpannableStringBuilder) unwrap()).setSpan(cloneSpan(spanList[i], i), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * The child's text is appended with the spans it already carries. A parent slot is applied
     * only where the child's same slot is null. For example, a red bold parent with a blue child
     * gives the child's range blue from the child and bold from the parent.
     */
    public void addText(SpanWrapper spanW) {
        if (spanW != null) {
            int start = ((SpannableStringBuilder) unwrap()).length();
            int end = start + ((SpannableStringBuilder) spanW.unwrap()).length();
            ((SpannableStringBuilder) unwrap()).append(((SpannableStringBuilder) spanW.unwrap()));
            for (int i = 0; i < 6; i++) {
                if (spanW.spanList[i] == null) {
                    if (spanList[i] != null) {
                        ((SpannableStringBuilder) unwrap()).setSpan(cloneSpan(spanList[i], i), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    public void addText(TextWrapper textW) {
        if (textW != null) {
            addText((String) (textW.unwrap()));
        }
    }

    /**
     * The mode must match the slot index. Strikethrough and underline carry no state, so a new
     * instance is enough. Any mode outside 0–5 yields null, and callers only pass 0–5.
     */
    private Object cloneSpan(Object origin, int mode) {
        switch (mode) {
            case 0:
                return new ForegroundColorSpan(((ForegroundColorSpan) origin).getForegroundColor());
            case 1:
                return new BackgroundColorSpan(((BackgroundColorSpan) origin).getBackgroundColor());
            case 2:
                return new AbsoluteSizeSpan(((AbsoluteSizeSpan) origin).getSize());
            case 3:
                return new StyleSpan(((StyleSpan) origin).getStyle());
            case 4:
                return new StrikethroughSpan();
            case 5:
                return new UnderlineSpan();
            default:
                return null;
        }
    }

    /**
     * An empty value clears the slot. The rebuilt text picks up the change on the next
     * refreshText.
     */
    public void setForegroundColor(String color) throws AttributeValueException {
        if (valueIsEmpty(color)) {
            removeSpanByIndex(0);
            return;
        }
        ForegroundColorSpan tmp = (new ForegroundColorSpan(ColorUtil.parseColor(color)));
        spanList[0] = tmp;
    }

    public void setBackgroundColor(String color) throws AttributeValueException {
        if (valueIsEmpty(color)) {
            removeSpanByIndex(1);
            return;
        }
        BackgroundColorSpan tmp = (new BackgroundColorSpan(ColorUtil.parseColor(color)));
        spanList[1] = tmp;
    }

    /**
     * "px" is taken as raw pixels, while "dp" and "rpx" both go through dip2px. "rpx" is ruled out
     * of the first branch because it also ends with "px". A value like "12.5px" throws
     * NumberFormatException from parseInt, and an unknown unit throws AttributeValueException.
     */
    public void setAbsoluteSize(String fontSize) throws AttributeValueException {
        if (valueIsEmpty(fontSize)) {
            removeSpanByIndex(2);
            return;
        }
        int i = -1;
        if (fontSize.endsWith("px") && !fontSize.endsWith("rpx")) {
            i = Integer.parseInt(fontSize.substring(0, fontSize.length() - 2));
            AbsoluteSizeSpan tmp = (new AbsoluteSizeSpan(i));
            spanList[2] = tmp;
        } else if (fontSize.endsWith("dp")) {
            i = DensityUtil.dip2px(mContext, Integer.parseInt(fontSize.substring(0, fontSize.length() - 2)), getDensity());
            AbsoluteSizeSpan tmp = (new AbsoluteSizeSpan(i));
            spanList[2] = tmp;
        } else if (fontSize.endsWith("rpx")) {
            i = DensityUtil.dip2px(mContext, Integer.parseInt(fontSize.substring(0, fontSize.length() - 3)), getDensity());
            AbsoluteSizeSpan tmp = (new AbsoluteSizeSpan(i));
            spanList[2] = tmp;
        } else {
            throw new AttributeValueException("invalid font-size value : " + fontSize);
        }

    }

    /**
     * An unknown value leaves the current style slot unchanged.
     */
    public void setStyleSpan(String style) {
        if (valueIsEmpty(style)) {
            removeSpanByIndex(3);
            return;
        }
        StyleSpan tmp = null;
        switch (style) {
            case "italic":
                tmp = new StyleSpan(Typeface.ITALIC);
                break;
            case "normal":
                tmp = new StyleSpan(Typeface.NORMAL);
                break;
            case "bold":
                tmp = new StyleSpan(Typeface.BOLD);
                break;
            case "bold-italic":
                tmp = new StyleSpan(Typeface.BOLD_ITALIC);
                break;
            default:
                break;
        }
        if (tmp != null) {
            spanList[3] = tmp;
        }
    }

    /**
     * Each call sets only one of the two slots. "underline" leaves an existing strikethrough in
     * place, and an unknown value clears both.
     */
    public void setTextDecoration(String value) {
        if (valueIsEmpty(value)) {
            removeSpanByIndex(4);
            removeSpanByIndex(5);
            return;
        }
        switch (value) {
            case "line-through":
                setStrikethrough(null);
                break;
            case "underline":
                setUnderline(null);
                break;
            default:
                removeSpanByIndex(4);
                removeSpanByIndex(5);
        }
    }

    /**
     * Any value other than flex or none leaves displayNone as it was, but the text is still
     * refreshed. The refresh propagates up, so the parent re-reads the flag.
     */
    public void setDisplay(String value) throws AttributeValueException {
        String tmp = checkIfDefault(value, "flex");
        if (unwrap() == null) {
            return;
        } else {
            if (tmp.equals("flex")) {
                displayNone = false;
            } else if (tmp.equals("none")) {
                displayNone = true;
            }
            refreshText();
        }
    }


    /**
     * The argument is ignored, and every call sets strikethrough.
     */
    public void setStrikethrough(String empty) {
        StrikethroughSpan tmp = new StrikethroughSpan();
        spanList[4] = tmp;
    }

    public void setUnderline(String empty) {
        UnderlineSpan tmp = new UnderlineSpan();
        spanList[5] = tmp;
    }

    @Override
    public void setStyles(ATOMObject styles) {
        super.setStyles(styles);
        refreshText();
    }

    /**
     * The style is recorded first, then the setter named by key is invoked by reflection through
     * the runtime. If it throws, the error is logged, the style stays recorded and refreshText is
     * skipped.
     */
    @Override
    public void setStyle(String key, String value) {
        mInlineStyles.put(key, value);
        mAllStyles.put(key, value);
        try {
            getRuntime().getMethodInvoker().invokeJavaMethod(this, key, value);
            refreshText();
        } catch (Exception e) {
            LogUtils.e(TAG, "setStyle Exception : " + key + " , " + value);
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * The index is bounds-checked against the slot array. Out of range only logs.
     */
    private void removeSpanByIndex(int index) {
        if (index >= 0 && index < spanList.length) {
            ((SpannableStringBuilder) unwrap()).removeSpan(spanList[index]);
            spanList[index] = null;
        } else {
            LogUtils.e(TAG, "Can not remove Span from spanlist by index \"" + index + "\"!!!");
        }
    }

    /**
     * For a span, a layout invalidation means rebuilding the text.
     */
    @Override
    protected void invalidateLayout() {
        refreshText();
    }

    /**
     * Every key is stored. Only "class" passes without an error log.
     */
    public void setAttribute(String key, String value) throws AttributeValueException {
        switch (key) {
            case "class":
                break;
            default:
                String msg = "Unsupported Attribute \"" + key + " : " + value + "\"";
                LogUtils.e(TAG, msg);
                break;
        }
        storeAttribute(key, value);        //将attribute存储起来
    }
}
