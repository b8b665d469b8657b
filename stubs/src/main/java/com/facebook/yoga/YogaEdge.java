/*
 * Stand-in for Yoga's YogaEdge (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): the edges of margin,
 * padding, border and position. A physical edge reads START/END first (LEFT/RIGHT in LTR, swapped
 * in RTL), then the edge itself, then HORIZONTAL/VERTICAL, then ALL.
 */
package com.facebook.yoga;

public enum YogaEdge {
  LEFT, TOP, RIGHT, BOTTOM, START, END, HORIZONTAL, VERTICAL, ALL
}
