/*
 * Stand-in for Yoga's YogaDirection (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): the layout direction;
 * INHERIT takes the parent's, a root's is LTR.
 */
package com.facebook.yoga;

public enum YogaDirection {
  INHERIT, LTR, RTL
}
