/*
 * Stand-in for Yoga's YogaFlexDirection (part of the pure-Java flexbox in YogaNode, written for
 * this project since the served Yoga artifact has only Android native code): the main axis; in RTL
 * a row runs from the right.
 */
package com.facebook.yoga;

public enum YogaFlexDirection {
  COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE
}
