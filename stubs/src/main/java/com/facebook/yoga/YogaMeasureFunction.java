/*
 * Stand-in for Yoga's YogaMeasureFunction (part of the pure-Java flexbox in YogaNode, written for
 * this project since the served Yoga artifact has only Android native code): sizes a leaf's
 * content. width and height are the room inside its padding and border (NaN when the mode is
 * UNDEFINED); the answer is YogaMeasureOutput.make(width, height) of the content alone.
 */
package com.facebook.yoga;

public interface YogaMeasureFunction {
  long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
