/*
 * Stand-in for Yoga's YogaPositionType (part of the pure-Java flexbox in YogaNode, written for
 * this project since the served Yoga artifact has only Android native code): ABSOLUTE nodes leave
 * the flow and are placed by left/top/right/bottom in the parent's padding box.
 */
package com.facebook.yoga;

public enum YogaPositionType {
  RELATIVE, ABSOLUTE
}
