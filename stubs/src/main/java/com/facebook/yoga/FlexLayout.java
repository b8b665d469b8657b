/*
 * Stand-in for Yoga's layout engine (part of the pure-Java flexbox in YogaNode, written for this
 * project from the CSS flexbox rules, since the served Yoga artifact has only Android native
 * code). One pass per node: flex bases, lines, flexible lengths, cross sizes, then positions along
 * both axes, absolute children, and finally rounding to whole pixels. Axis 0 is horizontal (left,
 * right, width), axis 1 vertical; an axis' leading physical edge has its own index, the trailing
 * one that plus 2. Measurements are cached per node until the node or a descendant changes.
 */
package com.facebook.yoga;

import java.util.ArrayList;

/**
 * Computes positions and sizes for a tree of YogaNode objects by flexbox rules and writes them
 * into each node's layout fields. layoutRoot takes the root's size and mode from its own size,
 * then its max, then the owner's size; it runs layout with perform set and then rounds every box
 * against its absolute edges. layout answers from the node's cache when it can. Otherwise it sizes
 * a leaf through its measure function, or a container through flex, which first measures the
 * children with perform off and then lays each one out again at an exact size with perform on.
 * flexBasis and the line pass write per-child fields such as itemMargin, basis, hypotheticalMain,
 * mainSize and crossSize, and later steps of the same flex call read them, so those steps must
 * keep their order. clean clears the caches of dirty nodes, which fromCache would otherwise reuse.
 */
final class FlexLayout {
  static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;
  private static final YogaMeasureMode EXACTLY = YogaMeasureMode.EXACTLY;
  private static final YogaMeasureMode AT_MOST = YogaMeasureMode.AT_MOST;
  private static final YogaMeasureMode UNDEFINED = YogaMeasureMode.UNDEFINED;
  private static final int CACHE_SIZE = 16;

  private FlexLayout() {
  }

  private static boolean defined(float value) {
    return !Float.isNaN(value);
  }

  private static float resolve(YogaValue value, float base) {
    if (value.unit == YogaUnit.POINT) {
      return value.value;
    }
    return value.unit == YogaUnit.PERCENT ? value.value * base / 100f : Float.NaN;
  }

  /** The value on a physical edge: START/END, the edge, HORIZONTAL/VERTICAL, then ALL. */
  private static YogaValue edge(YogaValue[] values, int edge, boolean rtl) {
    if (edge == LEFT || edge == RIGHT) {
      YogaValue logical = values[((edge == LEFT) != rtl ? YogaEdge.START : YogaEdge.END).ordinal()];
      if (logical.unit != YogaUnit.UNDEFINED) {
        return logical;
      }
    }
    if (values[edge].unit != YogaUnit.UNDEFINED) {
      return values[edge];
    }
    YogaValue axis = values[(edge % 2 == 0 ? YogaEdge.HORIZONTAL : YogaEdge.VERTICAL).ordinal()];
    return axis.unit != YogaUnit.UNDEFINED ? axis : values[YogaEdge.ALL.ordinal()];
  }

  /** The four physical edges in points; unset and auto edges are 0. */
  private static void resolveEdges(YogaValue[] values, boolean rtl, float base, float[] out) {
    for (int e = 0; e < 4; e++) {
      float value = resolve(edge(values, e, rtl), base);
      out[e] = defined(value) ? value : 0;
    }
  }

  private static YogaDirection direction(YogaNode node, YogaDirection parentDirection) {
    return node.direction == YogaDirection.INHERIT ? parentDirection : node.direction;
  }

  /** Padding plus border of a node along one axis. */
  private static float paddingBorder(YogaNode node, int axis, YogaDirection parentDirection, float base) {
    boolean rtl = direction(node, parentDirection) == YogaDirection.RTL;
    float sum = 0;
    for (int e = axis; e < 4; e += 2) {
      float p = resolve(edge(node.padding, e, rtl), base), b = resolve(edge(node.border, e, rtl), base);
      sum += (defined(p) ? p : 0) + (defined(b) ? b : 0);
    }
    return sum;
  }

  /** A size kept within the node's min and max and never below its padding and border. */
  private static float bound(YogaNode node, int axis, float size, float base, float paddingBorder) {
    float max = resolve(node.maxDim[axis], base), min = resolve(node.minDim[axis], base);
    if (defined(max) && size > max) {
      size = max;
    }
    if (defined(min) && size < min) {
      size = min;
    }
    return Math.max(size, paddingBorder);
  }

  private static float grow(YogaNode node) {
    if (defined(node.flexGrow)) {
      return node.flexGrow;
    }
    return defined(node.flex) && node.flex > 0 ? node.flex : 0;
  }

  private static float shrink(YogaNode node) {
    if (defined(node.flexShrink)) {
      return node.flexShrink;
    }
    return defined(node.flex) && node.flex < 0 ? -node.flex : 0;
  }

  private static YogaAlign align(YogaNode parent, YogaNode child) {
    return child.alignSelf == YogaAlign.AUTO ? parent.alignItems : child.alignSelf;
  }

  // Runs.

  /** Clears the caches of every dirty node before a run. */
  static void clean(YogaNode node) {
    if (node.isDirty) {
      node.isDirty = false;
      node.measureCache.clear();
      node.lastLayout = null;
      for (YogaNode child : node.children) {
        clean(child);
      }
    }
  }

  static void layoutRoot(YogaNode root, float ownerWidth, float ownerHeight) {
    float[] owner = {ownerWidth, ownerHeight}, room = new float[2];
    YogaMeasureMode[] mode = new YogaMeasureMode[2];
    resolveEdges(root.margin, direction(root, YogaDirection.LTR) == YogaDirection.RTL, ownerWidth, root.itemMargin);
    for (int a = 0; a < 2; a++) {
      float size = resolve(root.dim[a], owner[a]), max = resolve(root.maxDim[a], owner[a]);
      if (defined(size)) {
        room[a] = size;
        mode[a] = EXACTLY;
      } else if (defined(max)) {
        room[a] = max;
        mode[a] = AT_MOST;
      } else {
        room[a] = owner[a] - root.itemMargin[a] - root.itemMargin[a + 2];
        mode[a] = defined(owner[a]) ? EXACTLY : UNDEFINED;
      }
    }
    layout(root, room[0], mode[0], room[1], mode[1], ownerWidth, ownerHeight, YogaDirection.LTR, true);
    root.x = root.itemMargin[LEFT];
    root.y = root.itemMargin[TOP];
    System.arraycopy(root.itemMargin, 0, root.layoutMargin, 0, 4);
    round(root, 0, 0);
  }

  /** Whole pixels: both edges of each box are rounded where they lie absolutely. */
  private static void round(YogaNode node, float parentX, float parentY) {
    float x = parentX + node.x, y = parentY + node.y;
    node.setRoundedLayout(round(x) - round(parentX), round(y) - round(parentY),
            round(x + node.width) - round(x), round(y + node.height) - round(y));
    for (YogaNode child : node.children) {
      round(child, x, y);
    }
  }

  /**
   * Rounds half up to a whole unit with no scale factor, so 2.5 gives 3 and -0.5 gives 0. Yoga
   * itself rounds to the pixel grid of its config's point scale factor instead.
   */
  private static float round(float value) {
    return (float) Math.floor(value + 0.5);
  }

  /**
   * Measures a node, and with perform also lays out its subtree. Widths and heights are of the
   * border box: the exact size (EXACTLY) or a limit (AT_MOST); ownerWidth/Height are the parent's
   * inner size that percentages refer to. Leaves the size in measuredWidth/Height.
   */
  static void layout(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode,
                     float ownerWidth, float ownerHeight, YogaDirection parentDirection, boolean perform) {
    float[] key = {width, widthMode.ordinal(), height, heightMode.ordinal(), ownerWidth, ownerHeight,
            parentDirection.ordinal(), 0, 0};
    if (fromCache(node, key, perform)) {
      return;
    }
    YogaDirection dir = direction(node, parentDirection);
    boolean rtl = dir == YogaDirection.RTL;
    float[] padding = new float[4], border = new float[4], pb = new float[4];
    resolveEdges(node.padding, rtl, ownerWidth, padding);
    resolveEdges(node.border, rtl, ownerWidth, border);
    for (int e = 0; e < 4; e++) {
      pb[e] = padding[e] + border[e];
    }
    float[] room = {width, height}, owner = {ownerWidth, ownerHeight}, size = new float[2];
    YogaMeasureMode[] mode = {widthMode, heightMode};
    if (node.measureFunction != null) {
      measureLeaf(node, room, mode, owner, pb, size);
    } else {
      flex(node, dir, room, mode, owner, pb, border, size, perform);
    }
    node.measuredWidth = key[7] = size[0];
    node.measuredHeight = key[8] = size[1];
    if (node.measureCache.size() == CACHE_SIZE) {
      node.measureCache.remove(0);
    }
    node.measureCache.add(key);
    if (perform) {
      node.lastLayout = key;
      node.width = size[0];
      node.height = size[1];
      node.layoutDirection = dir;
      System.arraycopy(padding, 0, node.layoutPadding, 0, 4);
      System.arraycopy(border, 0, node.layoutBorder, 0, 4);
      node.hasNewLayout = true;
    }
  }

  /**
   * A layout reruns unless its inputs are the very same. A measurement may also take an earlier
   * one whose size equals the exact size asked for, or which fits within a limit now asked for.
   */
  private static boolean fromCache(YogaNode node, float[] key, boolean perform) {
    if (perform) {
      if (node.lastLayout == null || !sameInputs(node.lastLayout, key, true)) {
        return false;
      }
      node.measuredWidth = node.lastLayout[7];
      node.measuredHeight = node.lastLayout[8];
      return true;
    }
    for (float[] entry : node.measureCache) {
      if (sameInputs(entry, key, false)) {
        node.measuredWidth = entry[7];
        node.measuredHeight = entry[8];
        return true;
      }
    }
    return false;
  }

  private static boolean sameInputs(float[] entry, float[] key, boolean exact) {
    for (int i = 4; i < 7; i++) {
      if (Float.compare(entry[i], key[i]) != 0) {
        return false;
      }
    }
    return axisFits(entry[0], entry[1], entry[7], key[0], key[1], exact)
            && axisFits(entry[2], entry[3], entry[8], key[2], key[3], exact);
  }

  private static boolean axisFits(float oldSize, float oldMode, float result, float size, float mode, boolean exact) {
    if (oldMode == mode && (mode == UNDEFINED.ordinal() || Float.compare(oldSize, size) == 0)) {
      return true;
    }
    if (exact) {
      return false;
    }
    if (mode == EXACTLY.ordinal()) {
      return Math.abs(result - size) < 0.0001f;
    }
    return mode == AT_MOST.ordinal() && result <= size
            && (oldMode == UNDEFINED.ordinal() || oldMode == AT_MOST.ordinal() && oldSize > size);
  }

  /** A leaf sized by its measure function, which is skipped when both sides are exact. */
  private static void measureLeaf(YogaNode node, float[] room, YogaMeasureMode[] mode, float[] owner, float[] pb,
                                  float[] size) {
    long measured = 0;
    if (mode[0] != EXACTLY || mode[1] != EXACTLY) {
      float innerWidth = Math.max(0, room[0] - pb[LEFT] - pb[RIGHT]);
      float innerHeight = Math.max(0, room[1] - pb[TOP] - pb[BOTTOM]);
      measured = node.measureFunction.measure(node, innerWidth, mode[0], innerHeight, mode[1]);
    }
    float[] content = {YogaMeasureOutput.getWidth(measured), YogaMeasureOutput.getHeight(measured)};
    for (int a = 0; a < 2; a++) {
      float pbAxis = pb[a] + pb[a + 2];
      size[a] = bound(node, a, mode[a] == EXACTLY ? room[a] : content[a] + pbAxis, owner[a], pbAxis);
    }
  }

  private static void measure(YogaNode child, int main, float mainSize, YogaMeasureMode mainMode, float crossSize,
                              YogaMeasureMode crossMode, float[] inner, YogaDirection dir) {
    if (main == 0) {
      layout(child, mainSize, mainMode, crossSize, crossMode, inner[0], inner[1], dir, false);
    } else {
      layout(child, crossSize, crossMode, mainSize, mainMode, inner[0], inner[1], dir, false);
    }
  }

  /** A container: its in-flow children in lines, then (perform) their places and the absolute ones. */
  private static void flex(YogaNode node, YogaDirection dir, float[] room, YogaMeasureMode[] mode, float[] owner,
                           float[] pb, float[] border, float[] size, boolean perform) {
    boolean rtl = dir == YogaDirection.RTL;
    YogaFlexDirection fd = node.flexDirection;
    int main = fd == YogaFlexDirection.ROW || fd == YogaFlexDirection.ROW_REVERSE ? 0 : 1, cross = 1 - main;
    boolean mainReverse = (fd == YogaFlexDirection.ROW_REVERSE || fd == YogaFlexDirection.COLUMN_REVERSE)
            != (main == 0 && rtl);
    boolean crossReverse = (cross == 0 && rtl) != (node.wrap == YogaWrap.WRAP_REVERSE);
    float[] pbSum = {pb[LEFT] + pb[RIGHT], pb[TOP] + pb[BOTTOM]}, inner = new float[2];
    for (int a = 0; a < 2; a++) {
      inner[a] = Float.NaN;
      if (mode[a] != UNDEFINED) {
        inner[a] = bound(node, a, room[a], owner[a], pbSum[a]) - pbSum[a];
      }
    }

    ArrayList<YogaNode> items = new ArrayList<>(), absolute = new ArrayList<>();
    for (YogaNode child : node.children) {
      if (child.display == YogaDisplay.NONE) {
        if (perform) {
          zero(child);
        }
      } else {
        (child.positionType == YogaPositionType.ABSOLUTE ? absolute : items).add(child);
      }
    }
    for (YogaNode child : items) {
      flexBasis(node, child, main, cross, inner, mode, dir);
    }

    // Lines: a wrapping container breaks before an item that would pass its main size.
    ArrayList<int[]> lines = new ArrayList<>();
    int start = 0;
    float used = 0;
    for (int i = 0; i < items.size(); i++) {
      YogaNode child = items.get(i);
      float outer = child.hypotheticalMain + child.itemMargin[main] + child.itemMargin[main + 2];
      if (node.wrap != YogaWrap.NO_WRAP && defined(inner[main]) && i > start && used + outer > inner[main] + 0.001f) {
        lines.add(new int[]{start, i});
        start = i;
        used = 0;
      }
      used += outer;
    }
    lines.add(new int[]{start, items.size()});

    float minInner = resolve(node.minDim[main], owner[main]) - pbSum[main];
    float maxInner = resolve(node.maxDim[main], owner[main]) - pbSum[main];
    float longestLine = 0, totalCross = 0;
    float[] lineCross = new float[lines.size()];
    for (int l = 0; l < lines.size(); l++) {
      int[] line = lines.get(l);
      float consumed = 0, totalGrow = 0;
      for (int i = line[0]; i < line[1]; i++) {
        YogaNode child = items.get(i);
        consumed += child.hypotheticalMain + child.itemMargin[main] + child.itemMargin[main + 2];
        totalGrow += grow(child);
      }
      float target = consumed;
      if (mode[main] == EXACTLY) {
        target = inner[main];
      } else {
        if (mode[main] == AT_MOST && (totalGrow > 0 || consumed > inner[main])) {
          target = inner[main];
        }
        if (defined(maxInner) && target > maxInner) {
          target = maxInner;
        }
        if (defined(minInner) && target < minInner) {
          target = minInner;
        }
      }
      resolveFlexibleLengths(items, line, target, main, inner, dir);
      float lineMain = 0, crossMax = 0;
      for (int i = line[0]; i < line[1]; i++) {
        YogaNode child = items.get(i);
        lineMain += child.mainSize + child.itemMargin[main] + child.itemMargin[main + 2];
        child.crossSize = crossSize(child, main, cross, inner, dir);
        crossMax = Math.max(crossMax, child.crossSize + child.itemMargin[cross] + child.itemMargin[cross + 2]);
      }
      longestLine = Math.max(longestLine, lineMain);
      lineCross[l] = crossMax;
      totalCross += crossMax;
    }

    size[main] = containerSize(node, main, longestLine, room, mode, owner, pbSum);
    size[cross] = containerSize(node, cross, totalCross, room, mode, owner, pbSum);
    if (!perform) {
      return;
    }

    float[] innerFinal = {size[0] - pbSum[0], size[1] - pbSum[1]};
    float crossPosition = 0, lineGap = 0, lineExtra = 0;
    if (node.wrap == YogaWrap.NO_WRAP) {
      lineCross[0] = innerFinal[cross];
    } else {
      float free = innerFinal[cross] - totalCross;
      int count = lines.size();
      switch (node.alignContent) {
        case CENTER:
          crossPosition = free / 2;
          break;
        case FLEX_END:
          crossPosition = free;
          break;
        case STRETCH:
          lineExtra = free > 0 ? free / count : 0;
          break;
        case SPACE_BETWEEN:
          lineGap = free > 0 && count > 1 ? free / (count - 1) : 0;
          break;
        case SPACE_AROUND:
          lineGap = free > 0 ? free / count : 0;
          crossPosition = lineGap / 2;
          break;
        default:
          break;
      }
    }
    for (int l = 0; l < lines.size(); l++) {
      float lineSize = lineCross[l] + lineExtra;
      placeLine(node, items, lines.get(l), crossPosition, lineSize, main, cross, mainReverse, crossReverse,
              size, pb, innerFinal, dir);
      crossPosition += lineSize + lineGap;
    }
    for (YogaNode child : absolute) {
      placeAbsolute(node, child, main, mainReverse, crossReverse, size, pb, border, innerFinal, dir);
    }
  }

  /** The item's flex base size and its hypothetical main size (the base within min and max). */
  private static void flexBasis(YogaNode node, YogaNode child, int main, int cross, float[] inner,
                                YogaMeasureMode[] mode, YogaDirection dir) {
    boolean rtl = dir == YogaDirection.RTL;
    resolveEdges(child.margin, rtl, inner[0], child.itemMargin);
    for (int e = 0; e < 4; e++) {
      child.autoMargin[e] = edge(child.margin, e, rtl).unit == YogaUnit.AUTO;
    }
    float marginMain = child.itemMargin[main] + child.itemMargin[main + 2];
    float marginCross = child.itemMargin[cross] + child.itemMargin[cross + 2];
    // The cross room it is measured in: its own size, the stretched line of a single-line
    // container of exact size, or a limit.
    child.crossConstraint = resolve(child.dim[cross], inner[cross]);
    child.crossMode = EXACTLY;
    if (defined(child.crossConstraint)) {
      child.crossConstraint = bound(child, cross, child.crossConstraint, inner[cross],
              paddingBorder(child, cross, dir, inner[0]));
    } else {
      child.crossMode = UNDEFINED;
      if (defined(inner[cross])) {
        child.crossConstraint = inner[cross] - marginCross;
        child.crossMode = stretches(node, child, cross, inner) && mode[cross] == EXACTLY
                && node.wrap == YogaWrap.NO_WRAP ? EXACTLY : AT_MOST;
      }
    }
    YogaValue basisStyle = child.flexBasis;
    if (basisStyle.unit != YogaUnit.POINT && basisStyle.unit != YogaUnit.PERCENT) {
      basisStyle = defined(child.flex) && child.flex > 0 ? YogaValue.ZERO : YogaValue.AUTO;
    }
    float basis = resolve(basisStyle, inner[main]);
    child.basisMeasured = false;
    if (!defined(basis)) {
      basis = resolve(child.dim[main], inner[main]);
    }
    if (!defined(basis) && child.crossMode == EXACTLY && defined(child.aspectRatio)) {
      basis = main == 0 ? child.crossConstraint * child.aspectRatio : child.crossConstraint / child.aspectRatio;
    }
    if (!defined(basis)) {
      boolean limited = node.overflow != YogaOverflow.SCROLL && defined(inner[main]);
      measure(child, main, limited ? inner[main] - marginMain : Float.NaN, limited ? AT_MOST : UNDEFINED,
              child.crossConstraint, child.crossMode, inner, dir);
      child.basisMain = basis = main == 0 ? child.measuredWidth : child.measuredHeight;
      child.basisCross = main == 0 ? child.measuredHeight : child.measuredWidth;
      child.basisMeasured = true;
    }
    float pbMain = paddingBorder(child, main, dir, inner[0]);
    child.basis = Math.max(basis, pbMain);
    child.hypotheticalMain = bound(child, main, child.basis, inner[main], pbMain);
  }

  /** Whether the item takes its line's cross size: stretch, no cross size, no auto cross margin. */
  private static boolean stretches(YogaNode node, YogaNode child, int cross, float[] inner) {
    return align(node, child) == YogaAlign.STRETCH && !defined(resolve(child.dim[cross], inner[cross]))
            && !child.autoMargin[cross] && !child.autoMargin[cross + 2];
  }

  /**
   * Grows or shrinks the items of a line to the target size: free space goes by flex-grow, or
   * missing space by flex-shrink times the base size; an item that hits its min or max is frozen
   * there and the rest is shared again.
   */
  private static void resolveFlexibleLengths(ArrayList<YogaNode> items, int[] line, float target, int main,
                                             float[] inner, YogaDirection dir) {
    float hypothetical = 0;
    for (int i = line[0]; i < line[1]; i++) {
      YogaNode child = items.get(i);
      hypothetical += child.hypotheticalMain + child.itemMargin[main] + child.itemMargin[main + 2];
    }
    boolean growing = hypothetical < target;
    int count = line[1] - line[0];
    boolean[] frozen = new boolean[count];
    float[] violation = new float[count];
    for (int i = 0; i < count; i++) {
      YogaNode child = items.get(line[0] + i);
      child.mainSize = child.hypotheticalMain;
      float factor = growing ? grow(child) : shrink(child);
      frozen[i] = factor <= 0 || hypothetical == target
              || (growing ? child.basis > child.hypotheticalMain : child.basis < child.hypotheticalMain);
    }
    while (true) {
      float free = target, factors = 0;
      boolean open = false;
      for (int i = 0; i < count; i++) {
        YogaNode child = items.get(line[0] + i);
        free -= (frozen[i] ? child.mainSize : child.basis) + child.itemMargin[main] + child.itemMargin[main + 2];
        if (!frozen[i]) {
          open = true;
          factors += growing ? grow(child) : shrink(child) * child.basis;
        }
      }
      if (!open) {
        return;
      }
      float totalViolation = 0;
      for (int i = 0; i < count; i++) {
        if (!frozen[i]) {
          YogaNode child = items.get(line[0] + i);
          float factor = growing ? grow(child) : shrink(child) * child.basis;
          float size = child.basis + (factors > 0 ? free * factor / factors : 0);
          child.mainSize = bound(child, main, size, inner[main], paddingBorder(child, main, dir, inner[0]));
          violation[i] = child.mainSize - size;
          totalViolation += violation[i];
        }
      }
      for (int i = 0; i < count; i++) {
        if (!frozen[i] && (Math.abs(totalViolation) < 0.0001f || totalViolation * violation[i] > 0)) {
          frozen[i] = true;
        }
      }
    }
  }

  /** The item's cross size at its main size: its own, from the aspect ratio, or measured. */
  private static float crossSize(YogaNode child, int main, int cross, float[] inner, YogaDirection dir) {
    float size = resolve(child.dim[cross], inner[cross]);
    if (!defined(size) && defined(child.aspectRatio)) {
      size = main == 0 ? child.mainSize / child.aspectRatio : child.mainSize * child.aspectRatio;
    }
    if (defined(size)) {
      return bound(child, cross, size, inner[cross], paddingBorder(child, cross, dir, inner[0]));
    }
    if (child.basisMeasured && child.basisMain == child.mainSize) {
      return child.basisCross;
    }
    measure(child, main, child.mainSize, EXACTLY, child.crossConstraint, child.crossMode, inner, dir);
    return cross == 0 ? child.measuredWidth : child.measuredHeight;
  }

  private static float containerSize(YogaNode node, int axis, float content, float[] room, YogaMeasureMode[] mode,
                                     float[] owner, float[] pbSum) {
    if (mode[axis] == EXACTLY) {
      return bound(node, axis, room[axis], owner[axis], pbSum[axis]);
    }
    float size = bound(node, axis, content + pbSum[axis], owner[axis], pbSum[axis]);
    return mode[axis] == AT_MOST ? Math.max(Math.min(size, room[axis]), pbSum[axis]) : size;
  }

  /** Places one line's items: justify-content (or auto margins) on the main axis, alignment across. */
  private static void placeLine(YogaNode node, ArrayList<YogaNode> items, int[] line, float crossPosition,
                                float lineSize, int main, int cross, boolean mainReverse, boolean crossReverse,
                                float[] size, float[] pb, float[] inner, YogaDirection dir) {
    float used = 0;
    int autoMargins = 0, count = line[1] - line[0];
    for (int i = line[0]; i < line[1]; i++) {
      YogaNode child = items.get(i);
      used += child.mainSize + child.itemMargin[main] + child.itemMargin[main + 2];
      autoMargins += (child.autoMargin[main] ? 1 : 0) + (child.autoMargin[main + 2] ? 1 : 0);
    }
    float free = inner[main] - used, position = 0, gap = 0, autoSize = 0;
    if (autoMargins > 0 && free > 0) {
      autoSize = free / autoMargins;
    } else if (node.justifyContent == YogaJustify.CENTER) {
      position = free / 2;
    } else if (node.justifyContent == YogaJustify.FLEX_END) {
      position = free;
    } else if (node.justifyContent == YogaJustify.SPACE_BETWEEN) {
      gap = free > 0 && count > 1 ? free / (count - 1) : 0;
    } else if (node.justifyContent == YogaJustify.SPACE_AROUND) {
      gap = free > 0 && count > 0 ? free / count : 0;
      position = gap / 2;
    }
    int lead = mainReverse ? main + 2 : main, trail = mainReverse ? main : main + 2;
    int crossLead = crossReverse ? cross + 2 : cross, crossTrail = crossReverse ? cross : cross + 2;
    for (int i = line[0]; i < line[1]; i++) {
      YogaNode child = items.get(i);
      position += child.autoMargin[lead] ? autoSize : child.itemMargin[lead];
      float mainOffset = position;
      position += child.mainSize + (child.autoMargin[trail] ? autoSize : child.itemMargin[trail]) + gap;

      float marginCross = child.itemMargin[cross] + child.itemMargin[cross + 2];
      float pbCross = paddingBorder(child, cross, dir, inner[0]);
      float childCross = child.crossSize, own = resolve(child.dim[cross], inner[cross]);
      if (defined(own)) {
        childCross = bound(child, cross, own, inner[cross], pbCross);
      } else if (stretches(node, child, cross, inner) && !defined(child.aspectRatio)) {
        childCross = bound(child, cross, lineSize - marginCross, inner[cross], pbCross);
      }
      float space = lineSize - childCross - marginCross, offset = 0;
      YogaAlign align = align(node, child);
      if (child.autoMargin[crossLead] || child.autoMargin[crossTrail]) {
        float share = Math.max(0, space) / (child.autoMargin[crossLead] && child.autoMargin[crossTrail] ? 2 : 1);
        offset = child.autoMargin[crossLead] ? share : 0;
      } else if (align == YogaAlign.CENTER) {
        offset = space / 2;
      } else if (align == YogaAlign.FLEX_END) {
        offset = space;
      }
      float crossOffset = crossPosition + offset + child.itemMargin[crossLead];

      float[] childSize = new float[2], place = new float[2];
      childSize[main] = child.mainSize;
      childSize[cross] = childCross;
      layout(child, childSize[0], EXACTLY, childSize[1], EXACTLY, inner[0], inner[1], dir, true);
      place[main] = place(mainOffset, child.mainSize, main, mainReverse, size, pb);
      place[cross] = place(crossOffset, childCross, cross, crossReverse, size, pb);
      child.x = place[0] + relativeOffset(child, 0, inner, dir);
      child.y = place[1] + relativeOffset(child, 1, inner, dir);
      System.arraycopy(child.itemMargin, 0, child.layoutMargin, 0, 4);
    }
  }

  /** From an offset in the content box along the flow to the physical position in the border box. */
  private static float place(float offset, float childSize, int axis, boolean reverse, float[] size, float[] pb) {
    return reverse ? size[axis] - pb[axis + 2] - offset - childSize : pb[axis] + offset;
  }

  /** A relative item moves by left/top, or else back by right/bottom. */
  private static float relativeOffset(YogaNode child, int axis, float[] inner, YogaDirection dir) {
    boolean rtl = dir == YogaDirection.RTL;
    float lead = resolve(edge(child.position, axis, rtl), inner[axis]);
    if (defined(lead)) {
      return lead;
    }
    float trail = resolve(edge(child.position, axis + 2, rtl), inner[axis]);
    return defined(trail) ? -trail : 0;
  }

  /**
   * An absolute child in the parent's padding box: sized by its own size, by both insets of an
   * axis, by the aspect ratio, or measured; placed by an inset, or where justify-content and the
   * alignment put a lone item.
   */
  private static void placeAbsolute(YogaNode node, YogaNode child, int main, boolean mainReverse, boolean crossReverse,
                                    float[] size, float[] pb, float[] border, float[] inner, YogaDirection dir) {
    boolean rtl = dir == YogaDirection.RTL;
    float[] box = {size[0] - border[LEFT] - border[RIGHT], size[1] - border[TOP] - border[BOTTOM]};
    resolveEdges(child.margin, rtl, box[0], child.itemMargin);
    float[] childSize = new float[2], lead = new float[2], trail = new float[2], margins = new float[2];
    for (int a = 0; a < 2; a++) {
      lead[a] = resolve(edge(child.position, a, rtl), box[a]);
      trail[a] = resolve(edge(child.position, a + 2, rtl), box[a]);
      margins[a] = child.itemMargin[a] + child.itemMargin[a + 2];
      childSize[a] = resolve(child.dim[a], box[a]);
      if (!defined(childSize[a]) && defined(lead[a]) && defined(trail[a])) {
        childSize[a] = box[a] - lead[a] - trail[a] - margins[a];
      }
    }
    if (defined(child.aspectRatio) && defined(childSize[0]) != defined(childSize[1])) {
      childSize[0] = defined(childSize[0]) ? childSize[0] : childSize[1] * child.aspectRatio;
      childSize[1] = defined(childSize[1]) ? childSize[1] : childSize[0] / child.aspectRatio;
    }
    for (int a = 0; a < 2; a++) {
      if (defined(childSize[a])) {
        childSize[a] = bound(child, a, childSize[a], box[a], paddingBorder(child, a, dir, box[0]));
      }
    }
    if (!defined(childSize[0]) || !defined(childSize[1])) {
      boolean widthLimited = !defined(childSize[0]) && box[0] - margins[0] > 0;
      layout(child, defined(childSize[0]) ? childSize[0] : widthLimited ? box[0] - margins[0] : Float.NaN,
              defined(childSize[0]) ? EXACTLY : widthLimited ? AT_MOST : UNDEFINED,
              childSize[1], defined(childSize[1]) ? EXACTLY : UNDEFINED, box[0], box[1], dir, false);
      childSize[0] = child.measuredWidth;
      childSize[1] = child.measuredHeight;
    }
    layout(child, childSize[0], EXACTLY, childSize[1], EXACTLY, box[0], box[1], dir, true);
    float[] place = new float[2];
    for (int a = 0; a < 2; a++) {
      if (defined(lead[a])) {
        place[a] = border[a] + lead[a] + child.itemMargin[a];
      } else if (defined(trail[a])) {
        place[a] = size[a] - border[a + 2] - trail[a] - child.itemMargin[a + 2] - childSize[a];
      } else {
        boolean reverse = a == main ? mainReverse : crossReverse;
        float free = inner[a] - childSize[a] - margins[a];
        boolean center = a == main ? node.justifyContent == YogaJustify.CENTER : align(node, child) == YogaAlign.CENTER;
        boolean end = a == main ? node.justifyContent == YogaJustify.FLEX_END : align(node, child) == YogaAlign.FLEX_END;
        float offset = center ? free / 2 : end ? free : 0;
        place[a] = place(offset + child.itemMargin[reverse ? a + 2 : a], childSize[a], a, reverse, size, pb);
      }
    }
    child.x = place[0];
    child.y = place[1];
    System.arraycopy(child.itemMargin, 0, child.layoutMargin, 0, 4);
  }

  /** A hidden subtree (display none) takes no room; its old layout is no longer valid. */
  private static void zero(YogaNode node) {
    node.x = node.y = node.width = node.height = 0;
    node.lastLayout = null;
    for (YogaNode child : node.children) {
      zero(child);
    }
  }
}
