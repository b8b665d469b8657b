/*
 * Stand-in for Yoga's YogaDisplay (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): NONE takes a node and its
 * subtree out of the layout (all zero).
 */
package com.facebook.yoga;

public enum YogaDisplay {
  FLEX, NONE
}
