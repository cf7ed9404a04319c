package com.tencent.gamehelper.ui.skin;

/**
 * Side of a view that a compound drawable or a padding applies to.
 */
public enum Direction {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
