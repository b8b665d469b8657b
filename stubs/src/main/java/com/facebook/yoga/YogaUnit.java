/*
 * Stand-in for Yoga's YogaUnit (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): the unit of a YogaValue;
 * UNDEFINED and AUTO both leave a size to the content.
 */
package com.facebook.yoga;

public enum YogaUnit {
  UNDEFINED, POINT, PERCENT, AUTO
}
