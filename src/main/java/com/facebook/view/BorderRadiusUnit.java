package com.facebook.view;

/**
 * A corner radius in pixels, or in percent of the box's width (x) or height (y).
 */
public enum BorderRadiusUnit {
    LENGTH, PERCENTAGE
}
