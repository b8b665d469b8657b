/*
 * Stand-in for Yoga's YogaJustify (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): placement of the items of
 * a line along the main axis.
 */
package com.facebook.yoga;

public enum YogaJustify {
  FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND
}
