/*
 * Stand-in for Yoga's YogaWrap (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): whether items break into
 * several lines; WRAP_REVERSE stacks the lines from the cross end.
 */
package com.facebook.yoga;

public enum YogaWrap {
  NO_WRAP, WRAP, WRAP_REVERSE
}
