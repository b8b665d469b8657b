/*
 * Stand-in for Yoga's YogaConstants (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): NaN marks a size or length
 * that is not set, or a side with no limit.
 */
package com.facebook.yoga;

public class YogaConstants {
  public static final float UNDEFINED = Float.NaN;

  public static boolean isUndefined(float value) {
    return Float.isNaN(value);
  }
}
