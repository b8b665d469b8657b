/*
 * Stand-in for Facebook's Yoga (com.facebook.yoga): a pure-Java flexbox written for this project,
 * since the served Yoga artifact has only Android native code. YogaNode holds a node's style, its
 * children and its computed layout; FlexLayout does the layout. As in Yoga: defaults are column,
 * align-items stretch, flex-shrink 0; nodes with a measure function are leaves; a style change
 * dirties the node and its ancestors; results are rounded to whole pixels and relative to the
 * parent's border box.
 */
package com.facebook.yoga;

import java.util.ArrayList;
import java.util.Arrays;

public class YogaNode {
  // Style.
  YogaDirection direction = YogaDirection.INHERIT;
  YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
  YogaJustify justifyContent = YogaJustify.FLEX_START;
  YogaAlign alignItems = YogaAlign.STRETCH;
  YogaAlign alignSelf = YogaAlign.AUTO;
  YogaAlign alignContent = YogaAlign.FLEX_START;
  YogaPositionType positionType = YogaPositionType.RELATIVE;
  YogaWrap wrap = YogaWrap.NO_WRAP;
  YogaOverflow overflow = YogaOverflow.VISIBLE;
  YogaDisplay display = YogaDisplay.FLEX;
  float flex = YogaConstants.UNDEFINED;
  float flexGrow = YogaConstants.UNDEFINED;
  float flexShrink = YogaConstants.UNDEFINED;
  float aspectRatio = YogaConstants.UNDEFINED;
  YogaValue flexBasis = YogaValue.AUTO;
  YogaValue[] margin = edges();
  YogaValue[] padding = edges();
  YogaValue[] border = edges();
  YogaValue[] position = edges();
  /** Width and height, then their minimums and maximums, indexed by axis (0 horizontal, 1 vertical). */
  YogaValue[] dim = {YogaValue.AUTO, YogaValue.AUTO};
  YogaValue[] minDim = {YogaValue.UNDEFINED, YogaValue.UNDEFINED};
  YogaValue[] maxDim = {YogaValue.UNDEFINED, YogaValue.UNDEFINED};

  private YogaNode parent;
  final ArrayList<YogaNode> children = new ArrayList<>();
  YogaMeasureFunction measureFunction;
  private Object data;

  // Layout: unrounded position and size relative to the parent, then the rounded results.
  float x, y, width, height;
  private float layoutX, layoutY, layoutWidth, layoutHeight;
  YogaDirection layoutDirection = YogaDirection.INHERIT;
  final float[] layoutMargin = new float[4];
  final float[] layoutPadding = new float[4];
  final float[] layoutBorder = new float[4];
  boolean isDirty = true;
  boolean hasNewLayout = true;

  // Working values of FlexLayout: the last measurement, its caches, and this node as a flex item.
  float measuredWidth, measuredHeight;
  final ArrayList<float[]> measureCache = new ArrayList<>();
  float[] lastLayout;
  final float[] itemMargin = new float[4];
  final boolean[] autoMargin = new boolean[4];
  float basis, hypotheticalMain, mainSize, crossSize, crossConstraint, basisMain, basisCross;
  YogaMeasureMode crossMode;
  boolean basisMeasured;

  public YogaNode() {
  }

  private static YogaValue[] edges() {
    YogaValue[] values = new YogaValue[YogaEdge.values().length];
    Arrays.fill(values, YogaValue.UNDEFINED);
    return values;
  }

  // Tree.

  public int getChildCount() {
    return children.size();
  }

  public YogaNode getChildAt(int index) {
    return children.get(index);
  }

  public YogaNode getParent() {
    return parent;
  }

  public int indexOf(YogaNode child) {
    return children.indexOf(child);
  }

  /** As in Yoga, a node with a measure function takes no children and a child has one parent. */
  public void addChildAt(YogaNode child, int index) {
    if (measureFunction != null) {
      throw new IllegalStateException("Cannot add child: nodes with measure functions cannot have children.");
    }
    if (child.parent != null) {
      throw new IllegalStateException("Child already has a parent, it must be removed first.");
    }
    children.add(index, child);
    child.parent = this;
    dirtyUp();
  }

  public YogaNode removeChildAt(int index) {
    YogaNode child = children.remove(index);
    child.parent = null;
    dirtyUp();
    return child;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public Object getData() {
    return data;
  }

  public void setMeasureFunction(YogaMeasureFunction measureFunction) {
    if (measureFunction != null && !children.isEmpty()) {
      throw new IllegalStateException("Cannot set measure function: nodes with measure functions cannot have children.");
    }
    this.measureFunction = measureFunction;
    dirtyUp();
  }

  public boolean isMeasureDefined() {
    return measureFunction != null;
  }

  // Layout run.

  /** Lays out this node and its subtree in the given room; NaN (YogaConstants.UNDEFINED) leaves a side unbounded. */
  public void calculateLayout(float width, float height) {
    FlexLayout.clean(this);
    FlexLayout.layoutRoot(this, width, height);
  }

  /** Marks a leaf whose content changed; as in Yoga, only a node with a measure function may. */
  public void dirty() {
    if (measureFunction == null) {
      throw new IllegalStateException("Only leaf nodes with custom measure functions should manually mark themselves as dirty");
    }
    dirtyUp();
  }

  public boolean isDirty() {
    return isDirty;
  }

  public boolean hasNewLayout() {
    return hasNewLayout;
  }

  public void markLayoutSeen() {
    hasNewLayout = false;
  }

  /** Back to a fresh node's style, layout and data; the children and parent stay. */
  public void reset() {
    // Unlike Yoga, which refuses to reset a node that still has children or a parent and then
    // makes it a wholly fresh node, this stub keeps the children and parent, and keeps the last
    // layout margin, padding and border.
    copyStyle(new YogaNode());
    measureFunction = null;
    data = null;
    x = y = width = height = 0;
    layoutX = layoutY = layoutWidth = layoutHeight = 0;
    layoutDirection = YogaDirection.INHERIT;
    hasNewLayout = true;
  }

  public float getLayoutX() {
    return layoutX;
  }

  public float getLayoutY() {
    return layoutY;
  }

  public float getLayoutWidth() {
    return layoutWidth;
  }

  public float getLayoutHeight() {
    return layoutHeight;
  }

  /** The direction the last layout resolved; INHERIT before the first one. */
  public YogaDirection getLayoutDirection() {
    return layoutDirection;
  }

  public float getLayoutMargin(YogaEdge edge) {
    return layoutEdge(layoutMargin, edge);
  }

  public float getLayoutPadding(YogaEdge edge) {
    return layoutEdge(layoutPadding, edge);
  }

  public float getLayoutBorder(YogaEdge edge) {
    return layoutEdge(layoutBorder, edge);
  }

  private float layoutEdge(float[] values, YogaEdge edge) {
    boolean rtl = layoutDirection == YogaDirection.RTL;
    switch (edge) {
      case LEFT:
      case TOP:
      case RIGHT:
      case BOTTOM:
        return values[edge.ordinal()];
      case START:
        return values[rtl ? FlexLayout.RIGHT : FlexLayout.LEFT];
      case END:
        return values[rtl ? FlexLayout.LEFT : FlexLayout.RIGHT];
      default:
        throw new IllegalArgumentException("Cannot get layout values of multi-edge shorthands");
    }
  }

  /** Called by FlexLayout's rounding; a changed result is a new layout. */
  void setRoundedLayout(float x, float y, float width, float height) {
    if (x != layoutX || y != layoutY || width != layoutWidth || height != layoutHeight) {
      hasNewLayout = true;
    }
    layoutX = x;
    layoutY = y;
    layoutWidth = width;
    layoutHeight = height;
  }

  /** Dirties this node and every ancestor up to one that is dirty already. */
  private void dirtyUp() {
    for (YogaNode node = this; node != null && !node.isDirty; node = node.parent) {
      node.isDirty = true;
    }
  }

  private <T> T changed(T old, T value) {
    if (!old.equals(value)) {
      dirtyUp();
    }
    return value;
  }

  private float changed(float old, float value) {
    if (Float.compare(old, value) != 0) {
      dirtyUp();
    }
    return value;
  }

  private void setEdge(YogaValue[] values, YogaEdge edge, YogaValue value) {
    values[edge.ordinal()] = changed(values[edge.ordinal()], value);
  }

  // Style.

  public void copyStyle(YogaNode source) {
    direction = changed(direction, source.direction);
    flexDirection = changed(flexDirection, source.flexDirection);
    justifyContent = changed(justifyContent, source.justifyContent);
    alignItems = changed(alignItems, source.alignItems);
    alignSelf = changed(alignSelf, source.alignSelf);
    alignContent = changed(alignContent, source.alignContent);
    positionType = changed(positionType, source.positionType);
    wrap = changed(wrap, source.wrap);
    overflow = changed(overflow, source.overflow);
    display = changed(display, source.display);
    flex = changed(flex, source.flex);
    flexGrow = changed(flexGrow, source.flexGrow);
    flexShrink = changed(flexShrink, source.flexShrink);
    aspectRatio = changed(aspectRatio, source.aspectRatio);
    flexBasis = changed(flexBasis, source.flexBasis);
    for (YogaEdge edge : YogaEdge.values()) {
      setEdge(margin, edge, source.margin[edge.ordinal()]);
      setEdge(padding, edge, source.padding[edge.ordinal()]);
      setEdge(border, edge, source.border[edge.ordinal()]);
      setEdge(position, edge, source.position[edge.ordinal()]);
    }
    for (int axis = 0; axis < 2; axis++) {
      dim[axis] = changed(dim[axis], source.dim[axis]);
      minDim[axis] = changed(minDim[axis], source.minDim[axis]);
      maxDim[axis] = changed(maxDim[axis], source.maxDim[axis]);
    }
  }

  public void setDirection(YogaDirection direction) {
    this.direction = changed(this.direction, direction);
  }

  public void setFlexDirection(YogaFlexDirection flexDirection) {
    this.flexDirection = changed(this.flexDirection, flexDirection);
  }

  public void setJustifyContent(YogaJustify justifyContent) {
    this.justifyContent = changed(this.justifyContent, justifyContent);
  }

  public void setAlignItems(YogaAlign alignItems) {
    this.alignItems = changed(this.alignItems, alignItems);
  }

  public void setAlignSelf(YogaAlign alignSelf) {
    this.alignSelf = changed(this.alignSelf, alignSelf);
  }

  public void setAlignContent(YogaAlign alignContent) {
    this.alignContent = changed(this.alignContent, alignContent);
  }

  public void setPositionType(YogaPositionType positionType) {
    this.positionType = changed(this.positionType, positionType);
  }

  public void setWrap(YogaWrap wrap) {
    this.wrap = changed(this.wrap, wrap);
  }

  public void setOverflow(YogaOverflow overflow) {
    this.overflow = changed(this.overflow, overflow);
  }

  public void setDisplay(YogaDisplay display) {
    this.display = changed(this.display, display);
  }

  /** flex > 0 grows with basis 0, flex < 0 shrinks by -flex; flex-grow, -shrink and -basis win when set. */
  public void setFlex(float flex) {
    this.flex = changed(this.flex, flex);
  }

  public void setFlexGrow(float flexGrow) {
    this.flexGrow = changed(this.flexGrow, flexGrow);
  }

  public void setFlexShrink(float flexShrink) {
    this.flexShrink = changed(this.flexShrink, flexShrink);
  }

  public void setFlexBasis(float flexBasis) {
    this.flexBasis = changed(this.flexBasis, YogaValue.of(flexBasis, YogaUnit.POINT));
  }

  public void setFlexBasisPercent(float percent) {
    this.flexBasis = changed(this.flexBasis, YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public void setFlexBasisAuto() {
    this.flexBasis = changed(this.flexBasis, YogaValue.AUTO);
  }

  public void setMargin(YogaEdge edge, float margin) {
    setEdge(this.margin, edge, YogaValue.of(margin, YogaUnit.POINT));
  }

  public void setMarginPercent(YogaEdge edge, float percent) {
    setEdge(margin, edge, YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public void setMarginAuto(YogaEdge edge) {
    setEdge(margin, edge, YogaValue.AUTO);
  }

  public YogaValue getMargin(YogaEdge edge) {
    return margin[edge.ordinal()];
  }

  public void setPadding(YogaEdge edge, float padding) {
    setEdge(this.padding, edge, YogaValue.of(padding, YogaUnit.POINT));
  }

  public void setPaddingPercent(YogaEdge edge, float percent) {
    setEdge(padding, edge, YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public YogaValue getPadding(YogaEdge edge) {
    return padding[edge.ordinal()];
  }

  public void setBorder(YogaEdge edge, float border) {
    setEdge(this.border, edge, YogaValue.of(border, YogaUnit.POINT));
  }

  public float getBorder(YogaEdge edge) {
    return border[edge.ordinal()].value;
  }

  public void setPosition(YogaEdge edge, float position) {
    setEdge(this.position, edge, YogaValue.of(position, YogaUnit.POINT));
  }

  public void setPositionPercent(YogaEdge edge, float percent) {
    setEdge(position, edge, YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public YogaValue getPosition(YogaEdge edge) {
    return position[edge.ordinal()];
  }

  public void setWidth(float width) {
    dim[0] = changed(dim[0], YogaValue.of(width, YogaUnit.POINT));
  }

  public void setWidthPercent(float percent) {
    dim[0] = changed(dim[0], YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public void setWidthAuto() {
    dim[0] = changed(dim[0], YogaValue.AUTO);
  }

  public void setHeight(float height) {
    dim[1] = changed(dim[1], YogaValue.of(height, YogaUnit.POINT));
  }

  public void setHeightPercent(float percent) {
    dim[1] = changed(dim[1], YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public void setHeightAuto() {
    dim[1] = changed(dim[1], YogaValue.AUTO);
  }

  public YogaValue getHeight() {
    return dim[1];
  }

  public void setMinWidth(float minWidth) {
    minDim[0] = changed(minDim[0], YogaValue.of(minWidth, YogaUnit.POINT));
  }

  public void setMinWidthPercent(float percent) {
    minDim[0] = changed(minDim[0], YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public void setMinHeight(float minHeight) {
    minDim[1] = changed(minDim[1], YogaValue.of(minHeight, YogaUnit.POINT));
  }

  public void setMinHeightPercent(float percent) {
    minDim[1] = changed(minDim[1], YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public void setMaxWidth(float maxWidth) {
    maxDim[0] = changed(maxDim[0], YogaValue.of(maxWidth, YogaUnit.POINT));
  }

  public void setMaxWidthPercent(float percent) {
    maxDim[0] = changed(maxDim[0], YogaValue.of(percent, YogaUnit.PERCENT));
  }

  public void setMaxHeight(float maxHeight) {
    maxDim[1] = changed(maxDim[1], YogaValue.of(maxHeight, YogaUnit.POINT));
  }

  public void setMaxHeightPercent(float percent) {
    maxDim[1] = changed(maxDim[1], YogaValue.of(percent, YogaUnit.PERCENT));
  }

  /** Width divided by height; fills in the side that is not set. */
  public void setAspectRatio(float aspectRatio) {
    this.aspectRatio = changed(this.aspectRatio, aspectRatio);
  }
}
