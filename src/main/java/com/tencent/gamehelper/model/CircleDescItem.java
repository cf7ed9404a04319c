/*
 * A header row of the circle list; its type picks the header's text.
 */
package com.tencent.gamehelper.model;

public class CircleDescItem {
    public int type;
}
