/*
 * Stand-in for Yoga's YogaAlign (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): align-items, align-self
 * and align-content; BASELINE lays out as FLEX_START.
 */
package com.facebook.yoga;

public enum YogaAlign {
  AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND
}
