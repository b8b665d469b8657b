/*
 * Stand-in for Yoga's YogaOverflow (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): SCROLL lets the items of a
 * container be measured without a limit on its main axis.
 */
package com.facebook.yoga;

public enum YogaOverflow {
  VISIBLE, HIDDEN, SCROLL
}
