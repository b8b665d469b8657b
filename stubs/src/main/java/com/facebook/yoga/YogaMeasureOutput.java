/*
 * Stand-in for Yoga's YogaMeasureOutput (part of the pure-Java flexbox in YogaNode, written for
 * this project since the served Yoga artifact has only Android native code): packs a measured
 * width and height into one long, the width's float bits high and the height's low.
 */
package com.facebook.yoga;

public class YogaMeasureOutput {
  public static long make(float width, float height) {
    return ((long) Float.floatToRawIntBits(width)) << 32 | (Float.floatToRawIntBits(height) & 0xFFFFFFFFL);
  }

  public static float getWidth(long measureOutput) {
    return Float.intBitsToFloat((int) (measureOutput >>> 32));
  }

  public static float getHeight(long measureOutput) {
    return Float.intBitsToFloat((int) measureOutput);
  }
}
