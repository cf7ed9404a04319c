/*
 * Directions a card release can resolve to, with NONE meaning no dismissal.
 */
package com.tencent.gamehelper.view.slideablecomponent;

enum Direction {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    NONE,
}
