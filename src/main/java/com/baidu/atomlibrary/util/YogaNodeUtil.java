/*
 * Helpers that connect Android views and attribute strings to Yoga flexbox nodes. Attribute
 * strings such as "flex-start" or "50%" become Yoga enums or point, percent or auto values on one
 * edge, and lengths are scaled by the given density through ParserUtils. The root-node helpers
 * copy the view's right-to-left configuration and its background drawable's padding onto the node,
 * and they keep any value already set. ViewMeasureFunction lets Yoga size a leaf node by running
 * Android's own measure pass on the view held in the node's data.
 */
package com.baidu.atomlibrary.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.baidu.atomlibrary.customview.AtomLayout;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;

public class YogaNodeUtil {

  /**
   * Detaches node from its parent by scanning the parent's children for the first one equal to it.
   * A node with no parent is left as is, and at most one matching slot is removed.
   */
  public static void removeYogaNode(YogaNode node) {
    YogaNode parent = node.getParent();
    if (parent != null) {
      for (int i = 0; i < parent.getChildCount(); i++) {
        if (parent.getChildAt(i).equals(node)) {
          parent.removeChildAt(i);
          break;
        }
      }
    }
  }

  /**
   * Switches the root node to RTL when the device configuration is right-to-left, but only while
   * the node still reports INHERIT, so an explicit LTR or RTL is kept.
   */
  public static void setDirectionByView(YogaNode rootNode, View view) {
    // Configuration.getLayoutDirection exists from API 17, so on older devices the node's
    // direction is left untouched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (view.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
              && rootNode.getLayoutDirection() == YogaDirection.INHERIT) {
        rootNode.setDirection(YogaDirection.RTL);
      }
    }
  }

  /**
   * Fills the node's unset padding edges from the padding that the view's background drawable
   * reports, as a nine-patch does.
   */
  public static void setPaddingByBackground(YogaNode rootNode, View view) {
    Drawable background = view.getBackground();
    if (background != null) {
      Rect rect = new Rect();
      // getPadding writes the drawable's insets into rect and returns false when the drawable has
      // none, in which case the node is not changed.
      if (background.getPadding(rect)) {
        // An unset Yoga padding reads as NaN, so only edges without an explicit value take the
        // drawable's value. For example, an explicit left of 10 with drawable insets 8,4,8,4 gives
        // padding 10,4,8,4.
        if (Float.isNaN(rootNode.getPadding(YogaEdge.LEFT).value)) {
          rootNode.setPadding(YogaEdge.LEFT, rect.left);
        }
        if (Float.isNaN(rootNode.getPadding(YogaEdge.TOP).value)) {
          rootNode.setPadding(YogaEdge.TOP, rect.top);
        }
        if (Float.isNaN(rootNode.getPadding(YogaEdge.RIGHT).value)) {
          rootNode.setPadding(YogaEdge.RIGHT, rect.right);
        }
        if (Float.isNaN(rootNode.getPadding(YogaEdge.BOTTOM).value)) {
          rootNode.setPadding(YogaEdge.BOTTOM, rect.bottom);
        }
      }
    }
  }

  /**
   * Maps a CSS-style align string to YogaAlign by exact, case-sensitive match. Any other string
   * throws IllegalArgumentException, and a null string fails in the switch with
   * NullPointerException.
   */
  public static YogaAlign getYogaAlign(String attr) {
    switch (attr) {
      case "auto":
        return YogaAlign.AUTO;
      case "flex-start":
        return YogaAlign.FLEX_START;
      case "center":
        return YogaAlign.CENTER;
      case "flex-end":
        return YogaAlign.FLEX_END;
      case "stretch":
        return YogaAlign.STRETCH;
      case "baseline":
        return YogaAlign.BASELINE;
      case "space-between":
        return YogaAlign.SPACE_BETWEEN;
      case "space-around":
        return YogaAlign.SPACE_AROUND;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  /**
   * Follows the same exact-match rule as getYogaAlign, and only these three strings are accepted.
   */
  public static YogaDirection getYogaDirection(String attr) {
    switch (attr) {
      case "inherit":
        return YogaDirection.INHERIT;
      case "ltr":
        return YogaDirection.LTR;
      case "rtl":
        return YogaDirection.RTL;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  public static YogaDisplay getYogaDisplay(String attr) {
    switch (attr) {
      case "flex":
        return YogaDisplay.FLEX;
      case "none":
        return YogaDisplay.NONE;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  public static YogaFlexDirection getYogaFlexDirection(String attr) {
    switch (attr) {
      case "row":
        return YogaFlexDirection.ROW;
      case "row-reverse":
        return YogaFlexDirection.ROW_REVERSE;
      case "column":
        return YogaFlexDirection.COLUMN;
      case "column-reverse":
        return YogaFlexDirection.COLUMN_REVERSE;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  /**
   * Accepts only the five listed justify strings, and anything else throws.
   */
  public static YogaJustify getYogaJustify(String attr) {
    switch (attr) {
      case "flex-start":
        return YogaJustify.FLEX_START;
      case "center":
        return YogaJustify.CENTER;
      case "flex-end":
        return YogaJustify.FLEX_END;
      case "space-between":
        return YogaJustify.SPACE_BETWEEN;
      case "space-around":
        return YogaJustify.SPACE_AROUND;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  public static YogaOverflow getYogaOverflow(String attr) {
    switch (attr) {
      case "visible":
        return YogaOverflow.VISIBLE;
      case "hidden":
        return YogaOverflow.HIDDEN;
      case "scroll":
        return YogaOverflow.SCROLL;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  public static YogaPositionType getYogaPositionType(String attr) {
    switch (attr) {
      case "relative":
        return YogaPositionType.RELATIVE;
      case "absolute":
        return YogaPositionType.ABSOLUTE;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  /**
   * The no-wrap value is spelled with a hyphen here, so "nowrap" throws.
   */
  public static YogaWrap getYogaWrap(String attr) {
    switch (attr) {
      case "no-wrap":
        return YogaWrap.NO_WRAP;
      case "wrap":
        return YogaWrap.WRAP;
      case "wrap-reverse":
        return YogaWrap.WRAP_REVERSE;
    }
    throw new IllegalArgumentException("Unknown enum value: " + attr);
  }

  /**
   * Applies one margin edge from a string. "auto" is tested first and becomes an auto margin, a
   * trailing "%" selects the percent path (e.g. "25%"), and anything else is parsed as a length
   * scaled by density.
   */
  public static void setMargin(YogaNode node, YogaEdge edge, String value, float density) {
    if (value.equals("auto")) {
      node.setMarginAuto(edge);
      return;
    }
    if (value.endsWith("%")) {
      node.setMarginPercent(edge, ParserUtils.attrValueToPercentage(value));
      return;
    }
    node.setMargin(edge, ParserUtils.attrValueToSize(density, value));
  }

  /**
   * Works like setMargin but has no auto case, so the text "auto" is handed to attrValueToSize as
   * a length.
   */
  public static void setPadding(YogaNode node, YogaEdge edge, String value, float density) {
    if (value.endsWith("%")) {
      node.setPaddingPercent(edge, ParserUtils.attrValueToPercentage(value));
      return;
    }
    node.setPadding(edge, ParserUtils.attrValueToSize(density, value));
  }

  /**
   * Uses the same percent-or-length split as setPadding, applied to the edge offset of the node.
   */
  public static void setPosition(YogaNode node, YogaEdge edge, String value, float density) {
    if (value.endsWith("%")) {
      node.setPositionPercent(edge, ParserUtils.attrValueToPercentage(value));
      return;
    }
    node.setPosition(edge, ParserUtils.attrValueToSize(density, value));
  }

  /**
   * Measure callback for leaf nodes whose data is a ViewWrapper. Yoga passes the space it offers
   * and receives the width and height packed into a long by YogaMeasureOutput.
   */
  public static class ViewMeasureFunction implements YogaMeasureFunction {

    @Override
    public long measure(
            YogaNode node,
            float width,
            YogaMeasureMode widthMode,
            float height,
            YogaMeasureMode heightMode) {
      // The cast assumes each node using this function carries a ViewWrapper as data; any other
      // data fails with ClassCastException.
      ViewWrapper wrapper = (ViewWrapper) node.getData();
      // AtomLayout is not measured here; it reports a zero size like a missing view.
      View view = wrapper.unwrap();
      if (view == null || view instanceof AtomLayout) {
        return YogaMeasureOutput.make(0, 0);
      }
      // Clears the view's own padding before measuring, so the size returned to Yoga is measured
      // with zero padding.
      view.setPadding(0, 0, 0, 0);
      // Yoga sizes are floats truncated to int, e.g. 99.7 becomes 99, and a NaN size casts to 0.
      view.measure(
              View.MeasureSpec.makeMeasureSpec((int) width, viewMeasureSpecFromYogaMeasureMode(widthMode)),
              View.MeasureSpec.makeMeasureSpec((int) height, viewMeasureSpecFromYogaMeasureMode(heightMode)));
      return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Translates Yoga's measure mode to the matching MeasureSpec mode. UNDEFINED and any other
     * mode fall through to UNSPECIFIED, which lets the view choose its own size.
     */
    private int viewMeasureSpecFromYogaMeasureMode(YogaMeasureMode mode) {
      if (mode == YogaMeasureMode.AT_MOST) {
        return View.MeasureSpec.AT_MOST;
      }
      if (mode == YogaMeasureMode.EXACTLY) {
        return View.MeasureSpec.EXACTLY;
      }
      return View.MeasureSpec.UNSPECIFIED;
    }
  }
}
