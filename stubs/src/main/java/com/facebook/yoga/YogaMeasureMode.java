/*
 * Stand-in for Yoga's YogaMeasureMode (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): how a measure function is
 * to read the size it is given: no limit, the exact size, or a maximum.
 */
package com.facebook.yoga;

public enum YogaMeasureMode {
  UNDEFINED, EXACTLY, AT_MOST
}
