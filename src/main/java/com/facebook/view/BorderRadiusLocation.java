package com.facebook.view;

/**
 * A corner radius component of ReactViewBackgroundDrawable; ALL stands for every one.
 */
public enum BorderRadiusLocation {
    ALL, TOP_LEFT_X, TOP_LEFT_Y, TOP_RIGHT_X, TOP_RIGHT_Y, BOTTOM_RIGHT_X, BOTTOM_RIGHT_Y, BOTTOM_LEFT_X, BOTTOM_LEFT_Y
}
